/*
 * Sets MainActivity's allDataRepository field from a Provider. injectMembers gets one repository
 * each time it runs, and the static injectAllDataRepository lets a caller assign a repository it
 * already holds.
 */
package com.oblenix.terminal;

import com.oblenix.terminal.data.AllDataRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<AllDataRepository> allDataRepositoryProvider;

  public MainActivity_MembersInjector(Provider<AllDataRepository> allDataRepositoryProvider) {
    this.allDataRepositoryProvider = allDataRepositoryProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<AllDataRepository> allDataRepositoryProvider) {
    return new MainActivity_MembersInjector(allDataRepositoryProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // The provider is asked at injection time, not at construction, so a repository is only
    // obtained when an activity is actually injected.
    injectAllDataRepository(instance, allDataRepositoryProvider.get());
  }

  public static void injectAllDataRepository(MainActivity instance,
      AllDataRepository allDataRepository) {
    instance.allDataRepository = allDataRepository;
  }
}
