/*
 * Runs the terminal's only screen. It picks a big or small Compose layout from the screen width,
 * then starts two services, a heartbeat writer, serial card readers, a clock receiver, a
 * config_action listener and, when MyApplication.faceFlag is set, face recognition. Card reads,
 * face tokens and clock ticks all go into the activity-scoped AttendanceViewModel, which also owns
 * the camera manager. The camera opens 3 s after each resume and is released on pause. Each card
 * reader runs on its own executor thread and stops once a config_action reinit replaces its
 * CardManager, while onDestroy stops the services, unregisters the receiver and exits the app.
 */
package com.oblenix.terminal

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.camera2.CameraManager
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.oblenix.serialport.CardManager
import com.oblenix.terminal.application.MyApplication
import com.oblenix.terminal.data.AllDataRepository
import com.oblenix.terminal.service.CheckAliveService
import com.oblenix.terminal.service.MyService
import com.oblenix.terminal.ui.compose.BigMainScreen
import com.oblenix.terminal.ui.compose.SmallMainScreen
import com.oblenix.terminal.ui.theme.TerminalTheme
import com.oblenix.terminal.util.aliyun.log.AliLogManager
import com.oblenix.terminal.util.datastore.KeyValueManager
import com.oblenix.terminal.util.face.FacePassManager
import com.oblenix.terminal.util.other.FlowEventBus
import com.oblenix.terminal.util.other.LifecycleObserverManager
import com.oblenix.terminal.viewmodels.AttendanceViewModel
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.CacheDiskStaticUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ServiceUtils
import com.blankj.utilcode.util.ThrowableUtils
import dagger.hilt.android.AndroidEntryPoint
import java.util.Calendar
import java.util.concurrent.Executors
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import pub.devrel.easypermissions.EasyPermissions
import timber.log.Timber

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    @Inject
    lateinit var allDataRepository: AllDataRepository
    /**
     * Reader for the main card port, replaced on every initSerialPort call; the reading loop
     * compares identity with this field to learn that it has been superseded.
     */
    var cardSetManager: CardManager? = null
    /**
     * Reader for the expansion card port; its loop also stops once cardSetExpand.enable turns
     * false.
     */
    var cardSetExpandManager: CardManager? = null
    /**
     * Widths of 1000 px or more from ScreenUtils count as big, for example 1080 is big and 800 is
     * small; this changes the layout, the camera rotation and the face mirroring.
     */
    private val bigScreenWidth = 1000
    /**
     * The pending delayed camera open. It is cancelled before a new one is launched and in
     * onPause, so at most one open waits at a time.
     */
    private var cameraOpenJob: Job? = null
    val attendanceViewModel: AttendanceViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so that it applies before any window content is
        // built.
        setTheme(R.style.Theme_Terminal)
        super.onCreate(savedInstanceState)
        // The returned flag is ignored, so startup goes on while the permission request is pending
        // or refused.
        checkPermissions()
        checkLive()
        // The width is read once per onCreate, and the lambda keeps that layout choice for this
        // instance.
        val isBig = ScreenUtils.getScreenWidth() >= bigScreenWidth
        setContent {
            TerminalTheme {
                if (isBig) {
                    BigMainScreen()
                } else {
                    SmallMainScreen()
                }
            }
        }
        init()
    }

    /**
     * 每5秒写入一次心跳时间
     */
    private fun checkLive(){
        // Writes seconds since the epoch as text, e.g. 12345678 ms is stored as "12345"; the first
        // write comes 5 s after start, and the loop ends when lifecycleScope is cancelled at
        // destroy.
        lifecycleScope.launch(newSingleThreadContext("live-launch")) {
            delay(5000)
            while (true){
                CacheDiskStaticUtils.put("app-heart-time",(System.currentTimeMillis()/1000).toString())
                delay(5000)
            }
        }
    }

    /**
     * Order: lifecycle observer, card ports, both services, the view model's timers, clock, config
     * listener, face setup only when faceFlag is set, then the old-package check.
     */
    private fun init(){
        initLifecycle()
        initSerialPort()
        startService(Intent(this, MyService::class.java))
        startService(Intent(this, CheckAliveService::class.java))
        attendanceViewModel.standPicTimer()
        attendanceViewModel.startStandJob()
        attendanceViewModel.showDeviceInfo()
        timeRegisterReceiver()
        eventBus()
        if(MyApplication.faceFlag){
            initFace()
        }

        checkOldAppInstalled()
    }

    /**
     * 检查老版本是否存在
     */
    fun checkOldAppInstalled() {
        // The result is only logged and does not change startup.
        val exists = AppUtils.isAppInstalled("com.oblenix.terminal_olds")
        Timber.e("老版本安装包是否存在" + exists)
    }

    /**
     * Waits 5 s, then replays every stored card through cardAttendance as a main-reader swipe, 3 s
     * apart. A card with a null cpuNo is skipped but still costs the 3 s wait.
     */
    fun testCard() {
        lifecycleScope.launch(Dispatchers.Default){
            delay(5000)
            val list = allDataRepository.findAllCardList()
            for (item in list) {
                item.cpuNo?.let {
                    attendanceViewModel.cardAttendance(it,true)
                }
                delay(3000)
            }
        }
    }

    fun initLifecycle() {
        lifecycle.addObserver(LifecycleObserverManager())
    }

    private fun initCamera() {
        // Releases any camera still held before a fresh open is scheduled.
        attendanceViewModel.cameraManager.release()
        //判断是大屏还是小屏
        val isBig = ScreenUtils.getScreenWidth() >= bigScreenWidth
        //判断是否有多个摄像头
        var cameraCount = 0
        // If listing the cameras throws, the error is logged, cameraCount stays 0 and the open is
        // still scheduled below.
        try {
            val manager = getSystemService(CAMERA_SERVICE) as CameraManager
            val list = manager.cameraIdList
            cameraCount = list.size
            Timber.e("相机数量" + cameraCount)
            // With no camera found, nothing is opened and no new open job is launched.
            if (cameraCount == 0) {
                AliLogManager.log(
                    "相机初始化", "打开相机失败", "未检测到相机数量,请检测是否存在相机"
                )
                return
            }
        } catch (e: Exception) {
            AliLogManager.log(
                    "相机初始化", "打开相机失败", "错误描述" + ThrowableUtils.getFullStackTrace(e)
                )
        }

        //保持高宽比例 640*480  正反切换
        cameraOpenJob?.cancel()
        cameraOpenJob = lifecycleScope.launch {
            // Opens 3 s after resume on the main dispatcher, unless onPause or a later resume
            // cancels it first.
            delay(3000)
            // A small screen with two or more cameras gets 90 and 270; every other case gets 270
            // and 90, e.g. a big screen with 2 cameras gets 270 then 90. Both listeners are
            // attached after the open call.
            attendanceViewModel.cameraManager.open(
                false,
                640,
                480,
                if (!isBig && cameraCount >= 2) 90 else 270,
                if (!isBig && cameraCount >= 2) 270 else 90
            )
            attendanceViewModel.cameraManager.setListener(FacePassManager.cameraListener)
            attendanceViewModel.cameraManager.setTakePicListener(attendanceViewModel.takePicListener)
        }
    }


    private fun initFace() {
        val isBig = ScreenUtils.getScreenWidth() >= bigScreenWidth
        // The face engine is set up on Dispatchers.Default, off the main thread; the observer and
        // frame listener below are registered at once without waiting for it.
        lifecycleScope.launch(Dispatchers.Default) {
            FacePassManager.init(applicationContext)
            FacePassManager.setCameraRotation(90)
            FacePassManager.setMirror(isBig)
        }
        // Bound to this activity's lifecycle, so each face token reaches faceAttendance only while
        // the activity is active.
        FacePassManager.faceTokenData.observe(this) {
            attendanceViewModel.faceAttendance(it)
        }
        FacePassManager.setFaceFeedFrameListener(object :
            FacePassManager.FaceFeedFrameListener {
            override fun listener() {
                //避免一直调用开启静默处理
                if (attendanceViewModel.standFlag.value == true) {
                    attendanceViewModel.standFlag.postValue(false)
                    attendanceViewModel.startStandJob()
                }
            }

        })
    }

    /**
     * Called at start and on every config_action. Making new managers makes the old loops end at
     * their next identity check. If initCardSet throws, initCardSetExpand is skipped for that
     * call.
     */
    fun initSerialPort() {
        try {
            initCardSet()
            initCardSetExpand()
        } catch (e: Exception) {
            AliLogManager.log(
                    "刷卡流程",
                    "初始化initCard",
                    "异常:" + ThrowableUtils.getFullStackTrace(e)
                )
        }
    }

    private fun initCardSet() {
        // The port comes from the current config each time, so a config_action reinit picks up a
        // changed port.
        val readComStr = KeyValueManager.config.cardSet.serialPort
        val manager = CardManager(readComStr)
        cardSetManager = manager
        AliLogManager.log(
            "刷卡流程",
            "初始化initCard",
            "串口$readComStr"
        )
        // Each call makes a new single-thread executor, shut down when its loop ends. The loop ends
        // on an exception, which is logged, and reading then stops until the next config_action;
        // it also ends once a later call has replaced this manager, dropping a card read after that.
        val dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
        lifecycleScope.launch(dispatcher) {
            try {
                while (cardSetManager === manager) {
                    manager.readCardNo {
                        if (cardSetManager !== manager) return@readCardNo
                        AliLogManager.log(
                            "刷卡流程",
                            "初始化initCard",
                            "刷卡成功:串口" + readComStr + " 卡号:" + it
                        )
                        // true marks a read from the main reader; the expansion reader passes
                        // false.
                        attendanceViewModel.cardAttendance(it,true)
                    }
                }
            } catch (e: Exception) {
                AliLogManager.log(
                    "刷卡流程",
                    "初始化initCard",
                    "异常:串口" + readComStr + "  msg:" + ThrowableUtils.getFullStackTrace(e)
                )
            }
        }.invokeOnCompletion { dispatcher.close() }
    }

    private fun initCardSetExpand() {
        // Reads its port the same way as initCardSet, from the cardSetExpand section of the
        // config.
        val readComStr = KeyValueManager.config.cardSetExpand.serialPort
        val manager = CardManager(readComStr)
        cardSetExpandManager = manager
        // A separate thread from the main reader, so the two ports are read in parallel.
        val dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
        lifecycleScope.launch(dispatcher) {
            try {
                // Checked before each read. The check inside the callback drops a card read after
                // enable has turned false or a later call has replaced this manager.
                while (KeyValueManager.config.cardSetExpand.enable && cardSetExpandManager === manager) {
                    manager.readCardNo {
                        if (!KeyValueManager.config.cardSetExpand.enable || cardSetExpandManager !== manager) {
                            AliLogManager.log(
                                "刷卡流程",
                                "初始化initCard",
                                "结束刷卡了2"
                            )
                            // Leaves only this callback; the outer loop then ends on its own
                            // check.
                            return@readCardNo
                        }
                        AliLogManager.log(
                                "刷卡流程",
                                "初始化initCard",
                                "刷卡成功:串口" + readComStr + " 卡号:" + it
                            )
                        attendanceViewModel.cardAttendance(it,false)
                    }
                }
                // Reached when the loop exits without an exception, that is when enable is false
                // or the manager has been replaced.
                AliLogManager.log(
                    "刷卡流程",
                    "初始化initCard",
                    "结束刷卡了1"
                )
            } catch (e: Exception) {
                AliLogManager.log(
                    "刷卡流程",
                    "初始化initCard",
                    "异常:串口" + readComStr + "  msg:" + ThrowableUtils.getFullStackTrace(e)
                )
            }
        }.invokeOnCompletion { dispatcher.close() }
    }

    /**
     * 收到config_action事件时,重新初始化刷卡串口
     */
    private fun eventBus() {
        lifecycleScope.launch {
            // The subscription is tied to this lifecycle, and each config_action payload rebuilds
            // both card readers.
            FlowEventBus.subscribe<String>(lifecycle, FlowEventBus.config_action) {
                try {
                    initSerialPort()
                } catch (e: Exception) {
                    AliLogManager.log(
                        "config_action监听", "config_action", "任务执行异常,任务信息:" + it + " \n " + "错误:" + ThrowableUtils.getFullStackTrace(
                            e
                        )
                    )
                }
            }
        }

    }

    private fun timeRegisterReceiver() {
        // Sets the text now, because TIME_TICK only arrives at the next minute boundary.
        updateTimeText()
        //        监听屏幕时间变化
        val filter = IntentFilter()
        // TIME_TICK is sent once a minute and is received only through this runtime registration;
        // it is unregistered in onDestroy.
        filter.addAction(Intent.ACTION_TIME_TICK)
        registerReceiver(time_tick_receive, filter)
    }

    fun updateTimeText() {
        //        监听系统时间更新到屏幕显示
        val calendar = Calendar.getInstance()
        // Only the minute is zero-padded: 9:05 gives "9:05", 14:30 gives "14:30", and the hour is
        // never padded.
        val time: String = if (calendar[Calendar.MINUTE] < 10) {
            calendar[Calendar.HOUR_OF_DAY].toString() + ":0" + calendar[Calendar.MINUTE]
        } else {
            calendar[Calendar.HOUR_OF_DAY].toString() + ":" + calendar[Calendar.MINUTE]
        }
        // postValue lets this run from the receiver or any other thread.
        attendanceViewModel.timeInfo.postValue(time)
    }

    val time_tick_receive: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(p0: Context?, p1: Intent?) {
            updateTimeText()
        }
    }

    /**
     * Back only opens a confirm dialog; the activity finishes only through its positive button.
     */
    override fun onBackPressed() {
        showDialog()
    }

    private fun showDialog() {
        val build: AlertDialog.Builder = AlertDialog.Builder(this)
        build.setIcon(android.R.drawable.ic_dialog_info)
        build.setTitle("温馨提示")
        build.setMessage("确定要退出吗")
        build.setPositiveButton(
            "确定"
        ) { dialog, which ->
            super.onBackPressed()
        }

        // Cancel just dismisses the dialog and leaves the activity running.
        build.setNeutralButton("取消") { dialog, which -> }

        val dialog = build.create()
        dialog.show()
    }


    override fun onResume() {
        // The camera open is scheduled before super.onResume and runs 3 s later unless onPause
        // cancels it.
        initCamera()
        super.onResume()
    }

    override fun onPause() {
        // Cancelling first stops a pending delayed open from grabbing the camera after pause.
        cameraOpenJob?.cancel()
        attendanceViewModel.cameraManager.release()
        super.onPause()
    }


    override fun onDestroy() {
        Timber.e("软件正常退出了")
        // Face engine, services and receiver are torn down before super.onDestroy, and the process
        // exit comes last.
        FacePassManager.destroy()
        ServiceUtils.stopService(CheckAliveService::class.java)
        ServiceUtils.stopService(MyService::class.java)
        unregisterReceiver(time_tick_receive)
        super.onDestroy()
        AppUtils.exitApp()
    }

    /**
     * Returns whether every permission in the checked list was held at call time. If not, it asks
     * for a smaller set under request code 100.
     */
    private fun checkPermissions(): Boolean {
        val permission =
            EasyPermissions.hasPermissions(this, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECEIVE_BOOT_COMPLETED,
                Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.READ_LOGS,
                Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
                Manifest.permission.WRITE_SETTINGS
            )
        if (!permission) {
            EasyPermissions.requestPermissions(
                this@MainActivity,
                "需要相机，读写内存卡权限",
                100,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_SETTINGS)
        }
        return permission
    }




}
