package com.oblenix.terminal.data.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.oblenix.terminal.data.room.entity.AdsEntity

/**
 * @description    : Ads交互
 */
@Dao
interface AdsDao {

    // 广告列表
    @Query("SELECT * FROM ad_data")
    fun findAllList(): MutableList<AdsEntity>

    // 根据ID删除记录
    @Query("DELETE FROM ad_data WHERE id In (:idList)")
    fun deleteByIds(idList: MutableList<String>): Int

    // 清空记录
    @Query("DELETE FROM ad_data")
    fun deleteAll()

    // 数据接口
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(ads: List<AdsEntity>)
}
