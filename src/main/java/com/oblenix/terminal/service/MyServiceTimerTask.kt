/*
 * Runs the service's background loops as MyService extensions: a speech-task poll every 2 seconds,
 * a heartbeat every 30 seconds, face-library sync every minute, and attendance-record and
 * attendance-picture uploads every 10 seconds. Each loop gets its own single-thread dispatcher
 * inside lifecycleScope, and that thread is closed when the loop's job completes. The loops share
 * allDataRepository, AttPicManager, FailFaceManager and the in-memory "ossSts" cache. Picture and
 * screenshot uploads go through getOssSts for credentials, which then hands each file to upOss.
 */
package com.oblenix.terminal.service

import androidx.lifecycle.lifecycleScope
import com.oblenix.terminal.util.aliyun.log.AliLogManager
import com.oblenix.terminal.util.bean.LogBean
import com.oblenix.terminal.util.bean.SpeechDataBean
import com.oblenix.terminal.util.datastore.FailFaceManager
import com.oblenix.terminal.util.datastore.KeyValueManager
import com.oblenix.terminal.util.face.FacePassManager
import com.oblenix.terminal.util.network.bean.ResultBean
import com.oblenix.terminal.util.other.DataConstants
import com.oblenix.terminal.util.other.TTSManager
import com.oblenix.util.aliyun.oss.OssBeans
import com.oblenix.util.aliyun.oss.OssUtil
import com.oblenix.util.ext.toJson
import com.oblenix.util.mmkv.AttPicManager
import com.blankj.utilcode.util.CacheMemoryStaticUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ThrowableUtils
import com.blankj.utilcode.util.TimeUtils
import com.drake.net.Get
import com.drake.net.Post
import com.google.gson.Gson
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import mcv.facepass.FacePassException

/**
 * 轮询
 * 获取上报播读任务
 */
fun MyService.speechTimer() {
    // A separate thread per loop means a slow request here cannot hold up the other timers;
    // invokeOnCompletion closes this thread once lifecycleScope cancels the loop.
    val dispatcher = newSingleThreadContext("speech-job")
    lifecycleScope.launch(dispatcher)
    {
        while (true) {
            // The delay comes before the request, so the first poll happens 2 seconds after start;
            // it sits outside the try, so cancellation during the wait ends the loop.
            delay(2000)
            try {
                if (NetworkUtils.isAvailable()) {
                    // 获取上报播读任务
                    val speechRes = Get<ResultBean<SpeechDataBean>>("https://api.terminal.example/tmn-data/speech-list").await()
                    // A null list means nothing to speak; each item's speakText goes to TTSManager
                    // in the order the server returned it.
                    speechRes.list?.forEach {
                        TTSManager.speak(it.speakText)
                    }
                }
            } catch (e: Exception) {
                // The failure is only logged, and the loop carries on with its next round.
                val exception = ThrowableUtils.getFullStackTrace(e)
                AliLogManager.log("定时任务==获取扫码打卡报读队列(2秒)", "speechTimer", "异常:$exception")
            }
        }
    }.invokeOnCompletion { dispatcher.close() }
}

/**
 * 轮询
 * 心跳方法 30s循环执行一次
 * 1.执行心跳任务
 * 2.全量数据未获取成功时 重新获取全量数据
 */
fun MyService.heartTimer() {
    val dispatcher = newSingleThreadContext("heart-job")
    lifecycleScope.launch(dispatcher)
    {
        // The first heartbeat runs 30 seconds after start; the delay at the end of each round
        // makes the period round time plus 30 seconds.
        delay(30 * 1000)
        while (true) {
            try {
                if (NetworkUtils.isAvailable()) {
                    // 1.执行心跳任务
                    executeTask()
                }
                // Checked whether or not the network is up, so the full-data retry repeats every
                // round until getAllDataFlag is true.
                if (!getAllDataFlag) {
                    // 2.重新获取全量数据
                    getAllData()
                }
            } catch (e: Exception) {
                val exception = ThrowableUtils.getFullStackTrace(e)
                AliLogManager.log("定时任务==心跳(30秒)", "heartTimer", "异常:$exception")
            }
            // Outside the try, so a failed round still waits the full 30 seconds.
            delay(30 * 1000)
        }
    }.invokeOnCompletion { dispatcher.close() }
}

