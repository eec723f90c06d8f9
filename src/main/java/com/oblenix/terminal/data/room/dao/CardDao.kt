package com.oblenix.terminal.data.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.oblenix.terminal.data.room.entity.CardEntity

/**
 * @description    : Card交互
 */
@Dao
interface CardDao {

    // barcode
    @Query("SELECT * FROM card WHERE cpuNo=:cpuNo")
    fun findByCpuNo(cpuNo: String): CardEntity?

    // 删除记录
    @Query("DELETE FROM card WHERE userId In (:idList)")
    fun deleteByIds(idList: MutableList<String>): Int

    // 删除记录
    @Query("DELETE FROM card WHERE userId=:userId")
    fun delByUser(userId: String): Int

    // 清空记录
    @Query("DELETE FROM card")
    fun deleteAll()

    // 申卡数量
    @Query("SELECT count(*) FROM card")
    fun findAllCount(): Long

    // 申卡列表
    @Query("SELECT * FROM card")
    fun findAllList(): MutableList<CardEntity>

    // 申卡接口
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(cardEntities: List<CardEntity>)
}
