/*
 * Builds AllDataRepository instances from seven DAO providers, one for each data-access interface
 * the repository needs. get() pulls a DAO from every provider and passes them to newInstance,
 * which calls the repository constructor in a fixed positional order. The constructor and create()
 * only store the providers and resolve nothing.
 */
package com.oblenix.terminal.data;

import com.oblenix.terminal.data.room.dao.AdsDao;
import com.oblenix.terminal.data.room.dao.AttendanceDao;
import com.oblenix.terminal.data.room.dao.CardDao;
import com.oblenix.terminal.data.room.dao.StudentDao;
import com.oblenix.terminal.data.room.dao.TeacherDao;
import com.oblenix.terminal.data.room.dao.UserFaceDao;
import com.oblenix.terminal.data.room.dao.UserStuDefineDao;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AllDataRepository_Factory implements Factory<AllDataRepository> {
  private final Provider<TeacherDao> teacherDaoProvider;

  private final Provider<StudentDao> studentDaoProvider;

  private final Provider<CardDao> cardDaoProvider;

  private final Provider<AdsDao> adsDaoProvider;

  private final Provider<AttendanceDao> attendanceDaoProvider;

  private final Provider<UserFaceDao> userFaceDaoProvider;

  private final Provider<UserStuDefineDao> userStuDefineDaoProvider;

  /**
   * The providers are stored without being called, so no DAO is obtained until get() runs.
   */
  public AllDataRepository_Factory(Provider<TeacherDao> teacherDaoProvider,
      Provider<StudentDao> studentDaoProvider, Provider<CardDao> cardDaoProvider,
      Provider<AdsDao> adsDaoProvider, Provider<AttendanceDao> attendanceDaoProvider,
      Provider<UserFaceDao> userFaceDaoProvider,
      Provider<UserStuDefineDao> userStuDefineDaoProvider) {
    this.teacherDaoProvider = teacherDaoProvider;
    this.studentDaoProvider = studentDaoProvider;
    this.cardDaoProvider = cardDaoProvider;
    this.adsDaoProvider = adsDaoProvider;
    this.attendanceDaoProvider = attendanceDaoProvider;
    this.userFaceDaoProvider = userFaceDaoProvider;
    this.userStuDefineDaoProvider = userStuDefineDaoProvider;
  }

  /**
   * Each call builds a new AllDataRepository and asks every provider again; whether the DAOs are
   * shared depends on how each provider is bound. If any provider throws, no repository is
   * created.
   */
  @Override
  public AllDataRepository get() {
    return newInstance(teacherDaoProvider.get(), studentDaoProvider.get(), cardDaoProvider.get(), adsDaoProvider.get(), attendanceDaoProvider.get(), userFaceDaoProvider.get(), userStuDefineDaoProvider.get());
  }

  public static AllDataRepository_Factory create(Provider<TeacherDao> teacherDaoProvider,
      Provider<StudentDao> studentDaoProvider, Provider<CardDao> cardDaoProvider,
      Provider<AdsDao> adsDaoProvider, Provider<AttendanceDao> attendanceDaoProvider,
      Provider<UserFaceDao> userFaceDaoProvider,
      Provider<UserStuDefineDao> userStuDefineDaoProvider) {
    return new AllDataRepository_Factory(teacherDaoProvider, studentDaoProvider, cardDaoProvider, adsDaoProvider, attendanceDaoProvider, userFaceDaoProvider, userStuDefineDaoProvider);
  }

  /**
   * Arguments are passed positionally to the AllDataRepository constructor. The seven DAO types
   * all differ, so a mismatched order fails to compile instead of silently swapping values.
   */
  public static AllDataRepository newInstance(TeacherDao teacherDao, StudentDao studentDao,
      CardDao cardDao, AdsDao adsDao, AttendanceDao attendanceDao, UserFaceDao userFaceDao,
      UserStuDefineDao userStuDefineDao) {
    return new AllDataRepository(teacherDao, studentDao, cardDao, adsDao, attendanceDao, userFaceDao, userStuDefineDao);
  }
}
