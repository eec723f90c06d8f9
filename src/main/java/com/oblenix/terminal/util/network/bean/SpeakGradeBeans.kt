/*
 * Pairs a grade id with its list of timed content entries.
 */
package com.oblenix.terminal.util.network.bean

data class SpeakGradeBeans(
    var grade_id : String ,
    var list : List<SpeakBeans>
)