/**
 * 定时任务 一分钟触发 1.校验人脸和用户关系   2.删除人脸底库多余token  3.同步人脸数据(新增人脸)
 * 同步人脸数据队列
 * @return [Unit]
 */
fun MyService.faceTimer() {
    val dispatcher = newSingleThreadContext("face-job")
    lifecycleScope.launch(dispatcher)
    {
        while (true) {
            // Waits first, so the first sync runs one minute after start.
            delay(60 * 1000)
            val schoolId = KeyValueManager.config.schoolId
            // An unbound device only writes this log, and it repeats every minute while schoolId
            // stays empty; the condition below skips the sync too.
            if (schoolId.isEmpty()) {
                //设备未绑定学校状态,不进行人脸检测
                AliLogManager.log("定时任务==人脸数据同步(注册删除等)(一分钟一次)", "faceTimer", "设备未绑定学校状态,不进行人脸检测")
            }
            // Sync also needs FacePassManager.initSus, so nothing touches the face library before
            // that flag is true.
            if (schoolId.isNotEmpty() && NetworkUtils.isAvailable() && FacePassManager.initSus) {
                try {
                    // Runs before any download, since downloads write into the face directory.
                    DataConstants.checkFaceDirPath()
                    // 1.校验下人脸和用户关系 (如果人脸没有用户使用 或删除)
                    checkUserFaceInvalid()
                    // 2.校验token 如果人脸底库token  本地数据库不是用的token 给他剔除
                    checkTokenInvalid()
                    // Face URLs that have no engine token yet are the ones still to be registered.
                    val findNoTokenFaceUrlList = allDataRepository.findNoTokenFaceUrlList()
                    // Set only in the success callback of addFace; the report after the loop
                    // depends on it.
                    var anyFaceAdded = false
                    findNoTokenFaceUrlList.forEach {
                        try {
                            val facePath = DataConstants.getFacePath(it)
                            // A non-empty FailFaceManager entry means an earlier registration
                            // failed, and such URLs are skipped on every later round until that
                            // entry goes away.
                            if (StringUtils.isEmpty(FailFaceManager.get(it))) {
                                // 不在失败记录中的人脸 才去下载或添加
                                if (!FileUtils.isFileExists(facePath)) {
                                    // 文件不存在 要先下载
                                    Get<File>(it) {
                                        // Directory and name both come from facePath, so the
                                        // download lands exactly where getFacePath points.
                                        setDownloadDir(File(facePath).parent)
                                        setDownloadFileName(File(facePath).name)
                                    }.await()
                                }
                                // On success the token and time are saved against the URL; on
                                // failure the error is recorded under the URL and the local file
                                // is deleted.
                                FacePassManager.addFace(facePath, { token ->
                                    // 注册成功 保存人脸token
                                    allDataRepository.upFaceToken(it, token, TimeUtils.getNowString())
                                    anyFaceAdded = true
                                }, { error ->
                                    // 注册失败 记录失败人脸 删除本地文件
                                    FailFaceManager.put(it, "$error")
                                    FileUtils.delete(facePath)
                                })
                            }
                        } catch (e: Exception) {
                            // Catching per face keeps one bad download or registration from
                            // stopping the rest of the list.
                            AliLogManager.log("同步人脸信息", "syncAllFace", "单个异常(下次继续):" + ThrowableUtils.getFullStackTrace(e))
                        }
                    }
                    // 记录需要注册人脸数量 和注册成功数量，进行日志上传
                    if (findNoTokenFaceUrlList.isNotEmpty() && anyFaceAdded) {
                        val content = "本次人脸注册成功,全部需要注册的数量${findNoTokenFaceUrlList.size},人脸数据已上报,请查看人脸上报数据,验证成功数量"
                        val bean = LogBean(type = "人脸注册", content = content)
                        val toJson = bean.toJson()
                        sendSocketLog(toJson)
                        // 上传全量数据
                        upAllData()
                    }
                } catch (e: Throwable) {
                    AliLogManager.log("同步人脸信息", "syncAllFace", "异常(下次继续):" + ThrowableUtils.getFullStackTrace(e))
                }
            }
        }
    }.invokeOnCompletion { dispatcher.close() }
}

