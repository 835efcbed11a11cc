/*
 * Produces the CredentialRepository by calling provideAuthRepository on the held RepositoryModule
 * with a RealmConfigManager, a BackgroundSchedulerRepository and a CustomerSupportRepository. All
 * three inputs come from providers, so each get() gathers their current values. The factory itself
 * keeps no instance between calls.
 */
package com.cymetor.cymetor.di.module;

import com.cymetor.cymetor.persistence.RealmConfigManager;
import com.cymetor.cymetor.repository.BackgroundSchedulerRepository;
import com.cymetor.cymetor.repository.CredentialRepository;
import com.cymetor.cymetor.repository.CustomerSupportRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * CredentialRepository, the type made here, is an input to the OkHttpClient, UserRepository and
 * DeviceRepository factories in this package. Each of them takes it through a Provider.
 */
public final class RepositoryModule_ProvideAuthRepositoryFactory
    implements Factory<CredentialRepository> {
  private final RepositoryModule module;

  private final Provider<RealmConfigManager> realmConfigManagerProvider;

  private final Provider<BackgroundSchedulerRepository> backgroundSchedulerRepositoryProvider;

  private final Provider<CustomerSupportRepository> customerSupportRepositoryProvider;

  public RepositoryModule_ProvideAuthRepositoryFactory(
      RepositoryModule module,
      Provider<RealmConfigManager> realmConfigManagerProvider,
      Provider<BackgroundSchedulerRepository> backgroundSchedulerRepositoryProvider,
      Provider<CustomerSupportRepository> customerSupportRepositoryProvider) {
    this.module = module;
    this.realmConfigManagerProvider = realmConfigManagerProvider;
    this.backgroundSchedulerRepositoryProvider = backgroundSchedulerRepositoryProvider;
    this.customerSupportRepositoryProvider = customerSupportRepositoryProvider;
  }

  /**
   * The three providers are read left to right before provideAuthRepository runs. If the module
   * returns null, checkNotNull throws NullPointerException carrying the message below instead of
   * handing null to dependents.
   */
  @Override
  public CredentialRepository get() {
    return Preconditions.checkNotNull(
        module.provideAuthRepository(
            realmConfigManagerProvider.get(),
            backgroundSchedulerRepositoryProvider.get(),
            customerSupportRepositoryProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CredentialRepository> create(
      RepositoryModule module,
      Provider<RealmConfigManager> realmConfigManagerProvider,
      Provider<BackgroundSchedulerRepository> backgroundSchedulerRepositoryProvider,
      Provider<CustomerSupportRepository> customerSupportRepositoryProvider) {
    return new RepositoryModule_ProvideAuthRepositoryFactory(
        module,
        realmConfigManagerProvider,
        backgroundSchedulerRepositoryProvider,
        customerSupportRepositoryProvider);
  }
}
