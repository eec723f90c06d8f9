package com.oblenix.terminal.data.room.entity

/**
 * @description    : 门禁设备
 */
data class AccessControlSet(
    // 门禁状态
    val enable: Boolean = false,
    // 门禁串口
    val serialPort: Int = 1,
)