/**
 * 检测清理人脸信息
 */
fun MyService.checkUserFaceInvalid() {
    // A face row is deleted only when its userId counts zero in all three user tables; counts of
    // 0, 0 and 1, for example, keep it.
    val filter = allDataRepository.findAllFaceList()
    filter.forEach {
        val userId = it.userId
        val faceUrl = it.faceUrl
        val teaCount = allDataRepository.findTeaCountById(userId)
        val stuCount = allDataRepository.findStuCountById(userId)
        val stuDefineCount = allDataRepository.findUserStuDefineCountById(userId)
        if (stuCount == 0L && teaCount == 0L && stuDefineCount == 0L) {
            allDataRepository.delFaceByUrl(faceUrl)
        }
    }
}

/**
 * @Description 检测人脸token 如果人脸数据走了  那底库也删除
 * @return [Unit]
 */
@Throws(FacePassException::class)
fun MyService.checkTokenInvalid() {
    val list = allDataRepository.findAllTokenList()
    val groupTokenList = FacePassManager.findAllToken()
    // Set difference: engine tokens [a,b,c] against database tokens [a,c] give [b]; list.contains
    // scans the whole list for each token.
    val noExistTokenList = groupTokenList.filter { !list.contains(it) }
    // Called even when the difference is empty; only the log below depends on a non-empty list.
    FacePassManager.delToken(noExistTokenList)
    val bean = LogBean(type = "人脸定时-token校验", content = "删除人脸库多余token,数量${noExistTokenList.size},原因:人脸底库存在,但是数据库不存在,所以删除")
    val toJson = bean.toJson()
    if (noExistTokenList.isNotEmpty()) {
        sendSocketLog(toJson)
    }
}

/**
 * 定时任务上传考勤队列
 * 1.上传学生考勤信息
 * 2.上传老师考勤信息
 * 3.上传异常考勤信息
 * @return [Unit]
 */
fun MyService.upAtt() {
    val dispatcher = newSingleThreadContext("up-att-job")
    lifecycleScope.launch(dispatcher)
    {
        // The first upload runs 10 seconds after start.
        delay(10 * 1000)
        while (true)
        {
            // Each upload call launches its own IO coroutine; this loop waits for all three before
            // its next round, so rows still being posted are not posted again.
            if (KeyValueManager.config.schoolId.isNotEmpty() && NetworkUtils.isAvailable()) {
                // The three uploads run at the same time on IO; the delay below starts only after
                // the slowest of them finishes.
                listOf(upStuAtt(), upTeaAtt(), upExAtt()).joinAll()
            }
            delay(10 * 1000)
        }
    }.invokeOnCompletion { dispatcher.close() }
}

fun MyService.upTeaAtt(): Job {
    return lifecycleScope.launch(Dispatchers.IO) {
        try {
            val list = allDataRepository.findAllTeacherAttList()
            // A null or empty list returns straight away, with no request and no log.
            if (list.isNullOrEmpty()) {
                return@launch
            }
            val sus = Post<ResultBean<Any>>("https://api.terminal.example/tmn-data/up-teacher-att") {
                // The whole list goes out as one JSON body in a single request.
                json(list.toJson())
            }.await()
            // Rows are deleted only when flag is true; otherwise they stay and are sent again next
            // round. A null id is mapped to 0L.
            if (sus.flag) {
                //上传成功
                val numbers = list.map { it.id ?: 0L }
                allDataRepository.delTeacherAttByIdList(numbers)
            }
            // Written on both success and failure, and it contains the result and every record
            // sent.
            val content = "上传教师记录结果$sus,数量${list.size},数据 $list"
            AliLogManager.log("定时任务==上传考勤记录(10秒一次)", "upAtt", content)
        } catch (e: Exception) {
            val exception = ThrowableUtils.getFullStackTrace(e)
            AliLogManager.log("定时任务==上传教師考勤记录(10秒一次)", "upTeaAttTimer", "异常:$exception")
        }
    }
}

