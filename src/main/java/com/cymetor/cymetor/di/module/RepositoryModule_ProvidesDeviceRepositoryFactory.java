/*
 * Assembles the DeviceRepository from six dependencies: a RealmConfigManager, a
 * CredentialRepository, a UserRepository, a CustomerSupportRepository, a CymetorApi and a
 * BluetoothServiceRepository. Each is held as a Provider, so get() collects a value from every one
 * and passes them, in that order, to providesDeviceRepository on the held module. Other factories
 * in this package build several of these inputs. For example, UserRepository itself consumes a
 * CredentialRepository, a CustomerSupportRepository, a RealmConfigManager and a CymetorApi.
 */
package com.cymetor.cymetor.di.module;

import com.cymetor.cymetor.cloud.CymetorApi;
import com.cymetor.cymetor.persistence.RealmConfigManager;
import com.cymetor.cymetor.repository.CredentialRepository;
import com.cymetor.cymetor.repository.CustomerSupportRepository;
import com.cymetor.cymetor.repository.DeviceRepository;
import com.cymetor.cymetor.repository.UserRepository;
import com.cymetor.cymetor.repository.bluetooth.BluetoothServiceRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvidesDeviceRepositoryFactory
    implements Factory<DeviceRepository> {
  private final RepositoryModule module;

  private final Provider<RealmConfigManager> realmConfigManagerProvider;

  private final Provider<CredentialRepository> credentialRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<CustomerSupportRepository> customerSupportRepositoryProvider;

  private final Provider<CymetorApi> cymetorApiProvider;

  private final Provider<BluetoothServiceRepository> bluetoothServiceRepositoryProvider;

  /**
   * The constructor only stores the providers and calls none of them, so no dependency is built
   * until get() runs.
   */
  public RepositoryModule_ProvidesDeviceRepositoryFactory(
      RepositoryModule module,
      Provider<RealmConfigManager> realmConfigManagerProvider,
      Provider<CredentialRepository> credentialRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<CustomerSupportRepository> customerSupportRepositoryProvider,
      Provider<CymetorApi> cymetorApiProvider,
      Provider<BluetoothServiceRepository> bluetoothServiceRepositoryProvider) {
    this.module = module;
    this.realmConfigManagerProvider = realmConfigManagerProvider;
    this.credentialRepositoryProvider = credentialRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.customerSupportRepositoryProvider = customerSupportRepositoryProvider;
    this.cymetorApiProvider = cymetorApiProvider;
    this.bluetoothServiceRepositoryProvider = bluetoothServiceRepositoryProvider;
  }

  /**
   * Each call reads all six providers left to right before the module method runs, so an exception
   * from any one of them stops construction there. A null DeviceRepository raises
   * NullPointerException with the message below.
   */
  @Override
  public DeviceRepository get() {
    return Preconditions.checkNotNull(
        module.providesDeviceRepository(
            realmConfigManagerProvider.get(),
            credentialRepositoryProvider.get(),
            userRepositoryProvider.get(),
            customerSupportRepositoryProvider.get(),
            cymetorApiProvider.get(),
            bluetoothServiceRepositoryProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static form of the constructor, with arguments in the same order. Callers pass providers, not
   * instances.
   */
  public static Factory<DeviceRepository> create(
      RepositoryModule module,
      Provider<RealmConfigManager> realmConfigManagerProvider,
      Provider<CredentialRepository> credentialRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<CustomerSupportRepository> customerSupportRepositoryProvider,
      Provider<CymetorApi> cymetorApiProvider,
      Provider<BluetoothServiceRepository> bluetoothServiceRepositoryProvider) {
    return new RepositoryModule_ProvidesDeviceRepositoryFactory(
        module,
        realmConfigManagerProvider,
        credentialRepositoryProvider,
        userRepositoryProvider,
        customerSupportRepositoryProvider,
        cymetorApiProvider,
        bluetoothServiceRepositoryProvider);
  }
}
