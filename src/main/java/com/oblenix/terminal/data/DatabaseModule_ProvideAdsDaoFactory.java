/*
 * Supplies AdsDao by taking a CustomDatabase from its provider and handing it to
 * DatabaseModule.provideAdsDao. get() resolves the database on every call, while create() and the
 * constructor only store the module and the provider.
 */
package com.oblenix.terminal.data;

import com.oblenix.terminal.data.room.CustomDatabase;
import com.oblenix.terminal.data.room.dao.AdsDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseModule_ProvideAdsDaoFactory implements Factory<AdsDao> {
  private final DatabaseModule module;

  private final Provider<CustomDatabase> customDatabaseProvider;

  public DatabaseModule_ProvideAdsDaoFactory(DatabaseModule module,
      Provider<CustomDatabase> customDatabaseProvider) {
    this.module = module;
    this.customDatabaseProvider = customDatabaseProvider;
  }

  @Override
  public AdsDao get() {
    return provideAdsDao(module, customDatabaseProvider.get());
  }

  public static DatabaseModule_ProvideAdsDaoFactory create(DatabaseModule module,
      Provider<CustomDatabase> customDatabaseProvider) {
    return new DatabaseModule_ProvideAdsDaoFactory(module, customDatabaseProvider);
  }

  /**
   * A null result from the module method is rejected with a NullPointerException, so callers of
   * get() never receive a null AdsDao.
   */
  public static AdsDao provideAdsDao(DatabaseModule instance, CustomDatabase customDatabase) {
    return Preconditions.checkNotNullFromProvides(instance.provideAdsDao(customDatabase));
  }
}
