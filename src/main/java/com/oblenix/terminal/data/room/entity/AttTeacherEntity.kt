package com.oblenix.terminal.data.room.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.blankj.utilcode.util.AppUtils

/**
 * id stays null until Room inserts the row and generates it. Version is read when the object is
 * built, so a row records the app version that created it. Column names are fixed by ColumnInfo,
 * so renaming a property keeps the schema.
 */
@Entity(tableName = "att_teacher_entity")
data class AttTeacherEntity(
    @PrimaryKey(autoGenerate = true) val id: Long? = null,
    @ColumnInfo(name = "MemberId") val memberId: String = "",
    @ColumnInfo(name = "MemberName") val memberName: String = "",
    @ColumnInfo(name = "SchoolId") val schoolId: String = "",
    @ColumnInfo(name = "SchoolName") val schoolName: String = "",
    @ColumnInfo(name = "WordDay") val wordDay: String = "",
    @ColumnInfo(name = "Type") val type: String = "1",
    @ColumnInfo(name = "Pic") val pic: String = "",
    @ColumnInfo(name = "CardNo") val cardNo: String = "",
    @ColumnInfo(name = "CpuNo") val cpuNo: String = "",
    @ColumnInfo(name = "IMEI") val imei: String = "",
    @ColumnInfo(name = "PadType") val padType: String = "1",
    @ColumnInfo(name = "PadName") val padName: String = "",
    @ColumnInfo(name = "Version") val version: String = AppUtils.getAppVersionName(),
    @ColumnInfo(name = "ClockTime") val clockTime: String = ""

)
