/*
 * Creates the BackgroundSchedulerRepository from an Android Context. On each get(), it passes the
 * Context provider's value to providesBackgroundSchedulerRepository.
 */
package com.cymetor.cymetor.di.module;

import android.content.Context;

import com.cymetor.cymetor.repository.BackgroundSchedulerRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Its product feeds RepositoryModule_ProvideAuthRepositoryFactory, which takes a
 * Provider<BackgroundSchedulerRepository> as its second input.
 */
public final class RepositoryModule_ProvidesBackgroundSchedulerRepositoryFactory
    implements Factory<BackgroundSchedulerRepository> {
  private final RepositoryModule module;

  private final Provider<Context> contextProvider;

  public RepositoryModule_ProvidesBackgroundSchedulerRepositoryFactory(
      RepositoryModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  /**
   * Nothing is cached here: the Context is fetched on every call, and a null repository raises
   * NullPointerException.
   */
  @Override
  public BackgroundSchedulerRepository get() {
    return Preconditions.checkNotNull(
        module.providesBackgroundSchedulerRepository(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BackgroundSchedulerRepository> create(
      RepositoryModule module, Provider<Context> contextProvider) {
    return new RepositoryModule_ProvidesBackgroundSchedulerRepositoryFactory(
        module, contextProvider);
  }
}
