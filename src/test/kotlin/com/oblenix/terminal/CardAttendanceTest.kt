/*
 * Robolectric tests of card punches from swipe to record. AttEnv loads the seed data into Room and
 * the key-value store and starts MainActivity. It then makes the speech engine ready and simulates
 * a swipe by appending a card number to a file named after a serial port in TestEnv.serialDir. The
 * tests check spoken and shown text, saved teacher, student and exception records, and the bytes
 * written to a gate port. They also check access-rule refusal, one reader per port after a config
 * reload, the ad timer resting when no ad has a picture, and the timing of panel clearing, standby
 * and the announcement.
 */
package com.oblenix.terminal

import android.speech.tts.TextToSpeech
import com.google.gson.Gson
import com.oblenix.serialport.ByteUtil
import com.oblenix.terminal.AttEnv.io
import com.oblenix.terminal.AttEnv.loadAllData
import com.oblenix.terminal.AttEnv.startActivity
import com.oblenix.terminal.AttEnv.swipe
import com.oblenix.terminal.AttEnv.ttsReady
import com.oblenix.terminal.application.MyApplication
import com.oblenix.terminal.data.AllDataRepository
import com.oblenix.terminal.data.room.CustomDatabase
import com.oblenix.terminal.data.room.entity.AdsEntity
import com.oblenix.terminal.data.room.entity.CardSet
import com.oblenix.terminal.data.room.entity.GateSet
import com.oblenix.terminal.util.datastore.KeyValueManager
import com.oblenix.terminal.util.network.bean.AllDataBean
import java.io.File
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowTextToSpeech

/** Shared by the card, screen and rule tests. */
object AttEnv {
    /**
     * Runs f on the IO dispatcher and blocks until it returns, so Room queries stay off the main
     * thread while the test reads the result directly.
     */
    fun <T> io(f: () -> T): T = runBlocking(Dispatchers.IO) { f() }

    /**
     * Stores the stand-in server's data file as the full sync does (rules, config, tables), with this test's card
     * port (a port of its own: activities of earlier tests keep reading theirs) and gate; the attendance tables
     * and the one-minute stamps start empty.
     */
    fun loadAllData(cardPort: Int, gate: GateSet = GateSet(), waitTime: Int = 30): AllDataRepository {
        // A path relative to the working directory of the test run.
        val data = Gson().fromJson(File("stubs/standin/server/all-data.json").readText(), AllDataBean::class.java)
        KeyValueManager.accessRuleList = data.accessRuleList
        // The seed config must be present, or !! throws. Only its card reader, gate and waitTime
        // are replaced, e.g. loadAllData(21, GateSet(enable = true, serialPort = 22)) reads cards
        // on port 21 and sends gate commands to port 22.
        KeyValueManager.config = data.config!!.copy(cardSet = CardSet(true, cardPort), gateSet = gate, waitTime = waitTime)
        val db = CustomDatabase.getInstance(RuntimeEnvironment.getApplication())
        val repo = AllDataRepository(db.teacherDao(), db.studentDao(), db.cardDao(), db.adsDao(), db.attendanceDao(),
            db.userFaceDao(), db.userStuDefineDao())
        // Clearing and all saves run in one blocking call, so the data is stored before
        // startActivity reads it.
        io {
            db.clearAllTables()
            repo.saveAllCard(data.cardList); repo.saveAllTeacher(data.teacherList); repo.saveAllStudent(data.studentList)
            repo.saveAllAds(data.adsList); repo.saveAllUserFace(data.userFaceList)
        }
        MyApplication.attListOneMinuteMap.clear()
        return repo
    }

    /**
     * setup drives create, start, postCreate, resume and visible, so the activity has reached the
     * resumed state when this returns.
     */
    fun startActivity(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** The speech engine reports ready, as the device's engine does after TextToSpeech is made. */
    fun ttsReady(): ShadowTextToSpeech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        .also { it.onInitListener.onInit(TextToSpeech.SUCCESS) }

    /**
     * One line per swipe, e.g. swipe(21, "D1000001") appends D1000001 and a newline to ttyS21.
     */
    fun swipe(port: Int, cardNo: String) = File(TestEnv.serialDir, "ttyS$port").appendText("$cardNo\n")
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowNetworkUtils::class])
class CardAttendanceTest {
    @Before
    fun setUp() = TestEnv.start()

    @Test
    fun cardsGiveRecordsNameSpeechAndGate() {
        // Created empty, so its length counts only the gate bytes this test causes.
        val gateFile = File(TestEnv.serialDir, "ttyS22").apply { writeBytes(ByteArray(0)) }
        val repo = loadAllData(21, GateSet(enable = true, serialPort = 22))
        val vm = startActivity().attendanceViewModel
        val tts = ttsReady()
        // Waits for a new utterance and for the panel to show the expected text, then requires the
        // last utterance to match the regex in full.
        fun punch(card: String, shown: String, spoken: Regex) {
            val n = tts.spokenTextList.size
            swipe(21, card)
            assertTrue(card, TestEnv.waitFor { tts.spokenTextList.size > n && vm.uiAttUser.value?.text == shown })
            assertTrue(tts.lastSpokenText, spoken.matches(tts.lastSpokenText))
        }
        punch("C0A1B2C3", "王老师", Regex("王老师(早上好|下午好)"))
        // Records are written asynchronously, so each record check waits rather than reading once.
        assertTrue(TestEnv.waitFor { io { repo.findAllTeacherAttList() }.any { it.memberId == "t-1001" && it.cardNo == "0001001" } })
        punch("D1000001", "一(1)班 张小明", Regex("张小明已到校"))
        assertTrue(TestEnv.waitFor { io { repo.findAllStudentAttList() }.any { it.memberId == "s-2001" && it.className == "一(1)班(一年级1班)" } })
        punch("FFFF0001", "FFFF0001", Regex("该卡未授权"))
        assertTrue(TestEnv.waitFor { io { repo.findAllExceptionAttList() }.any { it.cpuNo == "FFFF0001" && it.schoolId == "school-001" } })
        // the same teacher again within the minute: shown and spoken, no second record
        punch("C0A1B2C3", "王老师", Regex("王老师.*"))
        // Expected to time out: a second teacher record within 1.5 s fails the test.
        assertFalse(TestEnv.waitFor(1500) { io { repo.findAllTeacherAttList() }.size > 1 })
        // teacher, student and the repeat open the gate to the left; the unknown card does not
        val left = ByteUtil.hexStr2bytes("680A00FF140003001616")
        // At least three commands' worth of bytes, one for each punch that opens the gate.
        assertTrue(TestEnv.waitFor { gateFile.length() >= 3L * left.size })
        assertEquals((1..3).joinToString("") { left.toHex() }, gateFile.readBytes().toHex())
    }

