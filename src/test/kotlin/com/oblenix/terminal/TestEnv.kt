package com.oblenix.terminal

import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.Utils
import java.io.File
import java.nio.file.Files
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import standin.server.PlatformServer

/** The machine the tests set up: the stand-in server, the serial device folder, the network answer. */
object TestEnv {
    @Volatile
    var serverRunning = false
    val server: PlatformServer by lazy {
        PlatformServer.start().also { System.setProperty("terminal.server", it.baseUrl); serverRunning = true }
    }
    val serialDir: File by lazy {
        Files.createTempDirectory("serial").toFile().also { System.setProperty("serialport.dir", it.path) }
    }

    /** Also hands this test's application to utilcode, as its provider does at a device's start-up. */
    fun start() {
        server
        serialDir
        Utils.init(RuntimeEnvironment.getApplication())
    }

    /** Waits up to [ms] for [cond], running the main looper meanwhile. */
    fun waitFor(ms: Long = 10000, cond: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper()
            if (cond()) return true
            Thread.sleep(50)
        }
        return cond()
    }
}

/** utilcode's NetworkUtils.isAvailable() pings an outside host: here the network is up while the stand-in server runs. */
@Implements(NetworkUtils::class)
class ShadowNetworkUtils {
    companion object {
        @JvmStatic
        @Implementation
        fun isAvailable(): Boolean = TestEnv.serverRunning
    }
}
