/*
 * Immutable log entry whose timestamp, when not passed, is taken from TimeUtils.getNowString at
 * construction time.
 */
package com.oblenix.terminal.util.bean

import com.blankj.utilcode.util.TimeUtils

data class LogBean(
    val dateTime: String = TimeUtils.getNowString(),
    val type: String,
    val content: String,
    val livePromote: Int = 0
) {
    /**
     * Maps title to type and briefDescription to content, so dateTime still defaults to now.
     */
    constructor(title: String, briefDescription: String, livePromote: Int) : this(type = title, content = briefDescription, livePromote = livePromote)
    /**
     * Leaves livePromote at its default of 0.
     */
    constructor(title: String, errorMessage: String) : this(type = title, content = errorMessage)

}
