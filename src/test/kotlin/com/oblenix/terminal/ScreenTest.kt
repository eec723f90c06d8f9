/*
 * Robolectric tests of MainActivity's screen: which texts the Compose layout shows at two widths,
 * and the exit dialog opened by a back press. screenTexts walks the view tree down to the Compose
 * root and collects the Text semantics of every node. screenShows polls those texts while idling
 * the main looper in 20 ms steps, and dateClock formats the expected header. The data the screen
 * counts comes from AttEnv.loadAllData before the activity starts.
 */
package com.oblenix.terminal

import android.app.Activity
import android.content.DialogInterface
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.blankj.utilcode.util.AppUtils
import com.oblenix.terminal.AttEnv.loadAllData
import com.oblenix.terminal.AttEnv.startActivity
import com.oblenix.terminal.util.datastore.KeyValueManager
import java.util.Calendar
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** The texts the composed screen shows now. */
private fun screenTexts(activity: Activity): List<String> {
    // Depth-first search for the first view that is a Compose root: each ViewGroup is searched
    // child by child, and any other view gives null.
    fun root(v: View): RootForTest? = v as? RootForTest
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { root(g.getChildAt(it)) } }
    // getAllSemanticsNodes(true) reads the merged tree, and a node can hold several Text entries,
    // which are all flattened into one list; the !! fails the test if no Compose root is found.
    return root(activity.window.decorView)!!.semanticsOwner.getAllSemanticsNodes(true)
        .flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
}

/** Waits, letting frames run, until the screen's texts meet [cond]. */
private fun screenShows(activity: Activity, cond: (List<String>) -> Boolean) =
    TestEnv.waitFor { ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); cond(screenTexts(activity)) }

/** The top-right date and clock as the screen should show them now, e.g. "03月07日, 星期五 9:05". */
private fun dateClock(): String {
    val c = Calendar.getInstance()
    // Calendar numbers Sunday as 1, so DAY_OF_WEEK - 1 indexes a seven-character string that
    // starts with Sunday; the hour is not zero-padded but the minute is, for example 9:05.
    return "%02d月%02d日, 周%s %d:%02d".format(c[Calendar.MONTH] + 1, c[Calendar.DAY_OF_MONTH],
        "日一二三四五六"[c[Calendar.DAY_OF_WEEK] - 1], c[Calendar.HOUR_OF_DAY], c[Calendar.MINUTE])
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowNetworkUtils::class])
class ScreenTest {
    @Before
    fun setUp() = TestEnv.start()

    @Test
    @Config(qualifiers = "w999dp-h600dp")
    fun smallScreenWithClockDateAndDeviceInfo() {
        loadAllData(27)
        // Taken before the activity starts; either this value or the one at poll time is accepted,
        // so crossing a minute boundary during start-up does not fail the test.
        val before = dateClock()
        val activity = startActivity()
        // The stored MAC is what the screen shows as the device code.
        val mac = KeyValueManager.mac
        assertTrue(mac.isNotEmpty())
        // the device code line only the small screen has, and the clock with the date
        assertTrue("$before ${screenTexts(activity)}", screenShows(activity) { "设备码:$mac" in it && (before in it || dateClock() in it) })
        val info = activity.attendanceViewModel.deviceInfo
        // deviceInfo is multi-line text, and it has to appear on screen as one whole text entry.
        assertTrue(screenShows(activity) { info.value.orEmpty().isNotEmpty() && info.value in it })
        val lines = info.value!!.lines()
        // Each expected line is looked up separately, so the order of the lines in the block does
        // not matter.
        for (l in listOf("设备码:$mac", "软件版本:${AppUtils.getAppVersionName()}", "学生数量:3", "教师数量:2", "卡数量:5",
            "设备名称:${Build.MODEL}")) assertTrue(l, l in lines)
    }

    @Test
    @Config(qualifiers = "w1000dp-h600dp")
    fun bigScreenFrom1000px() {
        loadAllData(28)
        val before = dateClock()
        val activity = startActivity()
        assertTrue("$before ${screenTexts(activity)}", screenShows(activity) { before in it || dateClock() in it })
        // The big screen has no single-line device code entry, while one inside the multi-line
        // info block is still allowed.
        assertFalse(screenTexts(activity).any { it.startsWith("设备码:") && it.lines().size == 1 })
    }

    @Test
    fun backPressAsksThenConfirmFinishes() {
        loadAllData(29)
        val activity = startActivity()
        activity.onBackPressed()
        // The most recent dialog Robolectric recorded is the exit confirmation opened by the back
        // press.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals("确定要退出吗", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // The activity stays open while the dialog waits for an answer.
        assertFalse(activity.isFinishing)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idles the main looper so that any work posted by the click runs before the finishing
        // check.
        ShadowLooper.idleMainLooper()
        assertTrue(activity.isFinishing)
    }
}
