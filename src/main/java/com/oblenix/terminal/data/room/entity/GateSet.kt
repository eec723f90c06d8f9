/*
 * Plain value holder whose defaults give disabled, serial port 1, and all three direction flags
 * true.
 */
package com.oblenix.terminal.data.room.entity

data class GateSet(
    val enable: Boolean = false,
    val serialPort: Int = 1,
    val leftDirectionFlag: Boolean = true,
    val rightDirectionFlag: Boolean = true,
    val faceDirectionFlag: Boolean = true
)
