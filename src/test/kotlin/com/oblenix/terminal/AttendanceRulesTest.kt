/*
 * Robolectric tests of three attendance rules in AttendanceViewModel. The first checks which
 * access-rule windows refuse a user. The second checks how the one-minute stamp decides whether a
 * card punch is saved, and the third checks the path under which a punch photo is stored. Each
 * test loads the seed data with its own card port, and times are built from the clock so windows
 * and file names match the moment the test runs.
 */
package com.oblenix.terminal

import com.blankj.utilcode.util.TimeUtils
import com.oblenix.terminal.AttEnv.io
import com.oblenix.terminal.AttEnv.loadAllData
import com.oblenix.terminal.AttEnv.startActivity
import com.oblenix.terminal.AttEnv.ttsReady
import com.oblenix.terminal.application.MyApplication
import com.oblenix.terminal.util.bean.AccessRuleBean
import com.oblenix.terminal.util.datastore.KeyValueManager
import com.oblenix.terminal.viewmodels.AttendanceViewModel
import com.oblenix.util.mmkv.AttPicManager
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowNetworkUtils::class])
class AttendanceRulesTest {
    @Before
    fun setUp() = TestEnv.start()

    /**
     * Current time shifted by plusMs and formatted, e.g. plusMs of -60_000 with "HH:mm" gives the
     * minute before now.
     */
    private fun now(pattern: String, plusMs: Long = 0) = TimeUtils.millis2String(System.currentTimeMillis() + plusMs, pattern)

    @Test
    fun accessRuleWindowEdges() {
        // A bare view model with no activity or speech engine; checkAccessRule is called on it
        // directly.
        val vm = AttendanceViewModel(loadAllData(31))
        // Calendar numbers Sunday 1 through Saturday 7, and the rule's week string holds these
        // digits.
        val today = Calendar.getInstance()[Calendar.DAY_OF_WEEK].toString()
        fun hm(minutes: Int) = now("HH:mm", minutes * 60_000L)
        // Returns whether checkAccessRule refuses user under one rule that lists only u-1 and has
        // one window per pair of minute offsets from now.
        fun blocked(weeks: String, vararg windows: Pair<Int, Int>, user: String = "u-1"): Boolean {
            while (true) { // again if the minute turned meanwhile
                val minute = hm(0)
                // Each pair becomes one object in a JSON array string, e.g. 0 to 0 at 08:15 gives
                // [{"beginTime":"08:15","endTime":"08:15"}].
                KeyValueManager.accessRuleList = listOf(AccessRuleBean(weeks,
                    windows.joinToString(",", "[", "]") { """{"beginTime":"${hm(it.first)}","endTime":"${hm(it.second)}"}""" },
                    listOf("u-1")))
                val result = vm.checkAccessRule(user)
                if (minute == hm(0)) return result
            }
        }
        assertTrue(blocked(today, 0 to 0)) // both ends inclusive
        assertFalse(blocked(today, -1 to -1)) // ended a minute ago
        assertFalse(blocked(today, 1 to 1)) // begins in a minute
        assertTrue(blocked(today, 1 to 1, 0 to 0)) // any window of the rule
        // Removing today's digit leaves the six other days, e.g. on a Tuesday (3) the rule covers
        // 124567.
        assertFalse(blocked("1234567".replace(today, ""), 0 to 0)) // other weekdays
        assertFalse(blocked(today, 0 to 0, user = "u-2")) // user not in the rule
        KeyValueManager.accessRuleList = listOf(AccessRuleBean(today, """[{"beginTime":"00:00"}]""", listOf("u-1")))
        assertFalse(vm.checkAccessRule("u-1")) // a broken window lets the punch through
    }

    @Test
    fun oneMinuteRepeatWindow() {
        val repo = loadAllData(32)
        val vm = startActivity().attendanceViewModel
        val tts = ttsReady()
        // The map the view model consults for each card's last saved punch; writing into it sets
        // how long ago that card was last saved.
        val stamps = MyApplication.attListOneMinuteMap
        fun punch(card: String, stampAgoMs: Long) {
            val t0 = System.currentTimeMillis()
            // Backdates the card's stamp, e.g. 61_000 puts the last save 61 s ago, outside the
            // minute.
            stamps[card] = t0 - stampAgoMs
            val n = tts.spokenTextList.size
            // For a 59 s stamp the wait asks only for a new utterance, since that punch must not
            // renew the stamp.
            vm.cardAttendance(card)
            // a saving punch renews the stamp; every punch is spoken
            assertTrue(TestEnv.waitFor { tts.spokenTextList.size > n && (stampAgoMs < 60_000 || stamps[card]!! >= t0) })
        }
        // Of the four punches only the two with 61 s stamps should be saved, giving one teacher
        // record and one exception record for the unknown card.
        punch("C0A1B2C3", 61_000)
        punch("C0A1B2C3", 59_000)
        punch("FFFF0002", 59_000)
        punch("FFFF0002", 61_000)
        fun counts() = io { repo.findAllTeacherAttList().size to repo.findAllExceptionAttList().size }
        assertTrue(TestEnv.waitFor { counts() == (1 to 1) })
        // This wait must time out: no further record may appear within 1.5 s.
        assertFalse(TestEnv.waitFor(1500) { counts() != (1 to 1) })
    }

    @Test
    fun photoPathOfAPunch() {
        val repo = loadAllData(33)
        val vm = startActivity().attendanceViewModel
        ttsReady()
        // Seconds at the start of the punch; with the second read after the record exists, they
        // bound the time part of the file name.
        val t0 = System.currentTimeMillis() / 1000
        vm.cardAttendance("FFFF0003")
        assertTrue(TestEnv.waitFor { io { repo.findAllExceptionAttList() }.isNotEmpty() })
        val pic = io { repo.findAllExceptionAttList() }.single().pic
        // /terminal/<yyyyMM>/<schoolId>/<ddHHmmss><10..99>.jpg, queued for upload under its name
        assertTrue(pic, Regex("/terminal/${now("yyyyMM")}/school-001/\\d{8}[1-9]\\d\\.jpg").matches(pic))
        val name = pic.substringAfterLast('/')
        // Every second from t0 to now, formatted like the name's first eight characters, e.g.
        // 05143007 for the 5th at 14:30:07.
        val seconds = (t0..System.currentTimeMillis() / 1000).map { TimeUtils.millis2String(it * 1000, "ddHHmmss") }
        assertTrue(name, name.take(8) in seconds)
        // The upload queue stores the path without its leading slash, keyed by the file name.
        assertEquals(pic.removePrefix("/"), AttPicManager.get(name))
    }
}
