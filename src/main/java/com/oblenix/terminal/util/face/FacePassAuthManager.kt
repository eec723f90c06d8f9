/*
 * Authorizes the face recognition SDK on this device and reports the activation to a server.
 * initAuth clears stored failed-face data, then calls the SDK's authDevice with the certificate
 * and face code. On error code 0 it starts the activation report and then calls the caller's
 * callback. On any other code it uploads a log entry and logs the error, and the callback is not
 * called.
 */
package com.oblenix.terminal.util.face

import android.content.Context
import com.oblenix.terminal.util.bean.LogBean
import com.oblenix.terminal.util.datastore.FailFaceManager
import com.oblenix.terminal.util.network.bean.ResultBean
import com.oblenix.terminal.util.other.AnkeLogManager
import com.oblenix.util.ext.toJson
import com.drake.net.Post
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import mcv.facepass.FacePassHandler
import timber.log.Timber

object FacePassAuthManager {

    private const val LOG_TAG_INIT = "人脸流程==授权:"

    /**
     * The certificate is wrapped in outer quotes with doubled inner quotes, and authDevice
     * receives it exactly as written.
     */
    val cert: String = "\"" +
            "{\"\"serial\"\":\"\"YOUR_SERIAL\"\",\n" +
            "                    \"\"key\"\":\"\"YOUR_KEY\"\"}" +
            "\""

    //首次授权
    fun initAuth(faceCode: String, context: Context, sus: () -> Unit) {
        FailFaceManager.clear()
        FacePassHandler.authDevice(
            context, cert, faceCode
        ) { errorResult ->
            if (errorResult.errorCode == 0) {
                Timber.e("$LOG_TAG_INIT 第一次初始化授权成功")
                // faceAuthSus returns at once because the POST runs in its own coroutine, so sus
                // does not wait for the report.
                faceAuthSus()
                sus()
            } else {
                AnkeLogManager.upLog(
                    LogBean(
                        title = "人脸授权",
                        errorMessage = "授权失败,错误码:${errorResult.errorCode}，错误:${errorResult.errorMessage}"
                    ).toJson()
                )
                Timber.e("$LOG_TAG_INIT 第一次初始化授权失败 错误:${errorResult.errorCode}${errorResult.errorMessage}")
            }
        }
    }

    //授权成功后上报人脸激活
    fun faceAuthSus() {
        // Each call makes a new IO scope and does not keep the job; any exception from the request
        // is only logged.
        val scope = CoroutineScope(Dispatchers.IO)
        scope.launch {
            try {
                Post<ResultBean<String>>("https://api.example/tmn-data/face-active").await()
            } catch (e: Exception) {
                Timber.e("faceActive日志异常了:" + e.localizedMessage)
            }
        }
    }

}
