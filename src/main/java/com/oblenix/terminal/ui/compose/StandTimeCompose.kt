/*
 * Two composables that draw the current weekday next to a time string passed in by the caller. The
 * first also builds a month-day date and shows it as a fixed-size, half-transparent white panel.
 * The second takes its date text from the caller and draws a single white line pinned to the
 * top-right corner.
 */
package com.oblenix.terminal.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.blankj.utilcode.util.TimeUtils

/*
 *
 * 标准布局 Compose 时间显示
 *
 * **/

@Composable
fun standTimeLeftBottomCompose(timeInfo: String?) {

    // The date is formatted from the current clock each time this runs, so it only changes when
    // the composable recomposes.
    val date = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("MM月dd日"))

    // The 0.5 alpha dims the whole panel, the text included.
    Column(
        Modifier
            .size(width = 330.dp, height = 200.dp)
            .alpha(0.5f)
            .background(Color.White),
        horizontalAlignment = Alignment.CenterHorizontally) {
        Text(text = "$date, ${TimeUtils.getChineseWeek(TimeUtils.getNowDate())}", fontSize = 45.sp)
        // A null time shows as empty text.
        Text(text = timeInfo ?: "", fontSize = 90.sp)
    }

}

@Composable
fun standTimeRightTopCompose(timeInfo: String?, dateText: String?) {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopEnd) {
        // Unlike the left-bottom panel, the date here is not computed but passed in.
        Text(text = "$dateText, ${TimeUtils.getChineseWeek(TimeUtils.getNowDate())} $timeInfo", color = Color.White, fontSize = 25.sp)
    }
}