fun MyService.upStuAtt(): Job {
    return lifecycleScope.launch(Dispatchers.IO) {
        try {
            val list = allDataRepository.findAllStudentAttList()
            // Same flow as the teacher upload: return when empty, post all rows, delete them only
            // when flag is true.
            if (list.isNullOrEmpty()) {
                return@launch
            }
            val sus = Post<ResultBean<Any>>("https://api.terminal.example/tmn-data/up-student-att") {
                json(list.toJson())
            }.await()
            if (sus.flag) {
                //上传成功
                val numbers = list.map { it.id ?: 0L }
                allDataRepository.delStudentAttByIdList(numbers)
            }
            val content = "上传学生记录结果$sus,数量${list.size},数据 $list"
            AliLogManager.log("定时任务==上传考勤记录(10秒一次)", "upAtt", content)
        } catch (e: Exception) {
            val exception = ThrowableUtils.getFullStackTrace(e)
            AliLogManager.log("定时任务==上传学生考勤记录(10秒一次)", "upStuAttTimer", "异常:$exception")
        }
    }
}

fun MyService.upExAtt(): Job {
    return lifecycleScope.launch(Dispatchers.IO) {
        try {
            val list = allDataRepository.findAllExceptionAttList()
            // Same flow again, except that no log is written after a normal response, only on
            // exception.
            if (list.isNullOrEmpty()) {
                return@launch
            }
            val sus = Post<ResultBean<Any>>("https://api.terminal.example/tmn-data/up-exception-att") {
                json(list.toJson())
            }.await()
            if (sus.flag) {
                //上传成功
                val numbers = list.map { it.id ?: 0L }
                allDataRepository.delExceptionAttByIdList(numbers)

            }
        } catch (e: Exception) {
            val exception = ThrowableUtils.getFullStackTrace(e)
            AliLogManager.log("定时任务==上传异常考勤记录(10秒一次)", "upStuAttTimer", "异常:$exception")
        }
    }
}

/**
 * 定时任务上传考勤图片队列
 * @return [Unit]
 */
fun MyService.upAttPicTimer() {
    val dispatcher = newSingleThreadContext("up-att-pic-job")
    lifecycleScope.launch(dispatcher)
    {
        // The first picture upload runs 10 seconds after start.
        delay(10 * 1000)
        while (true) {
            val schoolId = KeyValueManager.config.schoolId
            val netStatus = NetworkUtils.isAvailable()
            if (schoolId.isNotEmpty() && netStatus) {
                try {
                    // 执行任务
                    val attPicDirPath = DataConstants.getAttPicDirPath()
                    // Runs before the snapshot below, so entries whose file is missing or too
                    // small are dropped rather than uploaded.
                    delInvalidPic()
                    val allPic = AttPicManager.getAllPic()
                    // getOssSts launches its own IO coroutine and returns at once, so this loop
                    // does not wait for the uploads to finish.
                    getOssSts { ossBean ->
                        // 逐个上传考勤图片 成功后删除记录和本地文件
                        allPic.forEach { (key, value) ->
                            upOss("$attPicDirPath/$key", value.orEmpty(), ossBean) {
                                // The record and the file are removed only in upOss's success
                                // callback; a failed upload keeps both for the next round.
                                AttPicManager.remove(key)
                                FileUtils.delete("$attPicDirPath/$key")
                            }
                        }
                    }
                } catch (e: Exception) {
                    val exception = ThrowableUtils.getFullStackTrace(e)
                    AliLogManager.log("定时任务==上传考勤图片(10秒一次)", "upAttPicTimer", "异常:$exception")
                }
            }
            // Outside the try, so a failed round still waits 10 seconds.
            delay(10 * 1000)
        }
    }.invokeOnCompletion { dispatcher.close() }
}

