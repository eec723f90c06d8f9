/*
 * Fetches a face code from a remote endpoint and, when it is non-empty, passes it to
 * FacePassAuthManager.initAuth. The callback logs the SDK version and then calls
 * FacePassManager.initConfig, so configuration waits for that callback. Failures in the request or
 * authorization are logged and swallowed.
 */
package com.oblenix.terminal.util.face

import android.content.Context
import androidx.annotation.MainThread
import com.oblenix.terminal.util.network.bean.ResultBean
import com.blankj.utilcode.util.StringUtils
import com.drake.net.Get
import kotlinx.coroutines.CoroutineScope
import mcv.facepass.FacePassHandler
import timber.log.Timber

/**
 * 初始化授权
 *
 */
@MainThread
suspend fun CoroutineScope.initFaceAuth(mAct: Context) {
    try {

        // await suspends this coroutine until the response is parsed.
        val faceInfo = Get<ResultBean<String>>("https://api.terminal-service.example/tmn-data/face-code").await()

        // Null or empty data skips authorization silently, which is why the !! below cannot throw.
        if (!StringUtils.isEmpty(faceInfo.data)) {
            FacePassAuthManager.initAuth(faceInfo.data!!, mAct) {
                //日志新增第一次授权
                Timber.e("人脸流程==初始化: 第一次授权,人脸sdk版本${FacePassHandler.getVersion()}")
                //调用初始化人脸
                FacePassManager.initConfig(mAct)
            }
        }
    } catch (e: Exception) {
        Timber.e("faceActive日志异常了:${e.localizedMessage}")
    }
}
