package com.oblenix.terminal.util.bean

import com.blankj.utilcode.util.TimeUtils

/**
 * dateTime defaults to the current time at each construction, not once for the class.
 */
data class LogBean(
    val dateTime: String = TimeUtils.getNowString(),
    val event: String,
    val content: String
) {

}
