/*
 * Robolectric tests of device-level jobs, driven through the app's services, a boot broadcast and
 * the main activity. They cover the watchdog relaunching MainActivity when the heartbeat is stale,
 * the boot broadcast launching it, the camera opening only after a resumed screen has waited, and
 * a card read on one serial file producing area packets on another. Each test starts from
 * TestEnv.start(), drives a component through a Robolectric controller or the main looper, and
 * then checks recorded activity starts, camera state or written bytes. Tests that build
 * MainActivity remove its observers from FacePassManager.faceTokenData at the end, because that
 * shared live data outlives the activity.
 */
package com.oblenix.terminal

import android.content.Intent
import android.hardware.camera2.CameraManager
import android.os.Looper
import android.speech.tts.TextToSpeech
import com.blankj.utilcode.util.CacheDiskStaticUtils
import com.oblenix.terminal.data.room.entity.AreaSet
import com.oblenix.terminal.data.room.entity.CardSet
import com.oblenix.terminal.data.room.entity.StudentEntity
import com.oblenix.terminal.data.room.entity.TerminalConfig
import com.oblenix.terminal.service.CheckAliveService
import com.oblenix.terminal.util.datastore.KeyValueManager
import com.oblenix.terminal.util.face.FacePassManager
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
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowTextToSpeech

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowNetworkUtils::class])
class DeviceJobsTest {
    @Before
    fun setUp() = TestEnv.start()

    private val app get() = shadowOf(RuntimeEnvironment.getApplication())

    @Test
    fun staleHeartbeatMakesWatchdogStartMainActivity() {
        // A heartbeat 60 seconds in the past, in epoch seconds as a string, so the watchdog has to
        // treat it as stale.
        val stale = (System.currentTimeMillis() / 1000 - 60).toString()
        val controller = Robolectric.buildService(CheckAliveService::class.java).create().startCommand(0, 1)
        // kept stale while waiting: activities left by earlier tests still write their heartbeat
        val started = TestEnv.waitFor(25_000) {
            CacheDiskStaticUtils.put("app-heart-time", stale)
            // peekNextStartedActivity leaves the intent queued, so nextStartedActivity can still
            // read it after the wait ends.
            app.peekNextStartedActivity() != null
        }
        // The service is destroyed before the assertions, so a failed wait does not leave it
        // running into the next test.
        controller.destroy()
        assertTrue(started)
        val intent = app.nextStartedActivity
        assertEquals(MainActivity::class.java.name, intent.component?.className)
        // The launch comes from a service context rather than an activity, so the intent has to
        // carry FLAG_ACTIVITY_NEW_TASK.
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }

    @Test
    fun bootCompletedStartsMainActivity() {
        RuntimeEnvironment.getApplication().sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        // Broadcast delivery is queued on the main looper, and idling the looper runs the receiver
        // before the check.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(MainActivity::class.java.name, app.nextStartedActivity?.component?.className)
    }

    @Test
    fun cameraOpensThreeSecondsAfterResumeAndNotAfterPause() {
        val cameras = RuntimeEnvironment.getApplication().getSystemService(CameraManager::class.java)
        // Registers camera "0" with the shadow camera service, so the view model's camera manager
        // has a device to open.
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val camera = controller.get().attendanceViewModel.cameraManager
        val looper = shadowOf(Looper.getMainLooper())
        controller.pause()
        // Four seconds of looper time is more than the three-second open delay, so a delay
        // scheduled before the pause would already have fired.
        looper.idleFor(Duration.ofSeconds(4))
        assertFalse(camera.isOpen)
        controller.resume()
        looper.idleFor(Duration.ofSeconds(4))
        assertTrue(camera.isOpen)
        FacePassManager.faceTokenData.removeObservers(controller.get())
    }

    @Test
    fun spokenStudentOpensAndClosesItsArea() {
        // The serial ports are plain files in TestEnv.serialDir: ttyS41 is read as the card port
        // (cardSet 41) and ttyS42 receives area packets (areaSet 42).
        val card = File(TestEnv.serialDir, "ttyS41").apply { createNewFile() }
        val area = File(TestEnv.serialDir, "ttyS42").apply { writeBytes(ByteArray(0)) }
        KeyValueManager.config = TerminalConfig(schoolId = "school-001", cardSet = CardSet(true, 41),
            cardSetExpand = CardSet(false, 41), areaSet = AreaSet(true, 42, 1))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Reports the TTS engine as initialised, so speech and the rest of the punch flow can go
        // on.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).onInitListener.onInit(TextToSpeech.SUCCESS)
        runBlocking(Dispatchers.IO) {
            activity.allDataRepository.saveStudent(StudentEntity("s-1735", name = "区小东", cardNo = "A1735", channel = 35))
        }
        // A line appended to the card port acts as a swipe of card A1735, which belongs to the
        // student saved above.
        card.appendText("A1735\n")
        // channel 35 is bank 02, channel 03: open, then the all-off packet and the close
        val expected = "AA030203FF" + "00000D" + "AA030203FC"
        // The three packets add up to 5 + 3 + 5 = 13 bytes, so a length of at least 13 means all
        // of them have been written.
        assertTrue(TestEnv.waitFor { area.length() >= 13 })
        assertEquals(expected, area.readBytes().joinToString("") { "%02X".format(it) })
        FacePassManager.faceTokenData.removeObservers(activity)
    }
}
