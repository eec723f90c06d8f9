/*
 * Adapts DatabaseModule.provideAppDatabase to Dagger's Factory: get reads a Context from its
 * provider on each call and passes it, with the module, to the static provideAppDatabase.
 */
package com.oblenix.terminal.data;

import android.content.Context;

import com.oblenix.terminal.data.room.CustomDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies CustomDatabase from the application context. Unscoped itself: the component wraps it
 * in a DoubleCheck for the @Singleton scope.
 */
public final class DatabaseModule_ProvideAppDatabaseFactory implements Factory<CustomDatabase> {
  private final DatabaseModule module;

  private final Provider<Context> contextProvider;

  public DatabaseModule_ProvideAppDatabaseFactory(DatabaseModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public CustomDatabase get() {
    return provideAppDatabase(module, contextProvider.get());
  }

  public static DatabaseModule_ProvideAppDatabaseFactory create(DatabaseModule module,
      Provider<Context> contextProvider) {
    return new DatabaseModule_ProvideAppDatabaseFactory(module, contextProvider);
  }

  public static CustomDatabase provideAppDatabase(DatabaseModule instance, Context context) {
    // checkNotNullFromProvides throws NullPointerException when the module returns null, so a
    // missing database fails here rather than at a later use.
    return Preconditions.checkNotNullFromProvides(instance.provideAppDatabase(context));
  }
}
