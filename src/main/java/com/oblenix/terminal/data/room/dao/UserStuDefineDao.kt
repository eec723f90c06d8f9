package com.oblenix.terminal.data.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.oblenix.terminal.data.room.entity.UserStudentDefineEntity

/**
 * @description    : 学生自定字段交互
 */
@Dao
interface UserStuDefineDao {

    // 学生列表 - all
    @Query("SELECT * FROM user_student_define")
    fun findAll(): MutableList<UserStudentDefineEntity>

    // 学生自定字段查询 - count
    @Query("SELECT count(*) FROM user_student_define WHERE userId = :userId")
    fun findCountById(userId: String): Long

    // 根据userId删除记录
    @Query("DELETE FROM user_student_define WHERE userId=:stuId")
    fun delByStuId(stuId: String): Int

    // 清空记录
    @Query("DELETE FROM user_student_define")
    fun deleteAll()

    // 数据接口
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<UserStudentDefineEntity>)
}
