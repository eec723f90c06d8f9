package com.oblenix.terminal.util.attendance

import com.oblenix.terminal.data.room.entity.StudentEntity
import com.oblenix.terminal.data.room.entity.TeacherEntity
import com.oblenix.terminal.util.datastore.KeyValueManager
import com.oblenix.terminal.util.network.bean.SpeakBeans
import com.oblenix.terminal.util.network.bean.SpeakGradeBeans
import com.oblenix.util.ext.toBeanList
import com.blankj.utilcode.util.TimeUtils

/**
 * The text spoken at a punch: the listen name (else the name) followed by the content of the rule
 * whose "HH:mm" window holds now; with no such rule, the name alone.
 */
object SpeakRuleManager {

    fun getTeacherSpeak(teacher: TeacherEntity): String {
        val rule = findNow(parse<SpeakBeans>(KeyValueManager.config.runTeacherJson))
        return speak(teacher.listenName, teacher.name, rule)
    }

    /** The student's grade rules come before the rules for all. */
    fun getStudentSpeak(student: StudentEntity): String {
        val config = KeyValueManager.config
        val grade = parse<SpeakGradeBeans>(config.runByGrade).firstOrNull { it.grade_id == student.gradeId }
        val rule = findNow(grade?.list) ?: findNow(parse<SpeakBeans>(config.runByAll))
        return speak(student.listenName, student.name, rule)
    }

    private inline fun <reified T> parse(json: String?): List<T> =
        if (json.isNullOrEmpty()) listOf() else json.toBeanList<T>()

    private fun findNow(list: List<SpeakBeans>?): SpeakBeans? {
        val now = TimeUtils.string2Millis(TimeUtils.getNowString(TimeUtils.getSafeDateFormat("HH:mm")), "HH:mm")
        return list?.firstOrNull {
            TimeUtils.string2Millis(it.beginTime, "HH:mm") <= now && now <= TimeUtils.string2Millis(it.endTime, "HH:mm")
        }
    }

    private fun speak(listenName: String?, name: String?, rule: SpeakBeans?): String {
        val who = if (listenName.isNullOrEmpty()) name ?: "" else listenName
        return who + (rule?.content ?: "")
    }
}
