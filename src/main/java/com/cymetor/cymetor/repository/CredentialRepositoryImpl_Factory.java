/*
 * Builds CredentialRepositoryImpl instances for Dagger from three providers that are stored at
 * construction. Each get() call pulls one value from every provider and passes them to the
 * constructor in this order: realm config manager, background scheduler repository, customer
 * support repository.
 */
package com.cymetor.cymetor.repository;

import com.cymetor.cymetor.persistence.RealmConfigManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CredentialRepositoryImpl_Factory implements Factory<CredentialRepositoryImpl> {
  private final Provider<RealmConfigManager> realmConfigManagerProvider;

  private final Provider<BackgroundSchedulerRepository> backgroundSchedulerRepositoryProvider;

  private final Provider<CustomerSupportRepository> customerSupportRepositoryProvider;

  public CredentialRepositoryImpl_Factory(Provider<RealmConfigManager> realmConfigManagerProvider,
      Provider<BackgroundSchedulerRepository> backgroundSchedulerRepositoryProvider,
      Provider<CustomerSupportRepository> customerSupportRepositoryProvider) {
    this.realmConfigManagerProvider = realmConfigManagerProvider;
    this.backgroundSchedulerRepositoryProvider = backgroundSchedulerRepositoryProvider;
    this.customerSupportRepositoryProvider = customerSupportRepositoryProvider;
  }

  @Override
  public CredentialRepositoryImpl get() {
    // Nothing is cached here, so whether two calls share one repository depends only on how each
    // provider is scoped. Java evaluates the arguments left to right, so the providers are asked
    // in field order.
    return new CredentialRepositoryImpl(realmConfigManagerProvider.get(), backgroundSchedulerRepositoryProvider.get(), customerSupportRepositoryProvider.get());
  }

  public static Factory<CredentialRepositoryImpl> create(
      Provider<RealmConfigManager> realmConfigManagerProvider,
      Provider<BackgroundSchedulerRepository> backgroundSchedulerRepositoryProvider,
      Provider<CustomerSupportRepository> customerSupportRepositoryProvider) {
    // Static shortcut that does the same as the constructor with the same three providers.
    return new CredentialRepositoryImpl_Factory(realmConfigManagerProvider, backgroundSchedulerRepositoryProvider, customerSupportRepositoryProvider);
  }
}
