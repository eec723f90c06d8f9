/*
 * Dagger module that supplies the Room database and each DAO taken from it; AllDataRepository gets
 * its seven DAOs through these providers. The database provider is singleton-scoped, while the DAO
 * providers are unscoped, so each injection calls the database's accessor again.
 */
package com.oblenix.terminal.data

import android.content.Context
import com.oblenix.terminal.data.room.CustomDatabase
import com.oblenix.terminal.data.room.dao.AdsDao
import com.oblenix.terminal.data.room.dao.AttendanceDao
import com.oblenix.terminal.data.room.dao.CardDao
import com.oblenix.terminal.data.room.dao.StudentDao
import com.oblenix.terminal.data.room.dao.TeacherDao
import com.oblenix.terminal.data.room.dao.UserFaceDao
import com.oblenix.terminal.data.room.dao.UserStuDefineDao
import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Singleton

@Module
class DatabaseModule {
    /**
     * Scoped so Dagger calls getInstance at most once per component; it gets the application
     * context, so the database does not hold on to an Activity.
     */
    @Singleton
    @Provides
    fun provideAppDatabase(
        @ApplicationContext context: Context
    ): CustomDatabase = CustomDatabase.getInstance(context)

    @Provides
    fun provideAdsDao(customDatabase: CustomDatabase): AdsDao = customDatabase.adsDao()

    @Provides
    fun provideTeacherDao(customDatabase: CustomDatabase): TeacherDao = customDatabase.teacherDao()

    @Provides
    fun provideStudentDao(customDatabase: CustomDatabase): StudentDao = customDatabase.studentDao()

    @Provides
    fun provideCardDao(customDatabase: CustomDatabase): CardDao = customDatabase.cardDao()

    @Provides
    fun provideAttendanceDao(customDatabase: CustomDatabase): AttendanceDao = customDatabase.attendanceDao()

    @Provides
    fun provideUserFaceDao(customDatabase: CustomDatabase): UserFaceDao = customDatabase.userFaceDao()

    @Provides
    fun provideUserStuDefineDao(customDatabase: CustomDatabase): UserStuDefineDao = customDatabase.userStuDefineDao()
}
