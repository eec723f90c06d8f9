/*
 * Holds content text with begin and end times, empty by default.
 */
package com.oblenix.terminal.util.network.bean

data class SpeakBeans(
    var beginTime : String = "" ,
    var endTime : String = "" ,
    var content: String = "",
)
