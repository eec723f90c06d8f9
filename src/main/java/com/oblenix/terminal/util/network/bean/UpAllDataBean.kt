/*
 * Collects students, teachers, terminal configuration, notices, cards, faces and student
 * extensions into one snapshot stamped with the local time of its construction.
 */
package com.oblenix.terminal.util.network.bean

import com.oblenix.terminal.data.room.entity.AdsEntity
import com.oblenix.terminal.data.room.entity.CardEntity
import com.oblenix.terminal.data.room.entity.StudentEntity
import com.oblenix.terminal.data.room.entity.TeacherEntity
import com.oblenix.terminal.data.room.entity.TerminalConfig
import com.oblenix.terminal.data.room.entity.UserFaceEntity
import com.oblenix.terminal.data.room.entity.UserStudentDefineEntity
import com.blankj.utilcode.util.TimeUtils

/**
 * Every list is non-null; faceCount is passed separately rather than counted from userFaceList,
 * and dateTime is computed only when omitted, so copy() keeps the original stamp.
 */
data class UpAllDataBean(
    /** 学生列表信息 */
    var studentList: List<StudentEntity>,
    /** 教师列表信息 */
    var teacherList: List<TeacherEntity>,
    /** 终端配置 */
    var config: TerminalConfig,
    /** 通知列表 */
    var adsList: List<AdsEntity>,
    /** 卡信息 */
    var cardList: List<CardEntity>,
    /** 用户人脸信息 */
    var userFaceList: List<UserFaceEntity>,
    /** 学生扩展信息 */
    var userStuDefineList: List<UserStudentDefineEntity>,
    /** 用户人脸数量 */
    var faceCount: Int,
    /** 本机时间 */
    var dateTime: String = TimeUtils.getNowString(),
)
