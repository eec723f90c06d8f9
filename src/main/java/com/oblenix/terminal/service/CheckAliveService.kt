/*
 * Foreground service that watches a heartbeat timestamp in the disk cache and relaunches
 * MainActivity when it goes stale. onCreate starts a coroutine on its own single thread, which
 * waits ten seconds and then checks every ten seconds. onStartCommand promotes the service to the
 * foreground with a notification. onDestroy clears aliveFlag, the loop returns at its next check,
 * and the dedicated thread is then closed.
 */
package com.oblenix.terminal.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.IBinder

import androidx.lifecycle.lifecycleScope

import com.oblenix.terminal.MainActivity
import com.oblenix.terminal.R
import com.blankj.utilcode.util.CacheDiskStaticUtils

import dagger.hilt.android.AndroidEntryPoint

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext

import timber.log.Timber

@AndroidEntryPoint
class CheckAliveService : Hilt_CheckAliveService() {

    /**
     * Read by the checking coroutine on its own thread and cleared by onDestroy, so the loop only
     * sees the change before its next ten-second wait.
     */
    private var aliveFlag = true

    override fun onBind(intent: Intent): IBinder {
        super.onBind(intent)
        throw UnsupportedOperationException("Not yet implemented")

    }

    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int
    ): Int {

        // Android O and later need a registered channel for the notification. Both branches post
        // under id 100, so repeated start commands replace the same notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //定义NotificationChannel
            val importance: Int = NotificationManager.IMPORTANCE_HIGH
            val id = "ankeCheckLive" // 通道的id
            val name = "liveChannel"      // 通道的名称 给用户看
            val mChannel = NotificationChannel(id, name, importance).apply {
                enableLights(true)
                lightColor = Color.RED
                setShowBadge(true)
                lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            }
            //创建NotificationManager
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            //注册通道
            notificationManager.createNotificationChannel(mChannel)
            //创建notification
            val notification = Notification.Builder(this)
                .setContentText("晨星幼教考勤机")
                .setSmallIcon(R.drawable.aaa_logo)
                .setChannelId(id)
                .build()
            //发起通知
            startForeground(100, notification)
        }else{
            //创建notification
            val notification = Notification.Builder(this)
                .setContentText("晨星幼教考勤机")
                .setSmallIcon(R.drawable.aaa_logo)
                .build()
            //发起通知
            startForeground(100, notification)
        }

        return super.onStartCommand(intent, flags, startId)
    }

    override fun onCreate() {
        super.onCreate()
        checkTimer()
    }


    override fun onDestroy() {
        stopForeground(true)
        aliveFlag=false
        super.onDestroy()
    }


    private fun checkTimer(){
        // A dedicated thread keeps the disk-cache read off the main thread, and invokeOnCompletion
        // closes it when the coroutine ends.
        val dispatcher = newSingleThreadContext("checkAppAlive")
        lifecycleScope.launch(context = dispatcher) {
            if (aliveFlag.not())return@launch
            delay(1000 * 10)
            while (true){
                try{
                    val lastHeart = CacheDiskStaticUtils.getString("app-heart-time")
                    if (lastHeart.isNullOrEmpty().not()){
                        // The stored heartbeat is compared in epoch seconds. For example, a stored
                        // value of 1000 and a current time of 1007 give a gap of 7, which exceeds
                        // 5 and triggers a relaunch. A non-numeric value throws and is logged
                        // below.
                        val gapTime = System.currentTimeMillis() / 1000 - lastHeart.toLong()
                        if (gapTime > 5) {
                            //已经像5秒发送心跳包 没响应
                            //执行重新启动程序的代码
                            Timber.e("存活检测==准备重启==当前间隔的时间是$gapTime")
                            val intent = Intent(this@CheckAliveService, MainActivity::class.java)
                            //关键方法 , 设置启动模式
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            // This repeats every ten seconds while the heartbeat stays stale,
                            // until a fresh heartbeat is written.
                            startActivity(intent)
                        }
                    }
                }catch (e:Exception){
                    Timber.e("存活检测==异常==${e.localizedMessage}")
                }

                if (aliveFlag.not())return@launch
                delay(1000 * 10)
            }
        }.invokeOnCompletion { dispatcher.close() }

    }
}
