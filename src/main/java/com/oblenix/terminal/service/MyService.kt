/*
 * A foreground service that starts its background jobs once when it is created, and on every start
 * command posts a notification so it keeps running in the foreground. Its task listener takes
 * pc_read_action string events from FlowEventBus, reads userId from each JSON payload and, if the
 * network is up, posts it with the configured schoolId to a speech endpoint on the IO dispatcher.
 * Results and failures are written to AliLogManager and are not passed back to callers.
 */
package com.oblenix.terminal.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.IBinder
import androidx.lifecycle.lifecycleScope
import com.oblenix.terminal.R
import com.oblenix.terminal.application.MyApplication
import com.oblenix.terminal.data.AllDataRepository
import com.oblenix.terminal.util.aliyun.log.AliLogManager
import com.oblenix.terminal.util.datastore.KeyValueManager
import com.oblenix.terminal.util.network.bean.ResultBean
import com.oblenix.terminal.util.other.FlowEventBus
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ThrowableUtils
import com.drake.net.Post
import com.google.gson.Gson
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

@AndroidEntryPoint
class MyService : Hilt_MyService() {
    @Inject
    lateinit var allDataRepository: AllDataRepository

    var getAllDataFlag: Boolean = false
    /**
     * Epoch seconds (milliseconds divided by 1000), taken once when the service object is
     * constructed.
     */
    var heartTime: Long = System.currentTimeMillis() / 1000
    override fun onBind(intent: Intent): IBinder? {
        super.onBind(intent)
        throw UnsupportedOperationException("Not yet implemented")
    }
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // From API 26 a notification must name an existing channel, so the channel is registered
        // first and its id "anke" is set on the builder; older versions build without a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 创建 NotificationChannel
            val notificationChannel =
                NotificationChannel(
                    "anke",
                    "ankeChannel",
                    NotificationManager.IMPORTANCE_HIGH
                )
            notificationChannel.enableLights(true);  //是否开启指示灯
            notificationChannel.setLightColor(Color.RED);  //指示灯颜色
            notificationChannel.setShowBadge(true); //是否在久按桌面图标时显示此渠道的通知
            notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            val notificationManager =
                getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(notificationChannel)

            val notification =
                Notification.Builder(this).setContentText("示例考勤机").setSmallIcon(R.drawable.aaa_logo)
                    .setChannelId("anke").build()
            // Both branches use notification id 100, so a repeated start command replaces the same
            // notification rather than adding another.
            startForeground(100, notification)
        } else {
            val notification =
                Notification.Builder(this).setContentText("示例考勤机").setSmallIcon(R.drawable.aaa_logo)
                    .build()
            startForeground(100, notification)
        }


        return super.onStartCommand(intent, flags, startId)
    }

    override fun onCreate() {
        super.onCreate()
        // Jobs start here rather than in onStartCommand, so they begin once per service instance
        // however many times the service is started.
        init()

        Timber.e("当前设备码"+ KeyValueManager.mac)
    }

    override fun onDestroy() {
        // Passing true also removes the foreground notification.
        stopForeground(true)
        super.onDestroy()

    }

    /**
     * 所有任务初始化方法
     */
    private fun init() {
        heartTimer()//心跳任务
        upAttPicTimer()//上传考勤照片任务
        upAtt()//上传考勤任务
        taskInit()//任务指令
        checkAppVersion()//检查app更新
        speechTimer()
        // faceFlag is read only once, at creation, so a later change has no effect until the
        // service is created again.
        if(MyApplication.faceFlag){//有摄像头添加照片采集
            faceTimer()
        }
    }

    private fun taskInit() {
        lifecycleScope.launch {
            FlowEventBus.subscribe<String>(lifecycle, FlowEventBus.pc_read_action) {
                AliLogManager.log("socket报读监听", "pc_read_action", "发送任务${it}")
                // Each event gets its own IO coroutine, so a slow POST does not hold up the next
                // events.
                lifecycleScope.launch(Dispatchers.IO) {
                    try {
                        //捕获任务执行中的异常并记录日志
                        val jsonObject = Gson().fromJson(it, HashMap::class.java)
                        val schoolId = KeyValueManager.config.schoolId
                        // For a payload such as {"userId":"s1"}, the body becomes schoolId plus
                        // studentIdList ["s1"].
                        val userId = jsonObject["userId"].toString()
                        val jsonBody = HashMap<String,Any?>()
                        jsonBody["schoolId"] = schoolId
                        jsonBody["studentIdList"] = listOf(userId)
                        if(!NetworkUtils.isAvailable()){
                            AliLogManager.log("taskinit","发送pc播报","网络未连接不进行发送")
                            // This returns only from this event's coroutine; the subscription
                            // keeps listening.
                            return@launch
                        }
                        // await suspends until the response arrives; a request or parse failure is
                        // thrown and lands in the catch below.
                        val taskResult = Post<ResultBean<String>>("https://api.vendor.example/speech/send-pc-stu-speech-msg") {
                            json(jsonBody)
                        }.await()
                        AliLogManager.log("socket报读监听", "pc_read_action", "发送任务结果${taskResult}")
                    } catch (e: Exception) {
                        // The full trace and the raw payload are logged together, so a failed
                        // event can be matched to its input without cancelling the listener.
                        val errorMsg = ThrowableUtils.getFullStackTrace(e)
                        AliLogManager.log("socket报读监听", "pc_read_action", "任务执行异常,任务信息:$it \n 错误:${errorMsg}")
                    }
                }


            }
        }
    }
}
