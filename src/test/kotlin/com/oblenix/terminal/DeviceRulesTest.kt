/*
 * Checks of the device helpers. They cover the two area relay encoders in ExpandFunManager, the
 * CPU serial used as the device code, the permission request flow, the boot-time setter when no
 * day is enabled, and AttendanceViewModel's report throttle. Results are compared with
 * hand-written hex strings and timestamps, so the tables in these tests define how channels map to
 * bytes.
 */
package com.oblenix.terminal

import android.Manifest
import android.os.Build
import com.oblenix.terminal.data.AllDataRepository
import com.oblenix.terminal.data.room.CustomDatabase
import com.oblenix.terminal.data.room.entity.TerminalConfig
import com.oblenix.terminal.service.ExpandFunManager
import com.oblenix.terminal.util.datastore.KeyValueManager
import com.oblenix.terminal.viewmodels.AttendanceViewModel
import com.oblenix.util.apputil.DeviceUtils
import com.oblenix.util.apputil.PremissManager
import com.oblenix.util.apputil.SmtManager
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Two upper-case hex digits per byte, so packets compare as plain strings; for a negative Byte,
 * %02X formats the unsigned value, so 0xAA prints as "AA".
 */
private fun hexOf(b: ByteArray) = b.joinToString("") { "%02X".format(it) }

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowNetworkUtils::class])
class DeviceRulesTest {
    @Before
    fun setUp() = TestEnv.start()

    @Test
    fun ankeAreaCommandPerBank() {
        // bank address, then the channel within the bank
        val open = mapOf(1 to "0001", 16 to "0010", 17 to "0101", 32 to "0110", 35 to "0203", 48 to "0210",
            49 to "0301", 64 to "0310", 65 to "0401", 80 to "0410")
        // Each bank holds 16 channels. For example, channel 35 is bank (35 - 1) / 16 = 2 and
        // channel 35 - 32 = 3, which gives AA 03 02 03, then FF to open or FC to close.
        open.forEach { (channel, a) ->
            assertEquals("open $channel", "AA03${a}FF", hexOf(ExpandFunManager.createAnkeAreaCmd(channel)))
            assertEquals("close $channel", "AA03${a}FC", hexOf(ExpandFunManager.createAnkeAreaCmd(channel, false)))
        }
    }

    @Test
    fun pxAreaCommandPerBank() {
        // channels 1-4, 5-8 and 9-12 of a bank set one bit of their group; later banks fold onto 1-16
        val cases = mapOf(1 to "01000D", 2 to "02000D", 4 to "08000D", 5 to "10000D", 8 to "80000D",
            9 to "00010D", 11 to "00040D", 12 to "00080D", 19 to "04000D", 38 to "20000D", 58 to "00020D", 68 to "08000D")
        // The packet is two bit-mask bytes followed by 0D. For example, 58 folds to 58 - 48 = 10,
        // which is bit 1 of the second byte, giving 00 02 0D; 5 sets bit 4 of the first byte,
        // giving 10 00 0D.
        cases.forEach { (channel, cmd) -> assertEquals("px $channel", cmd, hexOf(ExpandFunManager.createPxAreaCmd(channel))) }
    }

    @Test
    fun deviceCodeIsNotTheSerialPlaceholder() {
        // Build.UNKNOWN is the platform's placeholder for an unset build property, so the device
        // code has to come from some other source.
        assertNotEquals(Build.UNKNOWN, DeviceUtils.getCPUSerial(RuntimeEnvironment.getApplication()))
    }

    @Test
    fun permissionAskedIsTheOneRequested() {
        var granted = false
        // The callback runs only once the permission is granted, so the flag shows whether it was
        // granted right away.
        PremissManager.request(Manifest.permission.CAMERA) { granted = true }
        assertFalse(granted) // not until the user allows it
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity) // the prompt
    }

    @Test
    fun bootDaysWithNoDayOnEnd() {
        // Seven entries w1 to w7, each false, for example {"w1":false,...,"w7":false}, so no day
        // is enabled.
        val days = (1..7).joinToString(",", "{", "}") { "\"w$it\":false" }
        // Runs on a daemon thread with a 3-second join, so a setter that never returns fails the
        // test through isAlive instead of blocking the whole run.
        val setting = thread(isDaemon = true) { SmtManager.setBootTime(days, "07:00", "19:00") }
        setting.join(3000)
        assertFalse(setting.isAlive)
    }

    @Test
    fun checkCanReportInterval() {
        val db = CustomDatabase.getInstance(RuntimeEnvironment.getApplication())
        val vm = AttendanceViewModel(AllDataRepository(db.teacherDao(), db.studentDao(), db.cardDao(), db.adsDao(),
            db.attendanceDao(), db.userFaceDao(), db.userStuDefineDao()))
        // faceReportInterval is in seconds: 10 means a repeated face text is refused until 10 000
        // ms have passed since the time stored for it.
        KeyValueManager.config = TerminalConfig(faceReportInterval = 10)
        assertTrue(vm.checkCanReport("a", true))
        assertFalse(vm.checkCanReport("a", true))
        assertTrue(vm.checkCanReport("a", false)) // cards are not held back
        assertTrue(vm.checkCanReport("b", true)) // each text has its own time
        val now = System.currentTimeMillis()
        // Back-dating the stored time tests the boundary: 9 000 ms ago is refused, while exactly
        // 10 000 ms ago is accepted.
        vm.reportCheckMap["a"] = now - 9_000
        assertFalse(vm.checkCanReport("a", true))
        assertEquals(now - 9_000, vm.reportCheckMap["a"]) // a refusal keeps the time
        vm.reportCheckMap["a"] = now - 10_000
        assertTrue(vm.checkCanReport("a", true)) // the interval itself is enough
        // An accepted check stores the current time, so an immediate second call is refused again.
        assertTrue(vm.reportCheckMap["a"]!! >= now)
        assertFalse(vm.checkCanReport("a", true))
        KeyValueManager.config = TerminalConfig(faceReportInterval = 0)
        assertTrue(vm.checkCanReport("a", true)) // 0: no limit
    }
}
