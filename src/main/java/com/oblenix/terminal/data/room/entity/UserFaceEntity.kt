/*
 * Room row for the user_face table holding one face record per userId, with a required faceUrl and
 * optional mobile, token and description fields that default to empty strings.
 */
package com.oblenix.terminal.data.room.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import org.jetbrains.annotations.NotNull

/**
 * The faceTime property is stored in the createTime column.
 */
@Entity(tableName = "user_face")
data class UserFaceEntity(
    @NotNull
    @ColumnInfo(name = "faceUrl")
    val faceUrl:String,
    @PrimaryKey
    @ColumnInfo(name = "userId")
    val userId:String,
    @ColumnInfo(name = "mobile")
    val mobile:String?="",
    @ColumnInfo(name = "faceToken")
    val faceToken:String?="",
    @ColumnInfo(name = "createTime")
    val faceTime:String?="",
    @ColumnInfo(name = "faceDes")
    val faceDes:String?="",
)
