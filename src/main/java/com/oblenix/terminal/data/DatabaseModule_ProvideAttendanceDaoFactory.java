/*
 * Supplies AttendanceDao through DatabaseModule.provideAttendanceDao, using a CustomDatabase taken
 * from the stored provider. Nothing is resolved at construction; each get() asks for the database
 * again and calls the module method once.
 */
package com.oblenix.terminal.data;

import com.oblenix.terminal.data.room.CustomDatabase;
import com.oblenix.terminal.data.room.dao.AttendanceDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseModule_ProvideAttendanceDaoFactory implements Factory<AttendanceDao> {
  private final DatabaseModule module;

  private final Provider<CustomDatabase> customDatabaseProvider;

  public DatabaseModule_ProvideAttendanceDaoFactory(DatabaseModule module,
      Provider<CustomDatabase> customDatabaseProvider) {
    this.module = module;
    this.customDatabaseProvider = customDatabaseProvider;
  }

  /**
   * The database is resolved first, so a failure in its provider propagates before the module
   * method is ever called.
   */
  @Override
  public AttendanceDao get() {
    return provideAttendanceDao(module, customDatabaseProvider.get());
  }

  public static DatabaseModule_ProvideAttendanceDaoFactory create(DatabaseModule module,
      Provider<CustomDatabase> customDatabaseProvider) {
    return new DatabaseModule_ProvideAttendanceDaoFactory(module, customDatabaseProvider);
  }

  /**
   * A null DAO from the module raises a NullPointerException instead of reaching the caller.
   */
  public static AttendanceDao provideAttendanceDao(DatabaseModule instance,
      CustomDatabase customDatabase) {
    return Preconditions.checkNotNullFromProvides(instance.provideAttendanceDao(customDatabase));
  }
}
