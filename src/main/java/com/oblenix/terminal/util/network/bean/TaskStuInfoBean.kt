/*
 * Bundles one student entity with related face, extension and card entities in one mutable value.
 */
package com.oblenix.terminal.util.network.bean

import com.oblenix.terminal.data.room.entity.CardEntity
import com.oblenix.terminal.data.room.entity.StudentEntity
import com.oblenix.terminal.data.room.entity.UserFaceEntity
import com.oblenix.terminal.data.room.entity.UserStudentDefineEntity

/**
 * Each list may be null, apart from empty; nothing ties userId to userInfo.
 */
data class TaskStuInfoBean(
    /** userId */
    var userId: String,
    /** userInfo */
    var userInfo: StudentEntity,
    /** userFaceList */
    var userFaceList: List<UserFaceEntity>?,
    /** UserStuDefineList */
    var userStuDefineList: List<UserStudentDefineEntity>?,
    /** cardList */
    var cardList: List<CardEntity>?
)
