/*
 * Tests of MyService's jobs against the test server. They cover the full sync and its effects on
 * volume, power schedule and config events, heartbeat tasks for each cmd, attendance uploads that
 * keep records on failure, photo uploads with a size rule, queued speech, a failed TTS start,
 * version reporting and a refused face licence. Each test starts the service through start(),
 * which stores the controller so that tearDown destroys it. Server requests are read per path
 * through got, and most checks compare against counts taken before the action, because the
 * server's history is shared between tests.
 */
package com.oblenix.terminal

import android.app.Application
import android.media.AudioManager.STREAM_MUSIC
import android.speech.tts.TextToSpeech
import androidx.test.core.app.ApplicationProvider
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.VolumeUtils
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.oblenix.terminal.data.room.entity.AttExceptionEntity
import com.oblenix.terminal.data.room.entity.AttStudentEntity
import com.oblenix.terminal.data.room.entity.AttTeacherEntity
import com.oblenix.terminal.data.room.entity.CardEntity
import com.oblenix.terminal.data.room.entity.StudentEntity
import com.oblenix.terminal.data.room.entity.TeacherEntity
import com.oblenix.terminal.data.room.entity.TerminalConfig
import com.oblenix.terminal.data.room.entity.UserFaceEntity
import com.oblenix.terminal.service.MyService
import com.oblenix.terminal.service.checkAppVersion
import com.oblenix.terminal.service.executeTask
import com.oblenix.terminal.service.getAllData
import com.oblenix.terminal.service.upExAtt
import com.oblenix.terminal.service.upStuAtt
import com.oblenix.terminal.service.upTeaAtt
import com.oblenix.terminal.util.datastore.KeyValueManager
import com.oblenix.terminal.util.face.FacePassManager
import com.oblenix.terminal.util.network.bean.TaskStuInfoBean
import com.oblenix.terminal.util.network.bean.TaskTeaInfoBean
import com.oblenix.terminal.util.other.DataConstants
import com.oblenix.terminal.util.other.FlowEventBus
import com.oblenix.terminal.util.other.TTSManager
import com.oblenix.terminal.viewmodels.AttendanceViewModel
import com.oblenix.util.apputil.SmtManager
import com.oblenix.util.mmkv.AttPicManager
import java.io.File
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowTextToSpeech

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowNetworkUtils::class])
class ServiceJobsTest {
    private val server get() = TestEnv.server
    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Set by start and destroyed in tearDown; it stays null in tests that never start the service.
     */
    private var ctl: ServiceController<MyService>? = null

    @Before
    fun setUp() {
        TestEnv.start()
        File(TestEnv.serialDir, "ttyS1").createNewFile() // the gate's port, written by initConfig
    }

    @After
    fun tearDown() {
        ctl?.destroy()
    }

    private fun start(): MyService =
        Robolectric.buildService(MyService::class.java).create().startCommand(0, 1).also { ctl = it }.get()

    private fun <T> io(block: () -> T): T = runBlocking(Dispatchers.IO) { block() }

    /**
     * Request records the server holds for the path, each a JSON object with fields such as body
     * and params; the list is empty when none arrived.
     */
    private fun got(path: String): List<JsonObject> =
        server.received().getAsJsonArray(path)?.map { it.asJsonObject } ?: emptyList()

