/*
 * Builds attendance records for a student or a teacher from the roster entity plus the punch
 * details (card number, cpu number, picture, type). Each record is also stamped with this device's
 * MAC, pad name, the school id from KeyValueManager and the current time. Both functions are
 * extensions on AttendanceViewModel but read no state from it. They only return a new entity and
 * store nothing.
 */
package com.oblenix.terminal.viewmodels

import com.oblenix.terminal.data.room.entity.AttStudentEntity
import com.oblenix.terminal.data.room.entity.AttTeacherEntity
import com.oblenix.terminal.data.room.entity.StudentEntity
import com.oblenix.terminal.data.room.entity.TeacherEntity
import com.oblenix.terminal.util.datastore.KeyValueManager
import com.blankj.utilcode.util.TimeUtils

fun AttendanceViewModel.createStuAtt(
    student: StudentEntity,
    cardNo: String = "",
    cpuNo: String = "",
    pic: String,
    attType: String,
    userMobile: String = ""
): AttStudentEntity {

    // A null name becomes an empty string, so memberName is never null.
    val studentName = student.name ?: ""
    // 当存在别名时，格式为:别名(班级名称),否则就只获取班级名
    val classNickName = if (!student.classAliase.isNullOrEmpty()) {
        student.classAliase + "(" + student.className + ")"
    } else {
        student.className
    }

    val attDevMac = KeyValueManager.mac
    val attDevName = KeyValueManager.config.padName
    // The time is taken when the record is built, in TimeUtils' default pattern, not when the card
    // or face was read.
    val createOn = TimeUtils.getNowString()

    // The parent's mobile, if any, goes into cardMemberId.
    return AttStudentEntity(
        memberId = student.studentId,
        cardMemberId = userMobile,
        memberName = studentName,
        schoolId = KeyValueManager.config.schoolId,
        classId = student.classId,
        className = classNickName,
        type = attType,
        pic = pic,
        cardNo = cardNo,
        cpuNo = cpuNo,
        imei = attDevMac,
        padName = attDevName,
        clockTime = createOn
    )
}

/**
 * Unlike the student record, this one takes its id from userId and carries no cardMemberId, class
 * id or class name.
 */
fun AttendanceViewModel.createTeaAtt(
    teacher: TeacherEntity,
    cardNo: String = "",
    cpuNo: String = "",
    pic: String,
    attType: String
): AttTeacherEntity {

    val teacherName = teacher.name ?: ""
    val attDevMac = KeyValueManager.mac
    val attDevName = KeyValueManager.config.padName
    val createOn = TimeUtils.getNowString()

    return AttTeacherEntity(
        memberId = teacher.userId,
        memberName = teacherName,
        schoolId = KeyValueManager.config.schoolId,
        type = attType,
        pic = pic,
        cardNo = cardNo,
        cpuNo = cpuNo,
        imei = attDevMac,
        padName = attDevName,
        clockTime = createOn
    )
}
