package com.oblenix.terminal.data.room.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.blankj.utilcode.util.AppUtils

/**
 * Student counterpart of AttTeacherEntity, with the card member and class columns added.
 */
@Entity(tableName = "AttStudentEntity")
data class AttStudentEntity(
    @PrimaryKey(autoGenerate = true) val id: Long? = null,
    @ColumnInfo(name = "memberId") val memberId: String = "",
    @ColumnInfo(name = "memberName") val memberName: String = "",
    @ColumnInfo(name = "cardMemberId") val cardMemberId: String = "",
    @ColumnInfo(name = "cardMemberName") val cardMemberName: String = "",
    @ColumnInfo(name = "schoolId") val schoolId: String = "",
    @ColumnInfo(name = "schoolName") val schoolName: String = "",
    @ColumnInfo(name = "classId") val classId: String = "",
    @ColumnInfo(name = "className") val className: String = "",
    @ColumnInfo(name = "wordDay") val wordDay: String = "",
    @ColumnInfo(name = "type") val type: String = "1",
    @ColumnInfo(name = "pic") val pic: String = "",
    @ColumnInfo(name = "cardNo") val cardNo: String = "",
    @ColumnInfo(name = "cpuNo") val cpuNo: String = "",
    @ColumnInfo(name = "imei") val imei: String = "",
    @ColumnInfo(name = "padType") val padType: String = "1",
    @ColumnInfo(name = "padName") val padName: String = "",
    @ColumnInfo(name = "version") val version: String = AppUtils.getAppVersionName(),
    @ColumnInfo(name = "clockTime") val clockTime: String = ""
)
