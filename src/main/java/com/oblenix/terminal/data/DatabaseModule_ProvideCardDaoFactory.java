/*
 * Supplies CardDao by passing a CustomDatabase from its provider to DatabaseModule.provideCardDao.
 * The constructor and create() only keep the module and the provider; the database is requested
 * again on every get().
 */
package com.oblenix.terminal.data;

import com.oblenix.terminal.data.room.CustomDatabase;
import com.oblenix.terminal.data.room.dao.CardDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseModule_ProvideCardDaoFactory implements Factory<CardDao> {
  private final DatabaseModule module;

  private final Provider<CustomDatabase> customDatabaseProvider;

  public DatabaseModule_ProvideCardDaoFactory(DatabaseModule module,
      Provider<CustomDatabase> customDatabaseProvider) {
    this.module = module;
    this.customDatabaseProvider = customDatabaseProvider;
  }

  @Override
  public CardDao get() {
    return provideCardDao(module, customDatabaseProvider.get());
  }

  public static DatabaseModule_ProvideCardDaoFactory create(DatabaseModule module,
      Provider<CustomDatabase> customDatabaseProvider) {
    return new DatabaseModule_ProvideCardDaoFactory(module, customDatabaseProvider);
  }

  /**
   * The module's result is checked for null, and a null result throws NullPointerException, so
   * get() either returns a CardDao or fails.
   */
  public static CardDao provideCardDao(DatabaseModule instance, CustomDatabase customDatabase) {
    return Preconditions.checkNotNullFromProvides(instance.provideCardDao(customDatabase));
  }
}
