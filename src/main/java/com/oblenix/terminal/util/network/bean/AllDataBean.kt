/*
 * Bundles the terminal's record groups into one object: teachers, students, faces, student
 * definitions, cards, ads, access rules and a terminal config.
 */
package com.oblenix.terminal.util.network.bean

import com.oblenix.terminal.data.room.entity.AdsEntity
import com.oblenix.terminal.data.room.entity.CardEntity
import com.oblenix.terminal.data.room.entity.StudentEntity
import com.oblenix.terminal.data.room.entity.TeacherEntity
import com.oblenix.terminal.data.room.entity.TerminalConfig
import com.oblenix.terminal.data.room.entity.UserFaceEntity
import com.oblenix.terminal.data.room.entity.UserStudentDefineEntity
import com.oblenix.terminal.util.bean.AccessRuleBean

/**
 * Each list defaults to empty, so an omitted group reads as none; config is nullable despite its
 * non-null default, so readers must check it.
 */
data class AllDataBean(
    val teacherList: List<TeacherEntity> = listOf(),
    val studentList: List<StudentEntity> = listOf(),
    val userFaceList: List<UserFaceEntity> = listOf(),
    val userStuDefineList: List<UserStudentDefineEntity> = listOf(),
    val cardList: List<CardEntity> = listOf(),
    val adsList: List<AdsEntity> = listOf(),
    val config: TerminalConfig? = TerminalConfig(),
    val accessRuleList: List<AccessRuleBean> = listOf()
)
