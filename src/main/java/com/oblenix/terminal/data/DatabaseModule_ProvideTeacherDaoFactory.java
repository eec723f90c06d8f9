/*
 * Supplies TeacherDao by handing the provider's CustomDatabase to
 * DatabaseModule.provideTeacherDao. The module and the provider are only stored at construction,
 * and the database is requested again on every get().
 */
package com.oblenix.terminal.data;

import com.oblenix.terminal.data.room.CustomDatabase;
import com.oblenix.terminal.data.room.dao.TeacherDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseModule_ProvideTeacherDaoFactory implements Factory<TeacherDao> {
  private final DatabaseModule module;

  private final Provider<CustomDatabase> customDatabaseProvider;

  public DatabaseModule_ProvideTeacherDaoFactory(DatabaseModule module,
      Provider<CustomDatabase> customDatabaseProvider) {
    this.module = module;
    this.customDatabaseProvider = customDatabaseProvider;
  }

  @Override
  public TeacherDao get() {
    return provideTeacherDao(module, customDatabaseProvider.get());
  }

  public static DatabaseModule_ProvideTeacherDaoFactory create(DatabaseModule module,
      Provider<CustomDatabase> customDatabaseProvider) {
    return new DatabaseModule_ProvideTeacherDaoFactory(module, customDatabaseProvider);
  }

  /**
   * The null check on the module's result throws NullPointerException, so a TeacherDao obtained
   * through get() is never null.
   */
  public static TeacherDao provideTeacherDao(DatabaseModule instance,
      CustomDatabase customDatabase) {
    return Preconditions.checkNotNullFromProvides(instance.provideTeacherDao(customDatabase));
  }
}
