package com.oblenix.terminal

import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowNetworkUtils::class])
class StartTest {
    @Before
    fun setUp() = TestEnv.start()

    @Test
    fun mainScreenStarts() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val vm = activity.attendanceViewModel
        assertTrue(TestEnv.waitFor { vm.timeInfo.value != null })
        println("time=" + vm.timeInfo.value + " device=" + vm.deviceInfo.value)
    }
}