    @Test
    fun accessRuleRefusesCardInItsWindow() {
        val gateFile = File(TestEnv.serialDir, "ttyS26").apply { writeBytes(ByteArray(0)) }
        // Ports 25 and 26 belong to this test alone.
        val repo = loadAllData(25, GateSet(enable = true, serialPort = 26))
        val vm = startActivity().attendanceViewModel
        val tts = ttsReady()
        swipe(25, "C0A1B2C4") // t-1002, blocked all day every day by the data's rule
        assertTrue(TestEnv.waitFor { tts.lastSpokenText == "无效打卡时段" && vm.uiAttUser.value?.text == "无效打卡时段" })
        // Neither a teacher record nor a single gate byte may appear within 1.5 s of the refusal.
        assertFalse(TestEnv.waitFor(1500) { io { repo.findAllTeacherAttList() }.isNotEmpty() || gateFile.length() > 0 })
    }

    @Test
    fun configChangeLeavesOneReaderPerPort() {
        loadAllData(35)
        // A second reader on port 36 is added to the config before the activity starts, and its
        // port file is created so it can be opened.
        KeyValueManager.config = KeyValueManager.config.copy(cardSetExpand = CardSet(true, 36))
        File(TestEnv.serialDir, "ttyS36").createNewFile()
        val activity = startActivity()
        val tts = ttsReady()
        // Reloading the ports must replace the readers, not add to them: if a port had two
        // readers, one swipe could be refused twice and the count would pass 2.
        activity.initSerialPort() // what a config_action does
        swipe(35, "FFFF0035")
        swipe(36, "FFFF0036")
        // Both cards are unknown, so each swipe should give exactly one refusal utterance.
        fun refused() = tts.spokenTextList.count { it == "该卡未授权" }
        assertTrue(TestEnv.waitFor { refused() >= 2 })
        assertFalse(TestEnv.waitFor(1500) { refused() > 2 })
    }

    @Test
    fun adsWithoutPicturesRestInsteadOfSpinning() {
        val repo = loadAllData(34)
        // Adds one ad whose url is null, so no ad has a picture to play.
        io { repo.saveAllAds(listOf(AdsEntity("ad-1", url = null))) }
        startActivity()
        // Waits for the ad timer to log that it has nothing to play and is resting.
        assertTrue(TestEnv.waitFor(3000) { ShadowLog.getLogs().any { it.msg.endsWith("standPicTimer: 暂无待播放内容,休息一下") } })
    }

    @Test
    fun panelClearsThenStandbyWithAdsAndAnnouncement() {
        // waitTime 5 sets the delay from the panel clearing to standby, which the later steps
        // count.
        loadAllData(23, waitTime = 5)
        val vm = startActivity().attendanceViewModel
        ttsReady()
        swipe(23, "D1000001")
        assertTrue(TestEnv.waitFor { vm.uiAttUser.value != null })
        // Robolectric's main looper is paused, so idleFor advances its clock and runs only the
        // delayed posts that fall due.
        val looper = shadowOf(android.os.Looper.getMainLooper())
        // After 9 s the panel still shows; one more second clears it, so it clears between 9 and
        // 10 s after the punch was shown.
        looper.idleFor(Duration.ofSeconds(9))
        assertTrue(vm.uiAttUser.value != null)
        looper.idleFor(Duration.ofSeconds(1))
        assertEquals(null, vm.uiAttUser.value)
        // Clearing the panel also empties the device info text.
        assertEquals("", vm.deviceInfo.value)
        // Standby is still off 4 s after clearing and switches on at 5 s.
        looper.idleFor(Duration.ofSeconds(4))
        assertEquals(false, vm.standFlag.value)
        looper.idleFor(Duration.ofSeconds(1)) // waitTime 5 s after the panel cleared
        assertEquals(true, vm.standFlag.value)
        // type 1 plays on standby after its playTime (5 s); type 4 goes to the announcement at once
        assertTrue(TestEnv.waitFor(8000) { Regex(".*/files/ad-[12]\\.png").matches(vm.standPicUrl.value ?: "") })
        assertEquals("https://api.terminal.example/files/notice-1.png", vm.announcementPicUrl.value)
    }
}

/**
 * Upper-case hex, two digits per byte; a negative byte prints as its unsigned value, e.g. -1 gives
 * FF.
 */
private fun ByteArray.toHex() = joinToString("") { "%02X".format(it) }
