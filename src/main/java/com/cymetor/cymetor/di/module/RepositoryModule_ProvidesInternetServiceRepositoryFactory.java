/*
 * Creates the InternetServiceRepository from an Android Context. Whenever get() is called, it
 * passes the Context provider's current value to providesInternetServiceRepository.
 */
package com.cymetor.cymetor.di.module;

import android.content.Context;

import com.cymetor.cymetor.repository.internet.InternetServiceRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvidesInternetServiceRepositoryFactory
    implements Factory<InternetServiceRepository> {
  private final RepositoryModule module;

  private final Provider<Context> contextProvider;

  public RepositoryModule_ProvidesInternetServiceRepositoryFactory(
      RepositoryModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  /**
   * The factory holds no instance, so whether repeated calls share one repository depends on the
   * module method and on any scoping applied around this factory. A null return throws
   * NullPointerException.
   */
  @Override
  public InternetServiceRepository get() {
    return Preconditions.checkNotNull(
        module.providesInternetServiceRepository(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<InternetServiceRepository> create(
      RepositoryModule module, Provider<Context> contextProvider) {
    return new RepositoryModule_ProvidesInternetServiceRepositoryFactory(module, contextProvider);
  }
}
