/*
 * Defines one Room table row of member, school, card and device fields plus a clock time, all
 * stored as strings, which Room reads and writes through the annotated column names.
 */
package com.oblenix.terminal.data.room.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.blankj.utilcode.util.AppUtils

/**
 * The id defaults to null so Room's autoGenerate assigns the key on insert; version defaults to
 * the running app's version name, read each time an instance is built without one, and type and
 * padType default to "1".
 */
@Entity(tableName = "AttTeacherEntity")
data class AttTeacherEntity(
    @PrimaryKey(autoGenerate = true) val id: Long? = null,
    @ColumnInfo(name = "memberId") val memberId: String = "",
    @ColumnInfo(name = "memberName") val memberName: String = "",
    @ColumnInfo(name = "schoolId") val schoolId: String = "",
    @ColumnInfo(name = "schoolName") val schoolName: String = "",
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
