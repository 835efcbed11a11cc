/*
 * Creates the NotificationRepository from an Android Context. On each get(), it passes the Context
 * provider's value to providesNotificationRepository.
 */
package com.cymetor.cymetor.di.module;

import android.content.Context;

import com.cymetor.cymetor.repository.NotificationRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * The UserRepository factory in this package takes a Provider<NotificationRepository> as its
 * fourth input, so this type is part of building the user repository.
 */
public final class RepositoryModule_ProvidesNotificationRepositoryFactory
    implements Factory<NotificationRepository> {
  private final RepositoryModule module;

  private final Provider<Context> contextProvider;

  public RepositoryModule_ProvidesNotificationRepositoryFactory(
      RepositoryModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  /**
   * A null from the module throws NullPointerException with the message below.
   */
  @Override
  public NotificationRepository get() {
    return Preconditions.checkNotNull(
        module.providesNotificationRepository(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<NotificationRepository> create(
      RepositoryModule module, Provider<Context> contextProvider) {
    return new RepositoryModule_ProvidesNotificationRepositoryFactory(module, contextProvider);
  }
}
