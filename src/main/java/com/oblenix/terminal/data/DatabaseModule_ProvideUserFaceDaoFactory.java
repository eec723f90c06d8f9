/*
 * Supplies UserFaceDao through DatabaseModule.provideUserFaceDao, using the CustomDatabase from
 * the stored provider. The constructor and create() only keep references; each get() resolves the
 * database and calls the module method once.
 */
package com.oblenix.terminal.data;

import com.oblenix.terminal.data.room.CustomDatabase;
import com.oblenix.terminal.data.room.dao.UserFaceDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseModule_ProvideUserFaceDaoFactory implements Factory<UserFaceDao> {
  private final DatabaseModule module;

  private final Provider<CustomDatabase> customDatabaseProvider;

  public DatabaseModule_ProvideUserFaceDaoFactory(DatabaseModule module,
      Provider<CustomDatabase> customDatabaseProvider) {
    this.module = module;
    this.customDatabaseProvider = customDatabaseProvider;
  }

  @Override
  public UserFaceDao get() {
    return provideUserFaceDao(module, customDatabaseProvider.get());
  }

  public static DatabaseModule_ProvideUserFaceDaoFactory create(DatabaseModule module,
      Provider<CustomDatabase> customDatabaseProvider) {
    return new DatabaseModule_ProvideUserFaceDaoFactory(module, customDatabaseProvider);
  }

  /**
   * If the module returns null, this throws NullPointerException, so get() never hands back a null
   * UserFaceDao.
   */
  public static UserFaceDao provideUserFaceDao(DatabaseModule instance,
      CustomDatabase customDatabase) {
    return Preconditions.checkNotNullFromProvides(instance.provideUserFaceDao(customDatabase));
  }
}
