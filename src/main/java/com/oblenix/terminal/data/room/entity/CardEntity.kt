/*
 * Room table "card", keyed by a string id the caller must supply, with nullable card numbers and
 * user id that default to empty.
 */
package com.oblenix.terminal.data.room.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "card")
data class CardEntity(
    @PrimaryKey val id:String,
    val cardNo: String? = "",
    val cpuNo: String? = "",
    val userId:String?=""
)
