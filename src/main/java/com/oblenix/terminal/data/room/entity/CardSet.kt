/*
 * Holds card device settings; by default it is off, using serial port 3.
 */
package com.oblenix.terminal.data.room.entity

data class CardSet(
    val enable: Boolean = false,//是否使用刷卡设备
    val serialPort: Int = 3//刷卡设备使用的串口
)
