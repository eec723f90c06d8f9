// Stand-in for android.app.smdt.SmdtManager (the tablet maker's system API, a device): relay, status
// bar and power timer only keep their last setting; a screenshot writes a PNG the size of the display.
package android.app.smdt

import android.content.Context
import android.graphics.Bitmap
import java.io.File

class SmdtManager(context: Context) {
    var statusBarEnabled = true
        private set
    var timingSwitch: List<String> = emptyList()
        private set

    fun smdtSetStatusBar(context: Context, enable: Boolean) {
        statusBarEnabled = enable
    }

    fun smdtSetTimingSwitchMachine(offTime: String, onTime: String, enable: String): Int {
        timingSwitch = listOf(offTime, onTime, enable)
        return 0
    }

    fun smdtTakeScreenshot(path: String, fileName: String, context: Context): Int {
        val metrics = context.resources.displayMetrics
        val bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888)
        File(path).mkdirs()
        File(path, fileName).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return 0
    }

    companion object {
        var relayMode = 0
            private set
        var relayValue = 0
            private set

        fun setRelayIoMode(mode: Int, value: Int): Int {
            relayMode = mode
            return 0
        }

        fun setRelayIoValue(value: Int): Int {
            relayValue = value
            return 0
        }
    }
}
