/*
 * Drives the attendance terminal screen. A recognised face token or a swiped card number is
 * resolved to teachers and students through AllDataRepository and checked against the stored
 * access rules. Each match is then shown, spoken, optionally pushed to a PC reader and saved as an
 * attendance record with a photo path. Both entry points run on Dispatchers.IO and share two
 * things: MyApplication.attListOneMinuteMap, which allows one saved record per token or card a
 * minute, and the latest camera frame kept by takePicListener for savePic. Every scan restarts
 * startStandJob, which clears the result panel and later shows the idle screen, where the two
 * loops started by standPicTimer rotate ad and announcement pictures.
 */
package com.oblenix.terminal.viewmodels

import android.os.Build
import androidx.compose.ui.graphics.ImageBitmap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.oblenix.lib_facepass.camera.CameraManager
import com.oblenix.terminal.application.MyApplication
import com.oblenix.terminal.data.AllDataRepository
import com.oblenix.terminal.data.room.entity.AttExceptionEntity
import com.oblenix.terminal.data.room.entity.AttStudentEntity
import com.oblenix.terminal.data.room.entity.AttTeacherEntity
import com.oblenix.terminal.data.room.entity.CardEntity
import com.oblenix.terminal.data.room.entity.StudentEntity
import com.oblenix.terminal.data.room.entity.TeacherEntity
import com.oblenix.terminal.service.ExpandFunManager
import com.oblenix.terminal.ui.UIAttUser
import com.oblenix.terminal.util.aliyun.log.AliLogManager
import com.oblenix.terminal.util.attendance.SpeakRuleManager
import com.oblenix.terminal.util.bean.AccessRuleBean
import com.oblenix.terminal.util.datastore.KeyValueManager
import com.oblenix.terminal.util.face.FacePassManager
import com.oblenix.terminal.util.other.CameraUtils
import com.oblenix.terminal.util.other.DataConstants
import com.oblenix.terminal.util.other.FlowEventBus
import com.oblenix.terminal.util.other.TTSManager
import com.oblenix.util.mmkv.AttPicManager
import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ThrowableUtils
import com.blankj.utilcode.util.TimeUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.Calendar
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import org.json.JSONArray
import timber.log.Timber

