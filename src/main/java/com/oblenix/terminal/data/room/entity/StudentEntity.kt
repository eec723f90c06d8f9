package com.oblenix.terminal.data.room.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * SQL must use the column names, not the property names: studentId is stored as userId, and
 * classAliase as class_alise. The channel column defaults to 0.
 */
@Entity(tableName = "student_info")
data class StudentEntity(
    @PrimaryKey(autoGenerate = false) @ColumnInfo(name = "userId") val studentId: String,
    @ColumnInfo(name = "name", defaultValue = "") var name: String? = "",
    @ColumnInfo(name = "listen_name", defaultValue = "") var listenName: String? = "",
    @ColumnInfo(name = "class_id", defaultValue = "") var classId:String = "",
    @ColumnInfo(name = "classname", defaultValue = "") var className: String = "",
    @ColumnInfo(name = "class_alise", defaultValue = "") var classAliase: String = "",
    @ColumnInfo(
        name = "class_listen_name",
        defaultValue = ""
    ) var classListenName: String? = "",
    @ColumnInfo(name = "grade_id", defaultValue = "") var gradeId:String = "",
    @ColumnInfo(name = "nickName", defaultValue = "") var nickName: String? = "",
    @ColumnInfo(name = "aliase", defaultValue = "") var aliase: String? = "",
    @ColumnInfo(name = "headPic", defaultValue = "") var headPic: String? = "",
    @ColumnInfo(name = "pad_setting", defaultValue = "") var padSetting: String? = "",
    @ColumnInfo(name = "channel", defaultValue = "0") var channel: Int = 0,
    @ColumnInfo(name = "cardNo", defaultValue = "") var cardNo: String? = "",
    @ColumnInfo(name = "faceUrl", defaultValue = "") var faceUrl: String? = "",
    @ColumnInfo(name = "faceToken", defaultValue = "") var faceToken: String? = "",
    @ColumnInfo(name = "parentFaceToken", defaultValue = "") var parentFaceToken: String? = ""
)
