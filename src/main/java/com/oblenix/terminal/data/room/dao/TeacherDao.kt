package com.oblenix.terminal.data.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.oblenix.terminal.data.room.entity.TeacherEntity

/**
 * @description    : Teacher交互
 */
@Dao
interface TeacherDao {

    // 教职工查询
    @Query("SELECT * FROM teacher_info WHERE userId In (:ids)")
    fun findListById(ids: List<String>): MutableList<TeacherEntity>

    // 教师查询 - room
    @Query("SELECT * FROM teacher_info WHERE userId = :userId")
    fun getByUserId(userId: String): TeacherEntity?

    // 人脸token查询 -> 教职工
    @Query("SELECT * FROM teacher_info WHERE faceToken = :faceToken")
    fun getByFaceToken(faceToken: String): TeacherEntity?

    // image查询 -> 教职工
    @Query("SELECT * FROM teacher_info WHERE faceUrl = :faceUrl")
    fun getByFaceUrl(faceUrl: String): TeacherEntity?

    // barcode
    @Query("SELECT * FROM teacher_info WHERE cardNo=:cpuNo")
    fun findByCardNo(cpuNo: String): TeacherEntity?

    // 教职工查询 - count
    @Query("SELECT count(*) FROM teacher_info WHERE userId = :id")
    fun findCountById(id: String): Long

    // 教职工列表 - all
    @Query("SELECT * FROM teacher_info")
    fun findAllList(): MutableList<TeacherEntity>

    // 根据ID删除记录
    @Query("DELETE FROM teacher_info WHERE userId In (:ids)")
    fun deleteByIds(ids: List<String>): Int

    // 清空记录
    @Query("DELETE FROM teacher_info")
    fun deleteAll()

    // 数据接口
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(users: List<TeacherEntity>)

    // 数据接口
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(users: TeacherEntity)

    // 教职工数量
    @Query("SELECT count(userId) FROM teacher_info")
    fun findAllCount(): Long
}
