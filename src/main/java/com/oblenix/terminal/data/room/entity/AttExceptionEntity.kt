package com.oblenix.terminal.data.room.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.blankj.utilcode.util.AppUtils

/**
 * @description    : 异常考勤实体类
 */
@Entity(tableName = "AttExceptionEntity")
data class AttExceptionEntity(
    // Id
    @PrimaryKey(autoGenerate = true) val id: Long? = null,
    // 学校ID
    val schoolId: String = "",
    // 学校名称
    val schoolName: String = "",
    // 类型 MON 周一,TUE 周二,WED 周三,THU 周四,FRI 周五,SAT 周六,SUN 周日
    val wordDay: String = "",

    // 出入类型 1 打卡成功(进门) 2 打卡成功(出门) 3 评价打卡 4 陌生人
    val type: String = "1",

    // 人脸照片
    val pic: String = "",

    // 设备标识
    val cardNo: String = "",
    // 状态
    val cpuNo: String = "",
    // 序列号
    val imei: String = "",

    // 设备类型 1、门禁 / 2、校园卡 / 3、班牌 / 4、Pad
    val padType: String = "1",

    // 设备名称
    val padName: String = "",

    // 版本号
    val version: String = AppUtils.getAppVersionName(),
    // 打卡时间
    val clockTime: String = "",
)
