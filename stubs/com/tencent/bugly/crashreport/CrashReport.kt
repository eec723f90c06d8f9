// Stand-in for com.tencent.bugly.crashreport.CrashReport (a crash-report service that would send
// traffic out): an uncaught crash is written to the log with the ids set here, then handled as before.
package com.tencent.bugly.crashreport

import android.content.Context
import android.util.Log

object CrashReport {
    private var deviceId: String? = null
    private var userId: String? = null
    private var installed = false

    fun initCrashReport(context: Context, appId: String, isDebug: Boolean) {
        if (installed) return
        installed = true
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, e ->
            Log.e("CrashReport", "crash app=$appId device=$deviceId user=$userId thread=${thread.name}", e)
            previous?.uncaughtException(thread, e)
        }
    }

    fun setDeviceId(context: Context, deviceId: String) {
        this.deviceId = deviceId
    }

    fun setUserId(userId: String) {
        this.userId = userId
    }
}
