/*
 * Pairs a teacher record with a student record for one card user; neither field can be null.
 */
package com.oblenix.terminal.util.bean

import com.oblenix.terminal.data.room.entity.StudentEntity
import com.oblenix.terminal.data.room.entity.TeacherEntity

data class CardUserBean(
    val teaInfo: TeacherEntity,
    val stuInfo: StudentEntity
)
