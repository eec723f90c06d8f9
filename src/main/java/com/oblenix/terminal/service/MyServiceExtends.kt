/*
 * Keeps a terminal's local data and settings in step with the server, as extension functions on
 * MyService. executeTask polls the heart endpoint and passes each returned JSON task to
 * executorTask. executorTask runs one of these: a full refresh, an upload, a change to one student
 * or teacher, a screenshot or a version check. getAllData replaces the local tables, uploads them
 * back through upAllData and then applies the config through initConfig. initConfig sets the
 * volume and the power schedule that computedBootTime and findNearestTime work out. Network work
 * runs in lifecycleScope coroutines on Dispatchers.IO, and their exceptions are logged through
 * AliLogManager rather than rethrown.
 */
package com.oblenix.terminal.service

import android.content.Intent
import android.media.AudioManager.STREAM_MUSIC
import android.os.Build
import androidx.lifecycle.lifecycleScope
import com.oblenix.terminal.application.MyApplication
import com.oblenix.terminal.data.room.entity.TerminalConfig
import com.oblenix.terminal.data.room.entity.UserFaceEntity
import com.oblenix.terminal.util.aliyun.log.AliLogManager
import com.oblenix.terminal.util.bean.LogBean
import com.oblenix.terminal.util.datastore.KeyValueManager
import com.oblenix.terminal.util.face.FacePassManager
import com.oblenix.terminal.util.network.bean.AllDataBean
import com.oblenix.terminal.util.network.bean.ResultBean
import com.oblenix.terminal.util.network.bean.TaskDataBean
import com.oblenix.terminal.util.network.bean.TaskStuInfoBean
import com.oblenix.terminal.util.network.bean.TaskTeaInfoBean
import com.oblenix.terminal.util.network.bean.UpAllDataBean
import com.oblenix.terminal.util.other.AnkeLogManager
import com.oblenix.terminal.util.other.DataConstants
import com.oblenix.terminal.util.other.FlowEventBus
import com.oblenix.util.apputil.SmtManager
import com.oblenix.util.ext.toJson
import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ThrowableUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.VolumeUtils
import com.drake.net.Get
import com.drake.net.Post
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber
import java.util.Calendar
import kotlin.math.abs
import kotlin.math.ceil

/**
 * Makes one poll of the heart endpoint and returns at once; the request and every task run in
 * coroutines started on lifecycleScope.
 */
