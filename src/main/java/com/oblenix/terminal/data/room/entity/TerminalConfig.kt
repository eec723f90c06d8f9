/*
 * Bundles a terminal's settings into one mutable data class in which every field has a default,
 * alongside integer codes for area types.
 */
package com.oblenix.terminal.data.room.entity

/** Area type codes (AreaSet.areaType). */
const val AREA_TYPE_ANKE = 1
const val AREA_TYPE_PX = 2

/**
 * Because every parameter has a default, TerminalConfig() yields a complete configuration (work
 * hours 07:00–19:00, volume 80). Default expressions run per construction, so each instance gets
 * its own nested sets. copy() is shallow, so copies share those nested objects.
 */
data class TerminalConfig(
    var workBeginTime: String = "07:00",
    var workEndTime: String = "19:00",
    var bootTimeList: List<BootTime> = listOf(),
    var waitTime: Int = 30,
    var soundType: Int = 0,
    var soundSpeed: Float = 1.0F,
    var volume: Int = 80,
    var schoolId: String = "",
    var runWeekDay: String? = "",
    var songType: Int = 0,
    var runByAll: String? = "",
    var runByGrade: String? = "",
    var runTeacherJson: String? = "",
    var exactPercent: Float = 75F,
    var padName: String = "人脸识别考勤机",
    var faceFlag: Boolean = true,
    var faceAliveEnable: Boolean = false,
    var winReadEnable:Boolean = false,
    var picOration: Float = 270F,
    var appVersion: String = "1.0",
    var faceReportInterval: Int = 0,
    var cardSet:CardSet = CardSet(true),
    var cardSetExpand:CardSet = CardSet(true),
    var gateSet:GateSet = GateSet(),
    var areaSet: AreaSet = AreaSet(),
    var accessControlSet: AccessControlSet = AccessControlSet()
)
