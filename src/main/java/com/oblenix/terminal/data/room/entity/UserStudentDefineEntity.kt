/*
 * Room row for the user_student_define table that links a parent userId to a studentId, with
 * optional mobile and relation text.
 */
package com.oblenix.terminal.data.room.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import org.jetbrains.annotations.NotNull

/**
 * userId alone is the primary key, so each parent has at most one row here and a second row for
 * the same parent collides on the key.
 */
@Entity(tableName = "user_student_define")
data class UserStudentDefineEntity (
    /** 用户id 家长*/
    @PrimaryKey
    @NotNull
    @ColumnInfo(name = "userId")
    val userId:String,
    /** 用户id 学生*/
    @ColumnInfo(name = "studentId")
    val studentId:String,
    @ColumnInfo(name = "mobile")
    val mobile:String?="",
    @ColumnInfo(name = "relationText")
    val relationText:String?="",

    )