fun MyService.executeTask() {
    lifecycleScope.launch(Dispatchers.IO) {
        try {
            // Each element of result.list is one task held as a raw JSON string; a null list means
            // there is nothing to run.
            val result: ResultBean<String> = Get<ResultBean<String>>("https://api.terminal.example/tmn-data/heart").await()
            try {
                result.list?.let {
                    it.forEach { task ->
                        AliLogManager.log("socket任务监听", "taskListener", "socket任务信息:${task}")
                        // Each task gets its own coroutine, so a failing task does not stop the
                        // others. The tasks also run at the same time, with no order kept between
                        // them.
                        lifecycleScope.launch(Dispatchers.IO) {
                            try {
                                // A malformed task string fails here and is logged below with the
                                // raw text, without reaching executorTask.
                                val taskEntity = Gson().fromJson(task, TaskDataBean::class.java)
                                executorTask(taskEntity)
                            } catch (e: Exception) {
                                val errMsg = ThrowableUtils.getFullStackTrace(e)
                                AliLogManager.log(
                                    "socket任务监听",
                                    "taskListener",
                                    "socket任务监听(taskListener)===任务执行异常,任务信息:${task} \n 错误:${errMsg}"
                                )
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                AliLogManager.log(
                    "socket任务监听",
                    "taskListener",
                    "异常:${ThrowableUtils.getFullStackTrace(e)}"
                )
            }
        } catch (e: Exception) {
            // Catches failures of the request itself, such as network or response-parsing errors.
            AliLogManager.log(
                "socket任务监听",
                "taskListener",
                "异常:${ThrowableUtils.getFullStackTrace(e)}"
            )
        }
    }
}

/**
 * Replaces the local copies of cards, people, ads, faces and custom screens with the server's full
 * data set, then uploads it back and applies the config.
 */
fun MyService.getAllData() {
    //获取全部信息
    lifecycleScope.launch(Dispatchers.IO) {
        try {
            val result: ResultBean<AllDataBean> =
                Get<ResultBean<AllDataBean>>("https://api.terminal.example/tmn-data/get-all-data") {
                    param("osModel", Build.MODEL)
                    param("version", AppUtils.getAppVersionName())
                }.await()
            try {
                // The flag is set as soon as a response arrives, even when data or config turn out
                // to be null and nothing is saved.
                getAllDataFlag = true
                result.data?.let { it ->
                    it.config?.let { config ->
                        //通行规则
                        KeyValueManager.accessRuleList = it.accessRuleList
                        //配置文件
                        KeyValueManager.config = config
                        //清空数据库
                        allDataRepository.delAllData()
                        //保存卡
                        allDataRepository.saveAllCard(it.cardList)
                        //保存老师
                        allDataRepository.saveAllTeacher(it.teacherList)
                        //保存学生
                        allDataRepository.saveAllStudent(it.studentList)
                        //保存广告
                        allDataRepository.saveAllAds(it.adsList)
                        //保存人脸
                        saveUserFace(it.userFaceList)
                        //保存动态界面
                        allDataRepository.saveAllUserStuDefine(it.userStuDefineList)
                        // The face count is taken after removing duplicate faceUrl values, so two
                        // people sharing one image count once.
                        val resultText =
                            "获取全部信息成功,结果:卡数量${it.cardList.size},学生数量${it.studentList.size},教师数量${it.teacherList.size},人脸数量(去重)${it.userFaceList.distinctBy { it.faceUrl }.size},广告数量${it.adsList.size}"
                        val logJson = (
                            LogBean(
                                title = "实时任务下发",
                                briefDescription = resultText,
                                livePromote = 1
                            )
                        ).toJson()
                        // The log is sent before the upload and the config are applied, so it
                        // reports a save that has finished.
                        sendSocketLog(logJson)
                        // Starts its own coroutine, which reads the tables only after the saves
                        // above have been called.
                        upAllData()
                        // Applies the config stored just above. It runs on this IO coroutine, so a
                        // failure inside initConfig is caught by the handler below.
                        initConfig(KeyValueManager.config)
                    }
                }
            } catch (e: Exception) {
                AliLogManager.log("获取全部信息", "getAllData", "异常:${ThrowableUtils.getFullStackTrace(e)}")
            }
        } catch (e: Exception) {
            AliLogManager.log("获取全部信息", "getAllData", "异常:${ThrowableUtils.getFullStackTrace(e)}")
        }
    }
}

/**
 * Reconciles faces by faceUrl rather than clearing them. Stored a, b, c with incoming a, c, d
 * deletes b and then saves a, c and d.
 */
fun MyService.saveUserFace(userFaceList: List<UserFaceEntity>) {
    val urlList = userFaceList.map { it.faceUrl }
    // 获取 allFaceList 中不在 urlList 中的人，说明他已经被删除，需要在数据库删除人脸
    val deleteList = allDataRepository.findAllFaceList()
        .filter { !urlList.contains(it.faceUrl) }
    deleteList.forEach {
        allDataRepository.delFaceByUrl(it.faceUrl)
    }
    // Every incoming face is saved, including those already stored.
    allDataRepository.saveAllUserFace(userFaceList)
}

/**
 * 检测app版本号,与配置文件不一致时请求更新
 */
fun MyService.checkAppVersion() {
    // With no school bound, the version is never compared or updated.
    if (KeyValueManager.config.schoolId.isNullOrEmpty()) {
        AliLogManager.log("检测app版本号", "checkAppVersion", "结束:机器未绑定学校")
        return
    }
    // Compares the strings exactly, so any difference triggers an update, whether the local
    // version is older or newer.
    if (KeyValueManager.config.appVersion == AppUtils.getAppVersionName()) {
        AliLogManager.log("检测app版本号", "checkAppVersion", "结束:版本号一致 不进行更新")
        return
    }
    AliLogManager.log("检测app版本号", "checkAppVersion", "版本号不一致 开始进行更新")
    lifecycleScope.launch(Dispatchers.IO) {
        try {
            // Network is checked inside the coroutine, so the logs before this line are written
            // even when offline.
            if (!NetworkUtils.isAvailable()) {
                AliLogManager.log("检测app版本号", "checkAppVersion", "没有网络 不进行更新:结束")
                return@launch
            }
            val result: ResultBean<AllDataBean> =
                Post<ResultBean<AllDataBean>>("https://api.terminal.example/tmn-data/change-version") {
                    param("version", AppUtils.getAppVersionName())
                }.await()
            val logJson = (
                LogBean(
                    title = "软件初始化-版本号检测",
                    briefDescription = "本机软件版本号与配置文件版本号不一致,进行更新,结果$result",
                    livePromote = 1
                )
            ).toJson()
            // The outcome reaches both the socket log and, on failure, AliLogManager, so the
            // server sees it either way.
            sendSocketLog(logJson)
        } catch (e: Exception) {
            val desc = ThrowableUtils.getFullStackTrace(e)
            AliLogManager.log("检测app版本号", "checkAppVersion", "错误:${desc}")
            val logJson = (
                LogBean(
                    title = "软件初始化-版本号检测",
                    briefDescription = "更新出现错误:${desc}",
                    livePromote = 1
                )
            ).toJson()
            sendSocketLog(logJson)
        }
    }
}

/**
 * Applies a TerminalConfig to the device: volume, power-on/off schedule, clearing of unbound data
 * and face-camera settings.
 */
fun MyService.initConfig(config: TerminalConfig) {
    //设置音量
    val volume: Int = (ceil(config.volume * VolumeUtils.getMaxVolume(STREAM_MUSIC) * 0.01)).toInt()
    // A negative config volume ends up as 0 here.
    val safeVolume = volume.coerceAtLeast(0).coerceAtMost(100)
    VolumeUtils.setVolume(STREAM_MUSIC, safeVolume, 0)
    //设置开关机时间
    var bootTime = config.workBeginTime
    // Boot starts from workBeginTime and shutdown from workEndTime. They are replaced only when
    // both computed values are non-empty, and otherwise stay as that fallback.
    var shutdownTime = config.workEndTime
    val (boot, shutdown) = computedBootTime(config)
    if (!StringUtils.isEmpty(boot) && !StringUtils.isEmpty(shutdown)) {
        bootTime = boot!!
        shutdownTime = shutdown!!
    }
    // Both power paths get the same "HH:mm" pair.
    SmtManager.setOnOff(bootTime, shutdownTime)
    a83tOnOff(bootTime, shutdownTime)
    //记录日志
    AliLogManager.log(
        "加载配置",
        "initConfig",
        "设置报读音量$safeVolume 开关机时间: ${bootTime}  ${shutdownTime}"
    )
    sendSocketLog(
        (
            LogBean(
                title = "配置文件初始化-设置开关机",
                briefDescription = "下次开机时间:${bootTime},下次关机时间:${shutdownTime}",
                livePromote = 1
            )
        ).toJson()
    )
    // This runs after the power schedule is set, so an unbound terminal still gets one. Local
    // tables, faces and face tokens are all cleared.
    if (config.schoolId.isNullOrEmpty()) {
        //未绑定学校
        allDataRepository.delAllData()
        allDataRepository.delAllFace()
        FacePassManager.delAllToken()
    }
    //发送配置变更事件
    lifecycleScope.launch {
        // lifecycleScope's default dispatcher is the main thread, so listeners get the event there
        // even when initConfig runs on IO.
        FlowEventBus.post(FlowEventBus.config_action, "")
    }
    //配置文件修改界面
    ExpandFunManager.initGateModel()
    //更新摄像头参数
    FacePassManager.changeLive()
    // Called after the config is stored, so it reads the new values.
    FacePassManager.changeFaceExactPercent()
}

/**
 * 根据当前时间找到最近的时间
 * 都有的情况下 选择最小的那个
 * @param timeList List<String>
 * @param nowTimeMill Long
 * @return String?
 */
fun findNearestTime(timeList: List<String>, nowTimeMill: Long = 0): String? {
    // Returns null for an empty list; when two times tie, minByOrNull keeps the first one.
    return timeList.minByOrNull {
        // 将"HH:mm"格式的时间字符串转换为Long类型的时间戳
        var timeMillis = TimeUtils.string2Millis(it, "HH:mm")
        //如果当前时间小于nowTimeMill，说明是明天的某个时间点 需要把时间提到明天
        if (timeMillis < nowTimeMill) {
            // Pushes times earlier than the base to the next day, so the result is the next
            // upcoming time. With base 14:00 and times 07:00 and 18:00, 07:00 is 17h away and
            // 18:00 is 4h away, so the result is 18:00.
            timeMillis += TimeConstants.DAY //加上一天的毫秒，得到明天的时间戳
        }
        // 返回与nowTimeMills的时间戳差值绝对值最小的时间
        abs(timeMillis - nowTimeMill)
    }
}

/**
 * 配置文件算出开关机时间
 * @receiver TerminalConfig
 */
fun computedBootTime(config: TerminalConfig): Pair<String?, String?> {
    // 获取当前时间戳，以毫秒为单位
    val nowTimeMill =
        TimeUtils.string2Millis(TimeUtils.getNowString(TimeUtils.getSafeDateFormat("HH:mm")), "HH:mm")
    // Each entry pairs a bootTime with a shutdownTime, both as "HH:mm". The now value above is
    // parsed the same way, so all of them share one base day.
    val bootTimeList = config.bootTimeList
    //1.找到最接近当前时间的下次关机时间
    val closestShutdownTime =
        findNearestTime(timeList = bootTimeList.map { it.shutdownTime }, nowTimeMill = nowTimeMill)
    var closestBootTime: String? = null
    // closestShutdownTime is null only when bootTimeList is empty; both results are then null, and
    // initConfig keeps the work times.
    if (closestShutdownTime != null) {
        //2.找到最接近下次关机时间的开机时间
        val shutdownTimeMill = TimeUtils.string2Millis(closestShutdownTime, "HH:mm")
        // Boot time is measured from the chosen shutdown, not from now. With shutdowns 12:00 and
        // 18:00, boots 07:00 and 13:00, and now 14:00, shutdown is 18:00 and boot is 07:00 (13h
        // ahead, against 19h for 13:00). The two may come from different entries.
        closestBootTime = findNearestTime(
            timeList = bootTimeList.map { it.bootTime },
            nowTimeMill = shutdownTimeMill
        )
    }
    Timber.e("最终下次关机时间${closestShutdownTime}, 下次开机时间:${closestBootTime}")
    // The pair's order is (boot, shutdown).
    return Pair(closestBootTime, closestShutdownTime)
}

/**
 * Schedules power-off today at endTime and power-on tomorrow at beginTime. Both must be "HH:mm",
 * otherwise split or toInt throws to the caller.
 */
fun MyService.a83tOnOff(beginTime: String, endTime: String) {
    var calendar = Calendar.getInstance()
    calendar.time = java.util.Date()
    val endTimeSplit = endTime.split(":")
    val yearOff = calendar.get(Calendar.YEAR)
    val monthOff = calendar.get(Calendar.MONTH) + 1
    val dayOff = calendar.get(Calendar.DAY_OF_MONTH)
    val hourOff = endTimeSplit[0].toInt()
    val minuteOff = endTimeSplit[1].toInt()
    // add rolls over month and year boundaries, so 31 December gives 1 January of the next year.
    calendar.add(Calendar.DAY_OF_MONTH, 1)// 明天
    val beginTimeSplit = beginTime.split(":")
    val hourOn = beginTimeSplit[0].toInt()
    val minuteOn = beginTimeSplit[1].toInt()
    val yearOn = calendar.get(Calendar.YEAR)
    val monthOn = calendar.get(Calendar.MONTH) + 1// 注意月份从0开始，所以需要加1
    val dayOn = calendar.get(Calendar.DAY_OF_MONTH)
    //调用api时时间中年，月，日，小时，分钟的顺序依次排列，中间用“，”隔开。
    val intent = Intent("android.intent.action.setpoweronoff")
    val timeOn = intArrayOf(yearOn, monthOn, dayOn, hourOn, minuteOn)
    val timeOff = intArrayOf(yearOff, monthOff, dayOff, hourOff, minuteOff)
    Timber.e("设置沃图开机时间:${yearOn} ${monthOn}  ${dayOn}  ${hourOn}  ${minuteOn}")
    Timber.e("设置沃图关机时间:${yearOff} ${monthOff}  ${dayOff}  ${hourOff}  ${minuteOff}")
    intent.putExtra("timeon", timeOn)
    intent.putExtra("timeoff", timeOff)
    intent.putExtra("enable", true)
    // Sent through the application context as a plain broadcast; no reply is read.
    MyApplication.instance.sendBroadcast(intent)
}

/**
 * Runs one task of the heart by its cmd. For "student" and "teacher", data holds the person's
 * TaskStuInfoBean / TaskTeaInfoBean (added or changed), or with delFlag the id to remove.
 */
fun MyService.executorTask(task: TaskDataBean) {
    // Runs on the caller's coroutine, which is IO when started from executeTask.
    when (task.cmd) {
        "get_all_data" -> getAllData()
        "up_all_data" -> upAllData()
        "student" -> if (task.delFlag) delUser(task.data, true) else {
            val info = Gson().fromJson(task.data, TaskStuInfoBean::class.java)
            allDataRepository.saveStudent(info.userInfo)
            // Custom screens and cards for the student are deleted and then saved again from the
            // task. Faces are only added or updated, and none are removed here.
            allDataRepository.delUserStuDefineByStuId(info.userId)
            allDataRepository.saveAllUserStuDefine(info.userStuDefineList ?: listOf())
            info.userFaceList?.forEach { allDataRepository.saveUserFace(it) }
            allDataRepository.delCardByUser(info.userId)
            allDataRepository.saveAllCard(info.cardList ?: listOf())
        }
        "teacher" -> if (task.delFlag) delUser(task.data, false) else {
            val info = Gson().fromJson(task.data, TaskTeaInfoBean::class.java)
            allDataRepository.saveTeacher(info.userInfo)
            // A teacher task carries one face instead of a list.
            info.userFace?.let { allDataRepository.saveUserFace(it) }
            allDataRepository.delCardByUser(info.userId)
            allDataRepository.saveAllCard(info.cardList ?: listOf())
        }
        "screenshot" -> {
            SmtManager.screenshot(DataConstants.getScreenShotPath(), "screenShot.png", this)
            // Called right after the screenshot call returns, with the task's data passed on
            // unchanged.
            upScreenShot(task.data)
        }
        "check_version" -> checkAppVersion()
        else -> AliLogManager.log("socket任务监听", "executorTask", "未知任务:${task}")
    }
}

/**
 * Removes a person and everything tied to them; student selects which person table and whether
 * custom screens are cleared.
 */
private fun MyService.delUser(userId: String, student: Boolean) {
    if (student) {
        allDataRepository.delStudentByIds(listOf(userId))
        allDataRepository.delUserStuDefineByStuId(userId)
    } else {
        allDataRepository.delTeacherByIds(listOf(userId))
    }
    allDataRepository.delCardByUser(userId)
    // Faces are found by scanning every stored face for this userId, then removed one by one by
    // url.
    allDataRepository.findAllFaceList().filter { it.userId == userId }.forEach { allDataRepository.delFaceByUrl(it.faceUrl) }
}

/**
 * Only forwards the JSON to AnkeLogManager.upLog.
 */
fun MyService.sendSocketLog(json: String) {
    AnkeLogManager.upLog(json)
}

/**
 * Posts the tables, the config and the face library's token count to the server.
 */
fun MyService.upAllData() {
    // Each table is read by its own call, so the upload is a set of separate reads rather than one
    // snapshot.
    lifecycleScope.launch(Dispatchers.IO) {
        try {
            val bean = UpAllDataBean(
                studentList = allDataRepository.findAllStudentList(),
                teacherList = allDataRepository.findAllTeacherList(),
                config = KeyValueManager.config,
                adsList = allDataRepository.findAllAdsList(),
                cardList = allDataRepository.findAllCardList(),
                userFaceList = allDataRepository.findAllFaceList(),
                userStuDefineList = allDataRepository.findAllUserStuDefineList(),
                faceCount = FacePassManager.findAllToken().size
            )
            // The bean is sent as the JSON request body; the result is only logged.
            val result = Post<ResultBean<String>>("https://api.terminal.example/tmn-data/up-all-data") {
                json(bean.toJson())
            }.await()
            AliLogManager.log("上传全部数据", "upAllData", "结果$result")
        } catch (e: Exception) {
            AliLogManager.log("上传全部数据", "upAllData", "异常:${ThrowableUtils.getFullStackTrace(e)}")
        }
    }
}
