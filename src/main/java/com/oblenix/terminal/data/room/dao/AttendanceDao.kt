package com.oblenix.terminal.data.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.oblenix.terminal.data.room.entity.AttExceptionEntity
import com.oblenix.terminal.data.room.entity.AttStudentEntity
import com.oblenix.terminal.data.room.entity.AttTeacherEntity

/**
 * @description    : 考勤交互
 */
@Dao
interface AttendanceDao {

    /**
     * 基础数据
     */
    // 教职工
    @Query("SELECT * FROM att_teacher")
    fun getAllTeacherAtt(): MutableList<AttTeacherEntity>

    // 根据ID删除记录
    @Query("DELETE FROM att_teacher WHERE id In (:idList)")
    fun delTeacherByIds(idList: List<Long>)

    // 添加记录
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertTeacherAtt(teacherEntity: AttTeacherEntity)

    // 学生
    @Query("SELECT * FROM att_student")
    fun getAllStudentAtt(): MutableList<AttStudentEntity>

    // 根据ID删除记录
    @Query("DELETE FROM att_student WHERE id In (:idList)")
    fun delStudentByIds(idList: List<Long>)

    // 添加记录
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertStudentAtt(studentEntity: AttStudentEntity)


    /**
     * 异常数据
     */
    // 查询记录
    @Query("SELECT * FROM att_exception")
    fun getAllExceptionAtt(): MutableList<AttExceptionEntity>

    // 根据ID删除记录
    @Query("DELETE FROM att_exception WHERE id In (:idList)")
    fun delExceptionByIds(idList: List<Long>)

    // 添加记录
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertExceptionAtt(attExceptionEntity: AttExceptionEntity)
}
