/*
 * Application entry point that stores itself in a static field when constructed, then in onCreate
 * starts logging, key-value storage, crash reporting, failed-face image storage, remote logging,
 * networking and SmtManager in a fixed order. KeyValueManager.init must run before initBugly and
 * AliLogManager.init, because both read KeyValueManager.mac.
 */
package com.oblenix.terminal.application

import com.oblenix.terminal.util.aliyun.log.AliLogManager
import com.oblenix.terminal.util.datastore.FailFaceManager
import com.oblenix.terminal.util.datastore.KeyValueManager
import com.oblenix.terminal.util.network.NetManager
import com.oblenix.util.apputil.SmtManager
import com.oblenix.util.ext.initLogger
import com.tencent.bugly.crashreport.CrashReport
import dagger.hilt.android.HiltAndroidApp
import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KProperty

@HiltAndroidApp
class MyApplication : Hilt_MyApplication() {

	companion object {
		val isTest = false
		val faceFlag = true  //人脸开关
		lateinit var instance: MyApplication
		/**
		 * Lets a property be written as `by MyApplication` and returns the stored instance;
		 * reading it before any instance is constructed throws, since instance is lateinit.
		 */
		operator fun getValue(ref: Any?, property: KProperty<*>): MyApplication {
			return instance
		}

		/**
		 * ConcurrentHashMap, so several threads can read and write it without extra locking.
		 */
		val attListOneMinuteMap = ConcurrentHashMap<String, Long>() //一分钟内的考勤记录Map
	}

	init {
		// Assigned at construction, so instance is readable even before onCreate runs.
		instance = this
	}

	override fun onCreate() {
		super.onCreate()
		initLogger()
		KeyValueManager.init(this)
		initBugly()
		FailFaceManager.init(this) //识别失败的图片存储

		AliLogManager.init(this, KeyValueManager.mac) //阿里日志

		NetManager.init()
		SmtManager.init(this)
	}

	private fun initBugly() {
		val context = this
		CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false)
		// Both the device id and the user id are the terminal's MAC, so crash reports are grouped
		// per device.
		CrashReport.setDeviceId(context, KeyValueManager.mac)
		CrashReport.setUserId(KeyValueManager.mac)
	}
}
