/*
 * Bundles one teacher entity with an optional face and card list.
 */
package com.oblenix.terminal.util.network.bean

import com.oblenix.terminal.data.room.entity.CardEntity
import com.oblenix.terminal.data.room.entity.TeacherEntity
import com.oblenix.terminal.data.room.entity.UserFaceEntity

/**
 * A teacher holds at most one face entity here, or null.
 */
data class TaskTeaInfoBean(
    /** userId */
    var userId: String,
    /** 教师信息 */
    var userInfo: TeacherEntity,
    /** 教师人脸 */
    var userFace: UserFaceEntity?,
    /** cardInfoList */
    var cardList: List<CardEntity>?
)