@HiltViewModel
class AttendanceViewModel @Inject constructor(
    private val allDataRepository: AllDataRepository
) : ViewModel() {


    /**
     * Display state is set with postValue, because writers run on Dispatchers.IO or on the
     * single-thread carousel dispatchers, and observers receive the values on the main thread.
     */
    val timeInfo = MutableLiveData<String>()
    val deviceInfo = MutableLiveData<String>()
    /**
     * Posting null clears the result panel, as startStandJob does.
     */
    val uiAttUser = MutableLiveData<UIAttUser>()
    val attPicBitmap = MutableLiveData<ImageBitmap>()

    //    是否显示待机画面
    val standFlag = MutableLiveData(false)

    //    广告牌图片
    val standPicUrl = MutableLiveData<String>()

    //   公告图片
    val announcementPicUrl = MutableLiveData<String>("")


    var cameraManager = CameraManager()
    /**
     * Latest camera frame and the time it arrived; savePic uses the frame only while it is under 3
     * s old.
     */
    var cameraData = byteArrayOf()
    var cameraTime: Long = System.currentTimeMillis()
    /**
     * Copies each frame with clone, so later changes to the buffer passed in do not alter
     * cameraData.
     */
    val takePicListener = CameraManager.TakePicCameraListener {
        cameraData = it.clone()
        cameraTime = System.currentTimeMillis()
    }

    /**
     * The pending idle-screen countdown; only one is kept, because startStandJob cancels the
     * previous one first.
     */
    private var standJob: Job? = null

    /**
     * Handles one recognised face token. The token can belong to a teacher, to students directly,
     * and to students through a family member's face. Each match is handled in turn, teacher
     * first, with a 3 s pause after each so the panel shows one person at a time. Any exception is
     * logged and ends handling of the remaining matches.
     */
    fun faceAttendance(faceToken: String) {
        startStandJob()
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // attFlag is true when this token has no save stamped in the last 60 s. The stamp
                // is written once a person is found, before anyone is handled. A repeat scan within
                // the minute still shows and speaks, but it saves no record and keeps no photo file.
                val userFace = allDataRepository.findUserFaceByToken(faceToken)
                //            是否需要保存记录和图片
                val attFlag =
                    System.currentTimeMillis() - (MyApplication.attListOneMinuteMap[faceToken]
                        ?: 0) > 60 * 1000
                //            查找该人脸对应的教师和学生
                val teacher = allDataRepository.findTeacherByFaceToken(faceToken)
                // Family matches come first, then the student's own; a student found both ways is
                // handled twice.
                val studentsByFamily = allDataRepository.findStuListByFamilyFaceToken(faceToken)
                val studentsByStu = allDataRepository.findStuListByStuFaceToken(faceToken)
                val stuList = arrayListOf<StudentEntity>()
                stuList.addAll(studentsByFamily)
                stuList.addAll(studentsByStu)
                AliLogManager.log(
                    "人脸考勤", "faceAttendance",
                    "是否需要保存记录和图片:${attFlag}(一分钟以内只保留一条记录和图片),教师信息:${teacher}  学生大小${stuList.size}"
                )

                // An unknown face returns here, before savePic, so no photo name is registered and
                // nothing is shown or spoken.
                if (teacher == null && stuList.isEmpty()) {

                    return@launch
                }
                // Stamped before the 3 s delays below, so a repeat scan during them saves nothing.
                if (attFlag) {
                    MyApplication.attListOneMinuteMap[faceToken] = System.currentTimeMillis()
                }

                // One photo path is shared by every record made for this scan.
                val picPath = savePic(attFlag)

                if (teacher != null) {
                    //                门禁权限检测
                    if (!openDoor(teacher.userId)) {

                        val teaAtt =
                            createTeaAtt(teacher, pic = picPath, attType = DataConstants.ATT_TYPE_FACE)
                        saveAttTeacher(
                            teaAtt,
                            teacher,
                            attFlag,
                            faceUrl = userFace?.faceUrl ?: ""
                        )
                    } else {
                        uiAttUser.postValue(UIAttUser("", "无效打卡时段"))
                        TTSManager.speak("无效打卡时段")
                    }

                    // Keeps the teacher on screen for 3 s before the first student replaces it;
                    // each student gets the same pause in the loop below.
                    delay(3000)
                }

                stuList.forEach {
                    //                门禁权限检测
                    if (!openDoor(it.studentId)) {

                        val stuAtt = createStuAtt(
                            it,
                            pic = picPath,
                            attType = DataConstants.ATT_TYPE_FACE,
                            userMobile = userFace?.mobile ?: ""
                        )
                        saveAttStudent(
                            stuAtt,
                            it,
                            attFlag,
                            faceUrl = userFace?.faceUrl ?: "",
                            faceAtt = true
                        )
                    } else {
                        uiAttUser.postValue(UIAttUser("", "无效打卡时段"))
                        TTSManager.speak("无效打卡时段")
                    }
                    delay(3000)
                }


            } catch (e: Exception) {
                AliLogManager.log(
                    "人脸考勤",
                    "faceAttendance",
                    "异常:${ThrowableUtils.getFullStackTrace(e)}"
                )
            }

        }
    }

    /**
     * 刷卡考勤
     * @param cardCpuNo cpu卡号
     */
    fun cardAttendance(cardCpuNo: String, cardSet: Boolean = true) {
        // Unlike the face path, a swipe leaves the idle screen at once. The access check uses
        // faceFlag false and passes on cardSet.
        standFlag.postValue(false)
        startStandJob()
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val teacher = allDataRepository.findTeacherByCardNo(cardCpuNo)
                val student = allDataRepository.findStudentByCardNo(cardCpuNo)
                // All three lookups run on every swipe; cardInfo only supplies the card number
                // stored in the records.
                val cardInfo = allDataRepository.findCardByCpuNo(cardCpuNo)
//            是否需要保存记录和图片
                val attFlag =
                    System.currentTimeMillis() - (MyApplication.attListOneMinuteMap[cardCpuNo]
                        ?: 0) > 60 * 1000


                // A photo is taken even for an unauthorised card, so the exception record carries
                // one too.
                val picPath = savePic(attFlag)
                AliLogManager.log(
                    "刷卡考勤",
                    "cardAttendance",
                    "是否需要保存记录和图片:${attFlag}(一分钟以内只保留一条记录和图片) 卡号:${cardCpuNo}  教师姓名:${teacher?.name} ,学生姓名:${student?.name}"
                )

                //                门禁权限检测 查询到了结果才需要检测 否则走无效卡逻辑
                val userId = teacher?.userId ?: student?.studentId
                // The teacher id wins when a card matches both a teacher and a student. An unknown
                // card skips the rule check and goes straight to cardAttDetail, which records it
                // as an exception; openDoor is never called for it, so no gate opens. Example: a
                // student card whose rule window covers now gets the invalid-period message and no
                // record.
                if (userId == null || !openDoor(userId, false, cardSet)) {
                    cardAttDetail(teacher, student, cardInfo, picPath, cardCpuNo, attFlag)

                } else {
                    uiAttUser.postValue(UIAttUser("", "无效打卡时段"))
                    TTSManager.speak("无效打卡时段")
                }


            } catch (e: Exception) {
                AliLogManager.log(
                    "刷卡考勤",
                    "cardAttendance",
                    "异常:${ThrowableUtils.getFullStackTrace(e)}"
                )
            }
        }


    }

    /**
     * 门禁规则检测
     */
    fun openDoor(userId: String, faceFlag: Boolean = true, cardSet: Boolean = true): Boolean {
        // Returns the checkAccessRule verdict unchanged. True means the user is inside a blocked
        // window and nothing opens. False launches the gate and door commands on viewModelScope
        // without waiting for them.
        val result = checkAccessRule(userId)
        Timber.e("门禁检测结果 $result")

        if (!result)
            viewModelScope.launch {
                // Card swipes pass faceFlag false and the reader swiped as cardSet.
                ExpandFunManager.openGate(cardSet, faceFlag)
                ExpandFunManager.openDoor()
            }

        return result
    }

    /** 门禁策略检测 返回为true 就是无效卡片*/
    fun checkAccessRule(userId: String): Boolean {
        // 门禁规则列表
        val jsonData: List<AccessRuleBean> = KeyValueManager.accessRuleList
        Timber.e("开始门禁检测==用户id${userId}===门禁规则数量${jsonData}  ")


        try {
            // 获取当前日期 1 是星期日  2是星期一
            val currDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK).toString()
            for (data in jsonData) {
                // 星期几  1 到 7
                if (data.weeks.contains(currDay)) {
                    // 用户列表
                    if (data.userList.contains(userId)) {
                        // time_json is a JSON array of objects with beginTime and endTime in
                        // HH:mm; a missing key or bad JSON throws, and the catch below returns
                        // false, which lets the user through.
                        val times = JSONArray(data.time_json)
                        for (i in 0 until times.length()) {
                            val timeObject = times.getJSONObject(i)
                            val beginTime = timeObject.getString("beginTime")
                            val endTime = timeObject.getString("endTime")
                            // All three times are parsed from HH:mm alone, so they share one base
                            // date and compare as minutes of the day. Example: a window of 07:30
                            // to 08:00 with now at 07:45 gives begin ≤ now ≤ end, so the user is
                            // blocked. Both ends are inclusive, and a window whose end precedes
                            // its begin matches no time.
                            val beginMillis = TimeUtils.string2Millis(beginTime, "HH:mm")
                            val endMillis = TimeUtils.string2Millis(endTime, "HH:mm")
                            // 当前时间
                            val nowTime = TimeUtils.getNowString(
                                TimeUtils.getSafeDateFormat("HH:mm")
                            )
                            val nowTimeMillis = TimeUtils.string2Millis(nowTime, "HH:mm")
                            val isDoor = beginMillis <= nowTimeMillis && nowTimeMillis <= endMillis
                            Timber.e("门禁时间$nowTimeMillis     $beginMillis   $endMillis" + "  ${isDoor}")
                            // 在规则设定的时间段内
                            if (isDoor) return true
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
        // No matching weekday, user or window means the card or face is allowed.
        return false
    }

    /**
     * Runs on the caller's IO coroutine after the access check. A card linked to both a teacher
     * and a student produces both records.
     */
    fun cardAttDetail(
        teacher: TeacherEntity?,
        student: StudentEntity?,
        cardInfo: CardEntity?,
        picPath: String,
        cardCpuNo: String,
        attFlag: Boolean
    ) {

        if (teacher != null) {
            val teaAtt = createTeaAtt(teacher, cardInfo?.cardNo ?: "", cardCpuNo, picPath, DataConstants.ATT_TYPE_CARD)
            saveAttTeacher(teaAtt, teacher, attFlag)
        }
        if (student != null) {
            val stuAtt = createStuAtt(student, cardInfo?.cardNo ?: "", cardCpuNo, picPath, DataConstants.ATT_TYPE_CARD)
            saveAttStudent(stuAtt, student, attFlag)
        }

        //            什么都没查到  就是无权卡
        if (ObjectUtils.isEmpty(teacher) && ObjectUtils.isEmpty(student)) {
            saveAttException(cardCpuNo, picPath, DataConstants.ATT_TYPE_CARD, attFlag)
            AliLogManager.log(
                "刷卡考勤",
                "cardAttendance",
                "异常卡"
            )
        }
        // Stamped after the records, so a repeat swipe of the same card within 60 s skips saving,
        // unknown cards included.
        if (attFlag) {
            MyApplication.attListOneMinuteMap[cardCpuNo] = System.currentTimeMillis()
        }
    }

    /**异常处理*/
    private fun saveAttException(
        cpuNo: String, pic: String, attType: String, attFlag: Boolean = true
    ) {
        // Unknown cards show the device panel instead of a person; saveAttTeacher and
        // saveAttStudent clear it again.
        showDeviceInfo()
        TTSManager.speak("该卡未授权")

        // The card number itself is what the result panel shows.
        uiAttUser.postValue(UIAttUser("", cpuNo))

        // Display and speech happen on every swipe; the record is written only when attFlag
        // allows.
        if (!attFlag) return
        val config = KeyValueManager.config
        val attException = AttExceptionEntity(
            schoolId = config.schoolId,
            type = attType,
            pic = pic,
            cpuNo = cpuNo,
            imei = KeyValueManager.mac,
            padName = config.padName,
            clockTime = TimeUtils.getNowString()
        )
        // In test mode nothing is written to the database, here and in the other save methods.
        if (!MyApplication.isTest)
            allDataRepository.saveAttException(attException)
    }

    /**
     * 显示设备信息。
     */
    fun showDeviceInfo() {
        // Gathers the counts on IO and posts one multi-line string; trimIndent strips the shared
        // leading spaces.
        viewModelScope.launch(Dispatchers.IO) {
            val deviceInfoString = """
                 设备码:${KeyValueManager.mac}
                 软件版本:${AppUtils.getAppVersionName()}
                 学生数量:${allDataRepository.findAllStudentCount()}
                 教师数量:${allDataRepository.findAllTeacherCount()}
                 卡数量:${allDataRepository.findAllCardCount()}
                 人脸成功数量:${FacePassManager.findAllToken().size}
                 设备名称:${Build.MODEL}
        """.trimIndent()
            deviceInfo.postValue(deviceInfoString)
        }

    }

    private fun saveAttTeacher(
        teaAtt: AttTeacherEntity,
        teacher: TeacherEntity,
        attFlag: Boolean = true,
        faceUrl: String = ""
    ) {
        // Clears any device panel left over from an unknown-card swipe.
        deviceInfo.postValue("")

        // The faceUrl from the matched face record is preferred; card swipes pass none, so the
        // stored head picture is used.
        uiAttUser.postValue(UIAttUser(teacher.userId, teacher.name ?: "", faceUrl.ifEmpty {
            teacher.headPic ?: ""
        }))

        // Teachers are always spoken, with no checkCanReport interval.
        val speakContent = SpeakRuleManager.getTeacherSpeak(teacher)
        TTSManager.speak(speakContent)

        if (!attFlag) return
        if (!MyApplication.isTest)
            allDataRepository.saveAttTeacher(teaAtt)
    }

    private fun saveAttStudent(
        stuAtt: AttStudentEntity,
        student: StudentEntity,
        attFlag: Boolean = true,
        faceUrl: String = "",
        faceAtt: Boolean = false
    ) {

        deviceInfo.postValue("")
        // A non-empty class alias replaces the class name in the shown label.
        val classAliase = student.classAliase
        val className =
            if (classAliase.isEmpty()) student.className else classAliase
        uiAttUser.postValue(
            UIAttUser(
                student.studentId,
                "$className ${student.name}",
                faceUrl.ifEmpty {
                    student.headPic ?: ""
                })
        )
        val speakContent = SpeakRuleManager.getStudentSpeak(student)

        //        根据配置的播报间隔进行播报
        if (checkCanReport(speakContent, faceAtt)) {
            TTSManager.speak(speakContent, student.channel)
            //      推送给PC端报读
            val config = KeyValueManager.config
            // The PC reader push follows the same throttle as speech and is off in test mode.
            if (config.winReadEnable&&!MyApplication.isTest) {
                socketRead(0,student)
            }

        }
        if (!attFlag) return
        if (!MyApplication.isTest)
            allDataRepository.saveAttStudent(stuAtt)
        // Logged even in test mode, when nothing was saved.
        AliLogManager.log(
            "考勤流程", "saveAttStudent",
            "新增学生考勤" + stuAtt.toString()
        )
    }

    /**
     * 检测播报内容是否在设置的播报间隔内
     */
    fun checkCanReport(text: String, faceAtt: Boolean): Boolean {

//        只有人脸考勤才进行播报的间隔
        if (!faceAtt) return true
        // Throttling is keyed by the spoken text, not by student, so two students with the same
        // text share one interval.
        val config = KeyValueManager.config
        val faceReportInterval = config.faceReportInterval
        Timber.e("checkReport===开始检测报读  间隔设置:${faceReportInterval}")
//        不大于0 就是不限制 直接播报
        if (faceReportInterval <= 0) {
            AliLogManager.log("报读流程", "checkCanReport", "报读间隔为0  不进行限制")
            return true
        }

        if (!reportCheckMap.containsKey(text)) {
            Timber.e("checkReport===第一次报读 $text")
            reportCheckMap[text] = TimeUtils.getNowMills()
            return true
        }
        // Seconds since the text was last spoken, now minus the stored time. Example: an interval
        // of 30 with the last report 12 s ago gives 12 < 30, so it stays silent and the stored
        // time is kept, measuring the interval from the last real report.
        val seconds =
            TimeUtils.getTimeSpan(
                TimeUtils.getNowMills(), reportCheckMap[text]!!,
                TimeConstants.SEC
            )
        Timber.e("checkReport===检测报读间隔  配置文件 ${faceReportInterval}  实际间隔 ${seconds}")
        if (seconds < faceReportInterval) {
            return false
        } else {
            reportCheckMap[text] = TimeUtils.getNowMills()
            return true
        }
    }

    /**
     * Serialises the student's names, listen names, class data and the current HH:mm time to JSON,
     * then posts it on the pc_read_action channel of FlowEventBus inside a viewModelScope
     * coroutine. type is 0 from the only caller.
     */
    private fun socketRead(type:Int=0,stu: StudentEntity){

        val mInfo: MutableMap<String, Any?> = HashMap()
        mInfo["type"] = type
        mInfo["userName"] = stu.name ?: ""
        mInfo["listenName"] = stu.listenName ?: ""
        mInfo["userId"] = stu.studentId
        mInfo["time"] = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("HH:mm"))
        mInfo["gradeId"] = stu.gradeId
        mInfo["orgClassId"] = stu.classId
        mInfo["orgClassName"] = stu.className
        mInfo["orgClassAliase"] = stu.classAliase
        mInfo["orgClassListenName"] = stu.classListenName ?: ""
        val json = Gson().toJson(mInfo)
        viewModelScope.launch {
            FlowEventBus.post(FlowEventBus.pc_read_action, json)
        }
    }
    /**
     * Last report time per spoken text, written from IO coroutines; entries are never removed.
     */
    val reportCheckMap = ConcurrentHashMap<String, Long>()



    /**
     * Builds the photo name from day, hour, minute and second plus a two-digit random suffix.
     * Example: 15093012 plus 47 gives 1509301247.jpg, so two scans in the same second collide only
     * when the suffix repeats.
     */
    private fun savePic(saveFileFlag: Boolean = true): String {
        val config = KeyValueManager.config
        val picName = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("ddHHmmss")) +
                (10..99).random() + ".jpg"
        val attPicDirPath = DataConstants.getAttPicDirPath()
//        照片时间与当前时间小于三秒才保存
        if (System.currentTimeMillis() - cameraTime < 3000)
            // saveFileFlag is passed on, so CameraUtils decides whether the file is written; the
            // callback shows the frame as attPicBitmap.
            CameraUtils.saveTakePic(cameraData, "$attPicDirPath/$picName", saveFileFlag, config.picOration) {
                attPicBitmap.postValue(it)
            }
        else AliLogManager.log(
            "考勤流程",
            "savePic",
            "相机异常,本次不拍照"
        )
        // The month-and-school path is built and registered with AttPicManager even when the frame
        // was stale and nothing was saved. Example: school 12 gives /terminal/yyyyMM/12/name.jpg.
        val ossPath =
            "terminal/${TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyyMM"))}/${config.schoolId}/${picName}"
        if (!MyApplication.isTest)
            AttPicManager.put(picName, ossPath)
        return "/$ossPath"
    }

    /**
     * Each call starts another pair of looping coroutines, each on a new thread.
     */
    fun standPicTimer() {
        startPlayAds()
        startPlayAnnouncement()


    }

    private fun startPlayAds() {
        // Each carousel runs on its own dedicated thread and loops until viewModelScope is
        // cancelled, which then closes the thread.
        val dispatcher = newSingleThreadContext("carousel-stand-job")
        viewModelScope.launch(dispatcher) {
            while (true) {
                val  list = try {
                    allDataRepository.findAllAdsList()
                } catch (e: Exception) {
                    AliLogManager.log(
                        "待机图播放",
                        "startPlayAds",
                        "广告:异常了￥${e.localizedMessage}"
                    )
                    emptyList()
                }

                // No ads at all: wait 30 s and fetch again.
                if (list.isNullOrEmpty()) {
                    delay(30 * 1000)
                    continue
                }
                // Only type 1 entries feed the idle picture; their url holds a JSON array of
                // picture URLs.
                val pictureAds = list.filter { it.type==1 }
                AliLogManager.log(
                    "待机图播放",
                    "startPlayAds",
                    "广告:${pictureAds.size}"
                )

                var played = false
                for (ads in pictureAds) {
                    val picList =
                        ads.url?.let {
                            Gson().fromJson<List<String>>(
                                it,
                                TypeToken.getParameterized(List::class.java, String::class.java).type
                            )
                        }
                    picList?.forEach {
                        AliLogManager.log(
                            "待机图播放",
                            "standPicTimer",
                            "当前待机图片是$it"
                        )
                        // Waits playTime seconds before posting, so each picture replaces the
                        // previous one only after the delay, and the first one appears after one
                        // full playTime.
                        delay(ads.playTime * 1000L)
                        standPicUrl.postValue(it)
                        played = true
                    }
                }
                // Also when the type-1 ads hold no picture (a null url or an empty list).
                if (!played) {
                    standPicUrl.postValue("")
                    AliLogManager.log(
                        "待机图播放",
                        "standPicTimer",
                        "暂无待播放内容,休息一下"
                    )
                    delay(30 * 1000)
                }

            }
        }.invokeOnCompletion { dispatcher.close() }

    }

    private fun startPlayAnnouncement() {
        val dispatcher = newSingleThreadContext("carousel-announcement-job")
        viewModelScope.launch(dispatcher) {
            while (true) {
                val  list = try {
                    allDataRepository.findAllAdsList()
                } catch (e: Exception) {
                    AliLogManager.log(
                        "公告播放",
                        "startPlayAnnouncement",
                        "公告:异常了￥${e.localizedMessage}"
                    )
                    emptyList()
                }
                if (list.isNullOrEmpty()) {
                    delay(30 * 1000)
                    continue
                }
               // Type 4 entries with a non-empty picture list are announcements; the url is parsed
               // here and again below.
               val announcements= list.filter { it.type==4&&!it.url?.let { url ->
                   Gson().fromJson<List<String>>(
                       url,
                       TypeToken.getParameterized(List::class.java, String::class.java).type
                   )
               }.isNullOrEmpty()}
                AliLogManager.log(
                    "公告播放",
                    "startPlayAnnouncement",
                    "公告:${announcements.size}"
                )
                for (ads in announcements) {
                    val picList =
                        ads.url?.let {
                            Gson().fromJson<List<String>>(
                                it,
                                TypeToken.getParameterized(List::class.java, String::class.java).type
                            )
                        }
                    picList?.forEach {
                        AliLogManager.log(
                            "公告待机图播放",
                            "standPicTimer",
                            "当前公告图片是$it"
                        )
                        // Unlike the ads loop, the picture is posted first and then held for
                        // playTime seconds.
                        announcementPicUrl.postValue(it)
                        delay(ads.playTime * 1000L)
                    }
                }
                AliLogManager.log(
                    "公告播放",
                    "startPlayAnnouncement",
                    "公告:${announcements.size}   ${announcements.isEmpty()}")
                // An empty announcement list clears the image and waits 30 s; otherwise the loop
                // fetches again at once after the last picture.
                if (announcements.isEmpty()) {
                    announcementPicUrl.postValue("")
                    AliLogManager.log(
                        "公告待机图播放",
                        "standPicTimer",
                        "暂无待播放内容,休息一下 aa"+announcements.size
                    )
                    delay(30 * 1000)
                }

            }
        }.invokeOnCompletion { dispatcher.close() }

    }

    /**
     * Restarted on every scan. After 10 s the result panel, device info and photo clear, and after
     * config.waitTime more seconds the idle screen shows. Example: a waitTime of 20 shows it 30 s
     * after the last scan. waitTime is read when the job starts.
     */
    fun startStandJob() {
        standJob?.cancel()
        val config = KeyValueManager.config
        standJob = viewModelScope.launch {
            delay(10000)
            deviceInfo.postValue("")
            uiAttUser.postValue(null)
            attPicBitmap.postValue(null)
            delay(config.waitTime * 1000L)
            standFlag.postValue(true)
        }
    }
}
