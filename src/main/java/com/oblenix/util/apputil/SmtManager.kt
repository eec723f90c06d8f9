/*
 * Calls SmdtManager to control the tablet's status bar, timed power on and off, screenshots and a
 * relay; it also takes root-shell screenshots and searches a weekly schedule. init must run first
 * to create the shared smdt instance. Until then, or if construction threw, each call made through
 * smdt? silently does nothing. openRelay uses static SmdtManager methods and does not depend on
 * init. On the WTA83X model, setOnOff and screenshot return before reaching smdt.
 */
package com.oblenix.util.apputil

import android.app.smdt.SmdtManager
import android.content.Context
import android.os.Build

import com.blankj.utilcode.util.StringUtils
import com.google.gson.Gson

import java.io.BufferedOutputStream
import java.io.PrintStream
import java.util.Calendar

import timber.log.Timber

/**
 * @Describe 平板控制相关
 */
object SmtManager {
    /**
     * Null until init succeeds; used by setBarEnable, setOnOff and screenshot.
     */
    var smdt:SmdtManager?=null
    /**
     * Read from Build.MODEL once, when the object is first loaded.
     */
    var isWtFlag = Build.MODEL=="WTA83X" // 是否是WTA83X设备
    fun init(context: Context){
        try {
            smdt = SmdtManager(context)
        }catch (e:Exception){
            // A failed construction is only logged and leaves smdt null.
            Timber.e("初始化smdtmanager失败异常"+e.localizedMessage)
        }
    }

    fun openRelay(){
        try {
            SmdtManager.setRelayIoMode(1, 0x05)
        val setRelayIoValue = SmdtManager.setRelayIoValue(1)
        Timber.e("开始打开继电器结果$setRelayIoValue")
        } catch (e:Error){
            Timber.e("开始打开继电器结果==失败异常 ${e.localizedMessage}")
        }
    }
    /**
     * 开启或关闭状态栏
     */
    fun setBarEnable(context:Context, bol:Boolean){
        smdt?.smdtSetStatusBar(context,bol)
    }

    /**
     * 设置定时开关机
     */
    fun setOnOff(beginTime:String,endTime:String){
        if (isWtFlag) {
            return
        }
        try {
            smdt?.smdtSetTimingSwitchMachine(endTime,beginTime,"1")
        }catch (e:Exception){
            Timber.e("设置开关机失败${e.localizedMessage}")
        }
    }

    /**
     * 调用截图到指定路径
     */
    fun screenshot(filePath:String,fileName:String,context: Context){
        if (isWtFlag) {
            return
        }
        smdt?.smdtTakeScreenshot(filePath,fileName,context)
    }

    /**
     * adb调用截屏函数
     */
    fun screenshotcap(filePath:String) {
        var process: Process? = null
        try {
            // The command is written to a root shell's stdin rather than passed to exec.
            process = Runtime.getRuntime().exec("su")
            val os = PrintStream(
                BufferedOutputStream(
                    process.outputStream, 8192
                )
            )
            var command = "screencap -p " + filePath
            os.println(command)
            os.flush()
            // Closing stdin ends the shell's input so it exits; without it, waitFor would block.
            os.close()
            process.waitFor()
        } catch (e: Exception) {
            // Failures are only printed, including an IOException when su cannot be started; the
            // caller gets no result.
            e.printStackTrace()
        } finally {
            if (process != null) {
                process.destroy()
            }
        }
    }

    /**
     * 设置开关机时间
     * 指定某个时段的开关机
     * @param runWeekDay 每周各天是否执行的json配置(w1-w7)
     * @param beginTime 开始时间,如16:00
     * @param endTime 结束时间
     */
    fun setBootTime(runWeekDay:String?,beginTime:String,endTime:String){
        if (StringUtils.isEmpty(runWeekDay)){
            Timber.e("开关机配置为空,不进行设置")
            return
        }
        //当前星期几-看接口星期天是1,周一是2.所以需要+1
        var now = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)
        // 将配置解析成Map类型,能直接找到每一周是否执行
        val map = Gson().fromJson(runWeekDay, Map::class.java)
        // 中间变量,从当前天开始,是否有执行
        var weekFlag = true
        // days++ compares before incrementing, which allows at most seven passes.
        var days = 0
        while (weekFlag && days++ < 7){// 轮询,从周一到周日循环,直到找到执行的哪一天就终止,最多一周
            // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; day 7 reads key w1
            // and any other day n reads w(n+1), so Tuesday (3) reads w4. A missing key or a
            // non-boolean value fails the cast and throws.
            var tagW = if (now == 0|| now == 7){ // now为0或7时取w1
                map["w1"] as Boolean
            }else{
                map["w${now+1}"] as Boolean
            }
            if (tagW){ // 如果这一天有执行开关机,结束查找
                weekFlag = false
            }
            // The loop stops at the first day marked true, or after all seven days, and wraps from
            // 7 back to 1.
            if (now <7){
                ++now
            }else{
                now = 1 // 超过7后从1开始继续找
            }

        }
        Timber.e("开始设置开关机时间")
    }

}
