/*
 * Opens MainActivity when the device reports that boot has completed, and ignores every other
 * broadcast action.
 */
package com.oblenix.terminal.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.oblenix.terminal.MainActivity

import timber.log.Timber

class MyReceiver  : BroadcastReceiver() {
    /**
     * A null intent matches no branch, and a null context skips the launch.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        when (intent?.action) {
            Intent.ACTION_BOOT_COMPLETED -> {
                Timber.e("开机启动了启动了")
                // NEW_TASK is set because a receiver context has no activity task to start into.
                val intent = Intent(context, MainActivity::class.java)
                //关键方法 , 设置启动模式
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context?.startActivity(intent)

            }
        }
    }
}
