package com.oblenix.terminal.data.room.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.oblenix.terminal.data.room.entity.UserFaceEntity

/**
 * @description    : 人脸记录交互
 */
@Dao
interface UserFaceDao {

    // 人脸Token列表 - all
    @Query("SELECT faceToken FROM user_face WHERE faceToken NOT NULL AND faceToken != ''")
    fun findAllTokenList(): MutableList<String>

    // 人脸Url列表
    @Query("SELECT faceUrl FROM user_face WHERE faceToken IS NULL OR faceToken=''")
    fun findNoTokenFaceUrlList(): MutableList<String>

    // 人脸UrL - faceToken 查询
    @Query("SELECT * FROM user_face WHERE faceToken=:faceToken")
    fun findByFaceToken(faceToken: String): UserFaceEntity?

    // faceUrl 删除记录
    @Query("DELETE FROM user_face WHERE faceUrl=:faceUrl")
    fun delByFaceUrl(faceUrl: String)

    // 人脸记录列表 - all
    @Query("SELECT * FROM user_face")
    fun findAll(): MutableList<UserFaceEntity>

    // 人脸记录 - faceUrl 查询
    @Query("SELECT * FROM user_face WHERE faceUrl=:faceUrl")
    fun findOneByFaceUrl(faceUrl: String): UserFaceEntity?

    // 清空记录
    @Query("DELETE FROM user_face")
    fun deleteAll()

    // 删除记录
    @Delete
    fun del(userFaceEntity: UserFaceEntity)

    // 数据接口
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(userFaceEntity: UserFaceEntity)

    // 数据接口
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<UserFaceEntity>)

    // 根据FaceUrl更新Token
    @Query("UPDATE user_face SET faceToken=:faceToken,createTime=:dateTime WHERE faceUrl=:faceUrl")
    fun updateToken(faceUrl: String, faceToken: String, dateTime: String)

    // 根据FaceUrl更新faceDes
    @Query("UPDATE user_face SET faceDes=:faceDes,createTime=:dateTime WHERE faceUrl=:faceUrl")
    fun updateFaceDes(faceUrl: String, faceDes: String, dateTime: String)

    // 数据接口
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(userFaceEntity: UserFaceEntity)
}
