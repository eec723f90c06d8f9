package com.oblenix.terminal

import com.blankj.utilcode.util.TimeUtils
import com.oblenix.terminal.data.room.entity.BootTime
import com.oblenix.terminal.data.room.entity.TerminalConfig
import com.oblenix.terminal.service.computedBootTime
import com.oblenix.terminal.service.findNearestTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowNetworkUtils::class])
class ServiceRulesTest {
    private fun at(hhmm: String) = TimeUtils.string2Millis(hhmm, "HH:mm")

    /** "HH:mm" [minutes] from now, the clock computedBootTime reads. */
    private fun now(minutes: Int) = TimeUtils.millis2String(TimeUtils.getNowMills() + minutes * 60000L, "HH:mm")

    @Test
    fun nearestTimeIsFirstAtOrAfterNowWrappingPastMidnight() {
        assertEquals("20:00", findNearestTime(listOf("07:00", "17:30", "20:00"), at("18:00")))
        assertEquals("00:15", findNearestTime(listOf("23:00", "00:15"), at("23:30")))
        assertEquals("06:30", findNearestTime(listOf("21:59", "06:30"), at("22:00")))
        assertEquals("07:00", findNearestTime(listOf("08:00", "07:00"), at("07:00")))
        assertNull(findNearestTime(listOf(), at("07:00")))
    }

    @Test
    fun bootTimeIsFirstBootAfterNextShutdown() {
        fun boot(vararg pairs: Pair<Int, Int>) =
            computedBootTime(TerminalConfig(bootTimeList = pairs.map { BootTime(now(it.first), now(it.second)) }))
        // both shutdowns passed today: the earlier one comes first tomorrow, across midnight
        assertEquals(now(-90) to now(-120), boot(-90 to -120, -30 to -60))
        // the boot is searched from the shutdown, not from now
        assertEquals(now(90) to now(60), boot(30 to 60, 90 to 120))
        // a boot before the shutdown's time of day is the next morning's
        assertEquals(now(-200) to now(60), boot(-200 to 60, 30 to -60))
        assertEquals(null to null, computedBootTime(TerminalConfig()))
    }
}
