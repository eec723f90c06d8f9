/*
 * Defines the Room row for table teacher_info, keyed by a caller-supplied userId. Its shared
 * fields use the same column names as student_info.
 */
package com.oblenix.terminal.data.room.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Every field is val, so edits go through copy(). A nullable column can still hold null when null
 * is passed explicitly.
 */
@Entity(tableName = "teacher_info")
data class TeacherEntity(
    @PrimaryKey(autoGenerate = false) val userId: String,
    @ColumnInfo(name = "name", defaultValue = "") val name: String? = "",
    @ColumnInfo(name = "headPic", defaultValue = "") val headPic: String? = "",
    @ColumnInfo(name = "aliase", defaultValue = "") val aliase: String? = "",
    @ColumnInfo(name = "listen_name", defaultValue = "") val listenName: String? = "",
    @ColumnInfo(name = "cardNo", defaultValue = "") val cardNo: String? = "",
    @ColumnInfo(name = "faceUrl", defaultValue = "") val faceUrl: String? = "",
    @ColumnInfo(name = "faceToken", defaultValue = "") val faceToken: String? = ""
)
