/*
 * Assembles the UserRepository from five dependencies: a RealmConfigManager, a
 * CredentialRepository, a CustomerSupportRepository, a NotificationRepository and a CymetorApi.
 * get() reads each provider in that order and hands the values to providesUserRepository on the
 * held module. The resulting type is in turn an input to the DeviceRepository factory, so a change
 * to this binding also reaches device construction.
 */
package com.cymetor.cymetor.di.module;

import com.cymetor.cymetor.cloud.CymetorApi;
import com.cymetor.cymetor.persistence.RealmConfigManager;
import com.cymetor.cymetor.repository.CredentialRepository;
import com.cymetor.cymetor.repository.CustomerSupportRepository;
import com.cymetor.cymetor.repository.NotificationRepository;
import com.cymetor.cymetor.repository.UserRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvidesUserRepositoryFactory
    implements Factory<UserRepository> {
  private final RepositoryModule module;

  private final Provider<RealmConfigManager> realmConfigManagerProvider;

  private final Provider<CredentialRepository> credentialRepositoryProvider;

  private final Provider<CustomerSupportRepository> customerSupportRepositoryProvider;

  private final Provider<NotificationRepository> notificationRepositoryProvider;

  private final Provider<CymetorApi> cymetorApiProvider;

  /**
   * The constructor only stores the providers and calls none of them, so creating this factory
   * does not build any of its inputs.
   */
  public RepositoryModule_ProvidesUserRepositoryFactory(
      RepositoryModule module,
      Provider<RealmConfigManager> realmConfigManagerProvider,
      Provider<CredentialRepository> credentialRepositoryProvider,
      Provider<CustomerSupportRepository> customerSupportRepositoryProvider,
      Provider<NotificationRepository> notificationRepositoryProvider,
      Provider<CymetorApi> cymetorApiProvider) {
    this.module = module;
    this.realmConfigManagerProvider = realmConfigManagerProvider;
    this.credentialRepositoryProvider = credentialRepositoryProvider;
    this.customerSupportRepositoryProvider = customerSupportRepositoryProvider;
    this.notificationRepositoryProvider = notificationRepositoryProvider;
    this.cymetorApiProvider = cymetorApiProvider;
  }

  /**
   * The five providers are evaluated left to right before the module method runs, so an exception
   * in any provider aborts construction. A null UserRepository raises NullPointerException
   * carrying the message below.
   */
  @Override
  public UserRepository get() {
    return Preconditions.checkNotNull(
        module.providesUserRepository(
            realmConfigManagerProvider.get(),
            credentialRepositoryProvider.get(),
            customerSupportRepositoryProvider.get(),
            notificationRepositoryProvider.get(),
            cymetorApiProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static counterpart of the constructor; the arguments must be given in the same order.
   */
  public static Factory<UserRepository> create(
      RepositoryModule module,
      Provider<RealmConfigManager> realmConfigManagerProvider,
      Provider<CredentialRepository> credentialRepositoryProvider,
      Provider<CustomerSupportRepository> customerSupportRepositoryProvider,
      Provider<NotificationRepository> notificationRepositoryProvider,
      Provider<CymetorApi> cymetorApiProvider) {
    return new RepositoryModule_ProvidesUserRepositoryFactory(
        module,
        realmConfigManagerProvider,
        credentialRepositoryProvider,
        customerSupportRepositoryProvider,
        notificationRepositoryProvider,
        cymetorApiProvider);
  }
}
