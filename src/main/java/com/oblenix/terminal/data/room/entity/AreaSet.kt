package com.oblenix.terminal.data.room.entity

/**
 * @description    : 区域设备
 */
data class AreaSet(
    // 区域状态
    val enable: Boolean = false,
    // 区域串口
    val serialPort: Int = 1,
    // 区域类型 1 反向、2 左进右出、3 右进左出
    val areaType: Int = 1,
)
