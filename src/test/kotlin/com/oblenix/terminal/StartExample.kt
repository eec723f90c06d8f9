/*
 * Starts MainActivity under Robolectric with native graphics on a 1280x800 landscape mdpi screen,
 * waits until the view model has device info, then prints every text in the unmerged semantics
 * tree and saves a PNG of the root. TestEnv.start runs in the initializer, so the server URL and
 * serial folder properties are set before the activity is built.
 */
package com.oblenix.terminal

import android.graphics.Bitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The start example (README): plays Android's part, starts the app on the stand-in server, prints the screen. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ShadowNetworkUtils::class], qualifiers = "w1280dp-h800dp-land-mdpi")
class StartExample {
    /**
     * Runs once per test instance; TestEnv's lazy values mean a repeat call starts no second
     * server.
     */
    init {
        TestEnv.start()
    }

    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun start() {
        println("stand-in server: " + TestEnv.server.baseUrl)
        // MainActivity is left running: its onDestroy would exit the JVM.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        rule.waitUntil(10000) { activity.attendanceViewModel.deviceInfo.value != null }
        rule.waitForIdle()
        // Collects Text depth-first, parent before children, so the printed list follows tree
        // order.
        fun texts(node: SemanticsNode): List<String> =
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap { texts(it) }
        println("screen texts: " + texts(rule.onRoot(useUnmergedTree = true).fetchSemanticsNode()))
        // The path is relative to the working directory, and the target folder must already exist
        // or outputStream throws.
        val png = File("target/main-screen.png").absoluteFile
        png.outputStream().use { rule.onRoot().captureToImage().asAndroidBitmap().compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: $png")
    }
}
