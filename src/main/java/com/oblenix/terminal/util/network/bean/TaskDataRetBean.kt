/*
 * Command with string data and school id, no delete flag.
 */
package com.oblenix.terminal.util.network.bean

data class TaskDataRetBean(
    var cmd: String,
    var data: String,
    var schoolId: String
)
