/*
 * Task command with string payload; delFlag is false unless set.
 */
package com.oblenix.terminal.util.network.bean

data class TaskDataBean(
    var cmd: String,
    var data: String,
    var delFlag: Boolean = false
)
