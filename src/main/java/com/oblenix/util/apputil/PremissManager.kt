/*
 * Runs a callback once a single runtime permission is held, asking the user through
 * PermissionUtils only when it is not already granted.
 */
package com.oblenix.util.apputil

import com.blankj.utilcode.util.PermissionUtils

import timber.log.Timber

// 请求传入的权限
object PremissManager {
    fun request(permission:String,sus:()->Unit){
        var isGranted = PermissionUtils.isGranted(permission)
        Timber.e("权限结果$isGranted")

        if (isGranted){
            sus()
            return
        }
        PermissionUtils.permission(permission).callback(object :
            PermissionUtils.SimpleCallback {
            override fun onGranted() {
                Timber.e("同意权限")
                // 权限获取成功后,继续执行流程
                sus()
            }
            // On denial sus is never called and the caller receives no signal.
            override fun onDenied() {
                Timber.e("拒绝权限")
            }
        }).request()

    }
}
