/*
 * Declares the app's Room database over nine entity tables, exposes one accessor per DAO, and
 * hands out one shared instance built lazily on first request. Callers go through getInstance and
 * then a DAO accessor. attendanceDao builds a new AttendanceDao_Impl on every call instead of
 * being left to Room. Schema version 8 with destructive fallback means a version change with no
 * migration drops and recreates the tables, losing stored rows.
 */
package com.oblenix.terminal.data.room

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.oblenix.terminal.data.room.dao.AdsDao
import com.oblenix.terminal.data.room.dao.AttendanceDao
import com.oblenix.terminal.data.room.dao.AttendanceDao_Impl
import com.oblenix.terminal.data.room.dao.CardDao
import com.oblenix.terminal.data.room.dao.StudentDao
import com.oblenix.terminal.data.room.dao.TeacherDao
import com.oblenix.terminal.data.room.dao.UserFaceDao
import com.oblenix.terminal.data.room.dao.UserStuDefineDao
import com.oblenix.terminal.data.room.entity.AdsEntity
import com.oblenix.terminal.data.room.entity.AttExceptionEntity
import com.oblenix.terminal.data.room.entity.AttStudentEntity
import com.oblenix.terminal.data.room.entity.AttTeacherEntity
import com.oblenix.terminal.data.room.entity.CardEntity
import com.oblenix.terminal.data.room.entity.StudentEntity
import com.oblenix.terminal.data.room.entity.TeacherEntity
import com.oblenix.terminal.data.room.entity.UserFaceEntity
import com.oblenix.terminal.data.room.entity.UserStudentDefineEntity

/**
 * @description    : 自定义Room数据库
 */
@Database(
    entities = [CardEntity::class, TeacherEntity::class, StudentEntity::class,
        UserStudentDefineEntity::class, UserFaceEntity::class, AttExceptionEntity::class,
        AdsEntity::class, AttTeacherEntity::class, AttStudentEntity::class],
    version = 8, exportSchema = false
)
abstract class CustomDatabase : RoomDatabase() {

    // SD卡扫描 查询
    abstract fun cardDao(): CardDao

    // 教职工
    abstract fun teacherDao(): TeacherDao

    // 学生
    abstract fun studentDao(): StudentDao

    // 学生自定字段
    abstract fun userStuDefineDao(): UserStuDefineDao

    // 人脸记录
    abstract fun userFaceDao(): UserFaceDao

    // 考勤
    fun attendanceDao(): AttendanceDao = AttendanceDao_Impl(this)

    // 广告
    abstract fun adsDao(): AdsDao

    companion object {
        /**
         * Volatile makes the instance written inside the lock visible to threads that read it
         * without locking.
         */
        @Volatile
        private var instance: CustomDatabase? = null

        fun getInstance(context: Context): CustomDatabase {
            // The first null check skips the lock once the database exists.
            return instance ?: synchronized(this) {
                // The second check stops two threads that both saw null from each building a
                // database.
                instance ?: buildDatabase(context).also { instance = it }
            }
        }

        private fun buildDatabase(context: Context): CustomDatabase {
            // Room opens the file by this name, so renaming it starts from an empty database.
            return Room.databaseBuilder(
                context,
                CustomDatabase::class.java,
                "anke-db"
            )
                .fallbackToDestructiveMigration()
                .build()
        }
    }
}
