/*
 * Adapts DatabaseModule.provideUserStuDefineDao to Dagger's Factory: get resolves the
 * CustomDatabase from its provider at call time and hands it, with the module instance, to the
 * static provision method.
 */
package com.oblenix.terminal.data;

import com.oblenix.terminal.data.room.CustomDatabase;
import com.oblenix.terminal.data.room.dao.UserStuDefineDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies UserStuDefineDao by passing the provided database to
 * DatabaseModule.provideUserStuDefineDao.
 */
public final class DatabaseModule_ProvideUserStuDefineDaoFactory implements Factory<UserStuDefineDao> {
  private final DatabaseModule module;

  private final Provider<CustomDatabase> customDatabaseProvider;

  public DatabaseModule_ProvideUserStuDefineDaoFactory(DatabaseModule module,
      Provider<CustomDatabase> customDatabaseProvider) {
    this.module = module;
    this.customDatabaseProvider = customDatabaseProvider;
  }

  @Override
  public UserStuDefineDao get() {
    // No caching here: each get asks the module again, so whether callers share one DAO depends on
    // how the component wraps this factory.
    return provideUserStuDefineDao(module, customDatabaseProvider.get());
  }

  public static DatabaseModule_ProvideUserStuDefineDaoFactory create(DatabaseModule module,
      Provider<CustomDatabase> customDatabaseProvider) {
    return new DatabaseModule_ProvideUserStuDefineDaoFactory(module, customDatabaseProvider);
  }

  public static UserStuDefineDao provideUserStuDefineDao(DatabaseModule instance,
      CustomDatabase customDatabase) {
    // Throws NullPointerException if the module returns null instead of a DAO.
    return Preconditions.checkNotNullFromProvides(instance.provideUserStuDefineDao(customDatabase));
  }
}
