package com.oblenix.terminal.data.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.oblenix.terminal.data.room.entity.StudentEntity

/**
 * @description    : Student交互
 */
@Dao
interface StudentDao {

    // 学生查询
    @Query("SELECT * FROM student_info WHERE userId In (:ids)")
    fun findListById(ids: List<String>): MutableList<StudentEntity>

    // 学生查询 - room
    @Query("SELECT * FROM student_info WHERE userId = :userId")
    fun getByUserId(userId: String): StudentEntity?

    // barcode
    @Query("SELECT * FROM student_info WHERE cardNo=:cpuNo")
    fun findByCardNo(cpuNo: String): StudentEntity?

    // 学生查询 - count
    @Query("SELECT count(*) FROM student_info WHERE userId = :id")
    fun findCountById(id: String): Long

    // 学生列表 - all
    @Query("SELECT * FROM student_info")
    fun findAllList(): MutableList<StudentEntity>

    // 根据ID删除记录
    @Query("DELETE FROM student_info WHERE userId In (:idList)")
    fun deleteByIds(idList: List<String>): Int

    // 清空记录
    @Query("DELETE FROM student_info")
    fun deleteAll()

    // 数据接口
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(users: List<StudentEntity>)

    // 数据接口
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(users: StudentEntity)

    // 学生数量
    @Query("SELECT count(userId) FROM student_info")
    fun findAllCount(): Long

    // 根据faceURL查找学生
    @Query("SELECT * FROM student_info WHERE faceUrl=:faceUrl")
    fun getListByStuToken(faceUrl: String): MutableList<StudentEntity>

    // 根据faceToken查找家长
    @Query("SELECT * FROM student_info WHERE faceToken=:faceToken")
    fun getListByFaceToken(faceToken: String): MutableList<StudentEntity>

    // 根据家长faceToken查找
    @Query("SELECT * FROM student_info WHERE parentFaceToken like '%'||:faceToken||'%'")
    fun getListByFamilyToken(faceToken: String): MutableList<StudentEntity>

}
