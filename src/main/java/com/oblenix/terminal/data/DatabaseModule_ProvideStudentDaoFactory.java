/*
 * Supplies StudentDao through DatabaseModule.provideStudentDao, using the CustomDatabase that the
 * stored provider returns. Creating the factory resolves nothing; each get() fetches the database
 * and calls the module method once.
 */
package com.oblenix.terminal.data;

import com.oblenix.terminal.data.room.CustomDatabase;
import com.oblenix.terminal.data.room.dao.StudentDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseModule_ProvideStudentDaoFactory implements Factory<StudentDao> {
  private final DatabaseModule module;

  private final Provider<CustomDatabase> customDatabaseProvider;

  public DatabaseModule_ProvideStudentDaoFactory(DatabaseModule module,
      Provider<CustomDatabase> customDatabaseProvider) {
    this.module = module;
    this.customDatabaseProvider = customDatabaseProvider;
  }

  @Override
  public StudentDao get() {
    return provideStudentDao(module, customDatabaseProvider.get());
  }

  public static DatabaseModule_ProvideStudentDaoFactory create(DatabaseModule module,
      Provider<CustomDatabase> customDatabaseProvider) {
    return new DatabaseModule_ProvideStudentDaoFactory(module, customDatabaseProvider);
  }

  /**
   * A null StudentDao from the module method is turned into a NullPointerException here instead of
   * being returned to get().
   */
  public static StudentDao provideStudentDao(DatabaseModule instance,
      CustomDatabase customDatabase) {
    return Preconditions.checkNotNullFromProvides(instance.provideStudentDao(customDatabase));
  }
}
