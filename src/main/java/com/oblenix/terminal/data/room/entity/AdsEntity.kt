package com.oblenix.terminal.data.room.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * @description    : 广告
 */
@Entity(
    tableName = "ad_data"
)
/**
 * id is the primary key, so insertAll replaces any stored ad with the same id.
 */
data class AdsEntity(
    // ID
    @PrimaryKey
    val id: String,
    // 3 图文 2 视频 1 图片
    val type: Int = 1,
    // 标题
    val title: String? = "",
    // 展示时长
    val playTime: Int = 5,
    // 资源地址
    val url: String? = "",
    // 内容
    val content: String? = "",
)
