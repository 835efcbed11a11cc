/*
 * Creates the LocationServiceRepository from an Android Context through
 * providesLocationServiceRepository, fetching the Context afresh on each get().
 */
package com.cymetor.cymetor.di.module;

import android.content.Context;

import com.cymetor.cymetor.repository.location.LocationServiceRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvidesLocationServiceRepositoryFactory
    implements Factory<LocationServiceRepository> {
  private final RepositoryModule module;

  private final Provider<Context> contextProvider;

  /**
   * The constructor only stores the module and the provider; the Context is not read until get()
   * runs.
   */
  public RepositoryModule_ProvidesLocationServiceRepositoryFactory(
      RepositoryModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  /**
   * checkNotNull rejects a null from the module with NullPointerException, so consumers of this
   * factory never receive null from it.
   */
  @Override
  public LocationServiceRepository get() {
    return Preconditions.checkNotNull(
        module.providesLocationServiceRepository(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LocationServiceRepository> create(
      RepositoryModule module, Provider<Context> contextProvider) {
    return new RepositoryModule_ProvidesLocationServiceRepositoryFactory(module, contextProvider);
  }
}
