/*
 * Supplies CustomerSupportRepository by calling providesCustomerSupportRepository on the held
 * module with no arguments, once per get().
 */
package com.cymetor.cymetor.di.module;

import com.cymetor.cymetor.repository.CustomerSupportRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * This type is an input to the CredentialRepository, UserRepository and DeviceRepository factories
 * in this package, and each of them holds a Provider for it.
 */
public final class RepositoryModule_ProvidesCustomerSupportRepositoryFactory
    implements Factory<CustomerSupportRepository> {
  private final RepositoryModule module;

  public RepositoryModule_ProvidesCustomerSupportRepositoryFactory(RepositoryModule module) {
    this.module = module;
  }

  @Override
  public CustomerSupportRepository get() {
    return Preconditions.checkNotNull(
        module.providesCustomerSupportRepository(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CustomerSupportRepository> create(RepositoryModule module) {
    return new RepositoryModule_ProvidesCustomerSupportRepositoryFactory(module);
  }
}