fun MyService.delInvalidPic() {
    val allPic = AttPicManager.getAllPic()
    val attPicDirPath = DataConstants.getAttPicDirPath()
    allPic.forEach {
        val key = it.key
        val value = it.value
        val fileByPath = FileUtils.getFileByPath("$attPicDirPath/$key")
        // A file is kept only if it exists and has at least 100 bytes; a 99-byte file is deleted
        // along with its record.
        if (!(fileByPath.exists() && fileByPath.length() >= 100)) {
            fileByPath.delete()
            AttPicManager.remove(key)
            AliLogManager.log("定时任务==上传考勤图片(10秒一次)", "upAttPicTimer", "文件不存在 删除key: $key")
        }
    }
}

/**
 * 获取oss sts
 * @param sus Function1<[OssBeans], [Unit]>
 * @return [Unit]
 */
fun MyService.getOssSts(sus: (OssBeans) -> Unit) {
    lifecycleScope.launch(Dispatchers.IO) {
        try {
            // The credentials are cached as a JSON string, so a cache hit is parsed below and no
            // request is made.
            val ossStsCache = CacheMemoryStaticUtils.get("ossSts") as String?
            val ossRes = if (ossStsCache.isNullOrEmpty()) {
                val ossStsRes = Get<ResultBean<OssBeans>>("https://api.terminal.example/config/get-android-oss-sts").await()
                // With CacheMemoryStaticUtils the save time is in seconds, so the credentials are
                // reused for 3000 seconds (50 minutes).
                CacheMemoryStaticUtils.put("ossSts", ossStsRes.data?.toJson(), 3000)
                ossStsRes.data
            } else {
                Gson().fromJson(ossStsCache, OssBeans::class.java)
            }
            // If the server returned no data, this throws, the catch logs it, and sus is never
            // called; otherwise sus runs on this IO coroutine.
            sus(ossRes!!)
        } catch (e: Exception) {
            AliLogManager.log("获取ossSts", "getOssSts", "异常: ${ThrowableUtils.getFullStackTrace(e)}")
        }
    }
}

/**
 * 上传截图
 * @param ossPath String   上传路径
 * @return [Unit]
 */
fun MyService.upScreenShot(ossPath: String) {
    // The screenshot always has the fixed name screenShot.png, and a file of 1 byte or less counts
    // as missing.
    val fileByPath = FileUtils.getFileByPath(DataConstants.getScreenShotPath() + "screenShot.png")
    if (fileByPath.exists() && fileByPath.length() > 1) {
        getOssSts {
            // The local screenshot is deleted only after the upload succeeds.
            upOss(fileByPath.absolutePath, ossPath, it) { fileByPath.delete() }
        }
    } else {
        // When there is no usable file, the failure is reported over the socket log instead of
        // being uploaded.
        val bean = LogBean(type = "实时任务下发", content = "屏幕截图:上传失败:截图文件不存在||截图失败")
        val toJson = bean.toJson()
        sendSocketLog(toJson)
    }
}

/**
 * 客户端直传 oss
 * @param filePath String   文件实际路径
 * @param ossPath String    目标路径
 * @param ossBean OssBeans  oss凭证
 * @param sus Function0<Unit>  上传成功回调
 * @return [Unit]
 */
fun MyService.upOss(filePath: String, ossPath: String, ossBean: OssBeans, sus: () -> Unit) {
    // On success sus runs before the log; on failure the error is only logged, so no retry happens
    // here and the local file stays.
    OssUtil.upFile(this, ossPath, filePath, ossBean, {
        sus()
        AliLogManager.log("上传oss", "upOss", "上传成功: $ossPath")
    }, {
        AliLogManager.log("上传oss", "upOss", "上传失败: $it")
    })
}