    /** The TTS engine started as MainActivity's resume starts it, reporting ready. */
    private fun speechReady(): ShadowTextToSpeech {
        TTSManager.init(app)
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).also {
            it.onInitListener.onInit(TextToSpeech.SUCCESS)
        }
    }

    @Test
    fun fullSyncFillsAppliesAndUnboundEmpties() {
        // The server's unchanged data, restored in finally so that later tests see the bound
        // school again.
        val original = File("stubs/standin/server/all-data.json").readText()
        val events = AtomicInteger()
        // UNDISPATCHED runs the subscriber until its first suspension straight away, so it is
        // listening before the service can post config_action.
        val sub = CoroutineScope(Dispatchers.Default).launch(start = CoroutineStart.UNDISPATCHED) {
            FlowEventBus.subscribe<String>("config_action") { events.incrementAndGet() }
        }
        val svc = start()
        val repo = svc.allDataRepository
        // The volume is set to zero, so the sync's change to it can be seen.
        VolumeUtils.setVolume(STREAM_MUSIC, 0, 0)
        val ups = got("/tmn-data/up-all-data").size
        try {
            svc.getAllData()
            // One config event and a new up-all-data post together mark the first sync as
            // finished.
            assertTrue(TestEnv.waitFor { events.get() == 1 && got("/tmn-data/up-all-data").size > ups })
            io {
                assertEquals(3L, repo.findAllStudentCount())
                assertEquals(2L, repo.findAllTeacherCount())
                assertEquals(5L, repo.findAllCardCount())
                assertEquals(2, repo.findAllAdsList().size)
                assertEquals(4, repo.findAllFaceList().size)
                assertEquals(1, repo.findAllUserStuDefineList().size)
            }
            assertEquals("school-001", KeyValueManager.config.schoolId)
            assertEquals(listOf("t-1002"), KeyValueManager.accessRuleList.single().userList)
            val max = VolumeUtils.getMaxVolume(STREAM_MUSIC)
            // Volume is 80 percent of the maximum, rounded up: for example, a maximum of 7 gives
            // (560 + 99) / 100 = 6, that is, 5.6 rounded up.
            assertEquals((80 * max + 99) / 100, VolumeUtils.getVolume(STREAM_MUSIC))
            val power = shadowOf(app).broadcastIntents.single { it.action == "android.intent.action.setpoweronoff" }
            // The last two ints of timeon and timeoff are hour and minute: on at 06:30 and off at
            // 22:00, matching the timing switch below.
            assertEquals(listOf(6, 30), power.getIntArrayExtra("timeon")!!.takeLast(2))
            assertEquals(listOf(22, 0), power.getIntArrayExtra("timeoff")!!.takeLast(2))
            assertEquals(listOf("22:00", "06:30", "1"), SmtManager.smdt!!.timingSwitch)

            val unbound = JsonParser.parseString(original).asJsonObject
            // An empty school id and an empty boot time list make the device unbound for the
            // second sync.
            unbound.getAsJsonObject("config").addProperty("schoolId", "")
            unbound.getAsJsonObject("config").add("bootTimeList", JsonArray())
            server.setData(unbound.toString())
            svc.getAllData()
            assertTrue(TestEnv.waitFor { events.get() == 2 })
            io {
                // Unbinding empties the student, teacher and card tables, and the checks below
                // show that faces and ads are emptied too.
                assertEquals(0L, repo.findAllStudentCount() + repo.findAllTeacherCount() + repo.findAllCardCount())
                assertTrue(repo.findAllFaceList().isEmpty() && repo.findAllAdsList().isEmpty())
            }
            // no boot times: off at the end of work, on at its start
            assertEquals(listOf("19:00", "07:00", "1"), SmtManager.smdt!!.timingSwitch)
            // an event posted without suspending reaches the subscriber too, once the screens' subscribers took the last
            assertTrue(TestEnv.waitFor { FlowEventBus.tryPost("config_action", "") })
            assertTrue(TestEnv.waitFor { events.get() == 3 })
        } finally {
            server.setData(original)
            sub.cancel()
        }
    }

    @Test
    fun heartTasksOfEachCmdRun() {
        val svc = start()
        val repo = svc.allDataRepository
        val ups = got("/tmn-data/up-all-data").size
        // A unique object path, so that an image stored by an earlier run cannot satisfy the
        // check.
        val shot = "shots/${System.nanoTime()}.png"
        server.queueTask("""{"cmd":"get_all_data","data":""}""")
        server.queueTask("""{"cmd":"up_all_data","data":""}""")
        server.queueTask("""{"cmd":"screenshot","data":"$shot"}""")
        server.queueTask("""{"cmd":"no_such_cmd","data":"x"}""")
        svc.executeTask()
        // All four tasks are checked together: students loaded, two extra up-all-data posts, the
        // screenshot stored under the unique path, and the log line for the unknown cmd.
        assertTrue(TestEnv.waitFor {
            io { repo.findAllStudentCount() } == 3L && got("/tmn-data/up-all-data").size >= ups + 2 &&
                server.objectBytes(shot) != null && ShadowLog.getLogs().any { it.msg.contains("未知任务") }
        })

        // An app version that differs from the running one, so the check_version task posts
        // change-version.
        KeyValueManager.config = KeyValueManager.config.copy(appVersion = "0.1")
        val versions = got("/tmn-data/change-version").size
        val gson = Gson()
        fun task(cmd: String, data: Any, del: Boolean = false) =
            server.queueTask(gson.toJson(mapOf<String, Any>("cmd" to cmd, "data" to (data as? String ?: gson.toJson(data)), "delFlag" to del)))
        task("student", TaskStuInfoBean("s-9001", StudentEntity("s-9001", name = "新同学", cardNo = "E9000001"),
            listOf(UserFaceEntity("https://api.terminal.example/files/face-s-9001.png", "s-9001")), null,
            listOf(CardEntity("card-9", "0009001", "E9000001", "s-9001"))))
        task("teacher", TaskTeaInfoBean("t-9001", TeacherEntity("t-9001", name = "新老师", cardNo = "E9000002"), null,
            listOf(CardEntity("card-10", "0009002", "E9000002", "t-9001"))))
        task("student", "s-2001", true)
        task("teacher", "t-1002", true)
        task("check_version", "")
        svc.executeTask()
        assertTrue(TestEnv.waitFor { // each waits for its task's last step
            io {
                // Deleting s-2001 and t-1002 also removes their faces and cards, which the
                // cpu-number lookups here and below check.
                repo.findCardByCpuNo("E9000001") != null && repo.findCardByCpuNo("E9000002") != null &&
                    repo.findAllFaceList().none { it.userId == "s-2001" } && repo.findCardByCpuNo("C0A1B2C4") == null
            } && got("/tmn-data/change-version").size > versions
        })
        io {
            assertEquals("新同学", repo.findStudentByCardNo("E9000001")?.name)
            assertEquals("新老师", repo.findTeacherByCardNo("E9000002")?.name)
            assertEquals("s-9001", repo.findOneByFaceUrl("https://api.terminal.example/files/face-s-9001.png")?.userId)
            assertTrue(repo.findStudentListByIds(listOf("s-2001")).isEmpty() && repo.findTeacherListByIds(listOf("t-1002")).isEmpty())
            assertNull(repo.findCardByCpuNo("D1000001"))
        }
    }

    @Test
    fun attendanceUploadDeletesOnlyWhenAccepted() {
        val svc = start()
        val repo = svc.allDataRepository
        io {
            repo.saveAttStudent(AttStudentEntity(memberId = "s-2001", clockTime = "2025-04-16 07:30:00"))
            repo.saveAttTeacher(AttTeacherEntity(memberId = "t-1001", clockTime = "2025-04-16 07:31:00"))
            repo.saveAttException(AttExceptionEntity(cpuNo = "E0000001", clockTime = "2025-04-16 07:32:00"))
        }
        val paths = listOf("/tmn-data/up-student-att", "/tmn-data/up-teacher-att", "/tmn-data/up-exception-att")
        fun upload() = svc.run { upStuAtt(); upTeaAtt(); upExAtt() }
        fun left() = io { listOf(repo.findAllStudentAttList().size, repo.findAllTeacherAttList().size, repo.findAllExceptionAttList().size) }
        try {
            paths.forEach { server.fail(it, true) }
            val before = paths.map { got(it).size }
            upload()
            assertTrue(TestEnv.waitFor { paths.indices.all { got(paths[it]).size > before[it] } })
            // A short pause gives any deletion that would follow a refused upload time to happen
            // before the counts are taken.
            Thread.sleep(300)
            // Each table still holds its single record, because the server refused all three
            // uploads.
            assertEquals(listOf(1, 1, 1), left())
        } finally {
            // Failure mode is switched off in finally, so other tests get normal responses.
            paths.forEach { server.fail(it, false) }
        }
        upload()
        assertTrue(TestEnv.waitFor { left() == listOf(0, 0, 0) })
        // The last body received on each path names the record it carried.
        val bodies = paths.map { got(it).last().get("body").toString() }
        assertTrue(bodies[0].contains("s-2001") && bodies[1].contains("t-1001") && bodies[2].contains("E0000001"))
    }

    @Test
    fun photoSavedAtPunchIsUploadedAndStaleEntriesDropped() {
        KeyValueManager.config = TerminalConfig(schoolId = "school-001")
        val svc = start()
        speechReady()
        val vm = AttendanceViewModel(svc.allDataRepository)
        // A frame of 640 × 480 × 3 / 2 = 460 800 bytes, filled with a repeating pattern from 0 to
        // 250, stored as the next punch photo.
        vm.takePicListener.onTakePic(ByteArray(640 * 480 * 3 / 2) { (it % 251).toByte() })
        // A card number unique to this run, so the punch it triggers is new.
        vm.cardAttendance("E" + System.nanoTime())
        assertTrue(TestEnv.waitFor { AttPicManager.getAllPic().isNotEmpty() })
        val (name, ossPath) = AttPicManager.getAllPic().entries.single()
        val dir = DataConstants.getAttPicDirPath()
        assertTrue(File(dir, name).length() >= 100)
        // Three staged entries test the size rule: a file that does not exist, one of 99 bytes and
        // one of exactly 100 bytes; only the 100-byte file may reach the server, and all three
        // entries must leave the map.
        for ((file, size) in listOf("missing.jpg" to -1, "tiny.jpg" to 99, "edge.jpg" to 100)) {
            if (size >= 0) File(dir, file).writeBytes(ByteArray(size) { 7 })
            AttPicManager.put(file, "terminal/test/$file")
        }
        // upAttPicTimer's first round runs 10 s after the service starts
        assertTrue(TestEnv.waitFor(25000) { AttPicManager.getAllPic().isEmpty() })
        assertTrue(server.objectBytes(ossPath!!)!!.size >= 100)
        assertEquals(100, server.objectBytes("terminal/test/edge.jpg")?.size)
        assertNull(server.objectBytes("terminal/test/tiny.jpg"))
        // Uploaded files and undersized files are both deleted from local storage.
        assertFalse(File(dir, name).exists() || File(dir, "tiny.jpg").exists() || File(dir, "edge.jpg").exists())
    }

    @Test
    fun queuedSpeechIsSpoken() {
        start()
        val tts = speechReady()
        // The nanoTime suffix makes the text unique, so a line spoken by an earlier test cannot
        // match it.
        val text = "请张小明同学到校门口 ${System.nanoTime()}"
        server.queueSpeech(Gson().toJson(mapOf("userId" to "s-2001", "name" to "张小明", "listenName" to "张小明",
            "aliase" to "", "classId" to "c-1", "className" to "一年级1班", "classAliase" to "一(1)班",
            "classListenName" to "一年级一班", "speakText" to text, "speechTime" to "2025-04-16 07:30:00")))
        assertTrue(TestEnv.waitFor(8000) { text in tts.spokenTextList })
    }

    @Test
    fun speechGoesOnWhenTheEngineFailsToStart() {
        TTSManager.destroy() // as the screen's pause does
        TTSManager.init(app)
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).onInitListener.onInit(TextToSpeech.ERROR)
        // speak runs on a daemon thread joined for 3 seconds, so a call that blocks on an engine
        // that never started fails through isAlive instead of hanging the run.
        val speaking = thread(isDaemon = true) { TTSManager.speak("请到校门口") }
        speaking.join(3000)
        assertFalse(speaking.isAlive)
    }

    @Test
    fun versionUnlikeAppsPostsChangeVersion() {
        val mine = AppUtils.getAppVersionName()
        KeyValueManager.config = TerminalConfig(schoolId = "school-001", appVersion = "0.9")
        val n = got("/tmn-data/change-version").size
        val svc = start()
        // Starting the service on its own posts the version once.
        assertTrue(TestEnv.waitFor { got("/tmn-data/change-version").size > n })
        assertEquals(mine, got("/tmn-data/change-version").last().getAsJsonObject("params").get("version").asString)
        KeyValueManager.config = TerminalConfig(schoolId = "school-001", appVersion = mine)
        // Neither a matching version nor an empty school id posts again, which the count of n + 1
        // after 300 ms confirms.
        svc.checkAppVersion()
        KeyValueManager.config = TerminalConfig(schoolId = "", appVersion = "0.9")
        svc.checkAppVersion()
        Thread.sleep(300)
        assertEquals(n + 1, got("/tmn-data/change-version").size)
    }

    @Test
    fun faceLicenceRefusedIsLoggedAndEngineStaysOff() {
        // Reset first, so the final check shows that init did not set it.
        FacePassManager.initSus = false
        val codes = got("/tmn-data/face-code").size
        val logs = got("/tmn-data/up-log").size
        FacePassManager.init(app)
        assertTrue(TestEnv.waitFor {
            // Only log uploads made after this test started are searched for the licence failure
            // text.
            got("/tmn-data/up-log").drop(logs).any { it.getAsJsonObject("params").get("log").asString.contains("授权失败") }
        })
        // The face-code request was still sent, even though the licence was refused.
        assertTrue(got("/tmn-data/face-code").size > codes)
        assertFalse(FacePassManager.initSus)
    }
}
