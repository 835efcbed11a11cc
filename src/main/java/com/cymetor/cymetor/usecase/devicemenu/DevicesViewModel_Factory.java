/*
 * Builds DevicesViewModel objects for dependency injection from seven repository Providers held by
 * the instance. The constructor, or the static create method that calls it, only stores the
 * Providers and resolves none of them. Each call to get() asks every Provider for its current
 * instance and passes the results to the DevicesViewModel constructor, so each call yields a new
 * view model.
 */
package com.cymetor.cymetor.usecase.devicemenu;

import com.cymetor.cymetor.repository.CredentialRepository;
import com.cymetor.cymetor.repository.MetadataRepository;
import com.cymetor.cymetor.repository.UserRepository;
import com.cymetor.cymetor.repository.bluetooth.BluetoothServiceRepository;
import com.cymetor.cymetor.repository.internet.InternetServiceRepository;
import com.cymetor.cymetor.repository.location.LocationServiceRepository;
import com.cymetor.cymetor.repository.storage.StorageServiceRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DevicesViewModel_Factory implements Factory<DevicesViewModel> {
  /**
   * Providers are kept instead of repository objects so that no repository is looked up until
   * get() runs; all seven fields are final and set once.
   */
  private final Provider<CredentialRepository> credentialRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<InternetServiceRepository> internetServiceRepositoryProvider;

  private final Provider<LocationServiceRepository> locationServiceRepositoryProvider;

  private final Provider<BluetoothServiceRepository> bluetoothServiceRepositoryProvider;

  private final Provider<StorageServiceRepository> storageServiceRepositoryProvider;

  private final Provider<MetadataRepository> metadataRepositoryProvider;

  /**
   * No Provider is checked for null here, so a null one fails with a NullPointerException only
   * when get() calls it.
   */
  public DevicesViewModel_Factory(
      Provider<CredentialRepository> credentialRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<InternetServiceRepository> internetServiceRepositoryProvider,
      Provider<LocationServiceRepository> locationServiceRepositoryProvider,
      Provider<BluetoothServiceRepository> bluetoothServiceRepositoryProvider,
      Provider<StorageServiceRepository> storageServiceRepositoryProvider,
      Provider<MetadataRepository> metadataRepositoryProvider) {
    this.credentialRepositoryProvider = credentialRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.internetServiceRepositoryProvider = internetServiceRepositoryProvider;
    this.locationServiceRepositoryProvider = locationServiceRepositoryProvider;
    this.bluetoothServiceRepositoryProvider = bluetoothServiceRepositoryProvider;
    this.storageServiceRepositoryProvider = storageServiceRepositoryProvider;
    this.metadataRepositoryProvider = metadataRepositoryProvider;
  }

  @Override
  public DevicesViewModel get() {
    // The argument order is credential, user, internet, location, bluetooth, storage, metadata,
    // matching the DevicesViewModel constructor; each parameter has its own type, so a misordered
    // call does not compile. Whether the repositories are shared between view models depends on
    // how each Provider is bound, not on this class.
    return new DevicesViewModel(credentialRepositoryProvider.get(), userRepositoryProvider.get(), internetServiceRepositoryProvider.get(), locationServiceRepositoryProvider.get(), bluetoothServiceRepositoryProvider.get(), storageServiceRepositoryProvider.get(), metadataRepositoryProvider.get());
  }

  /**
   * Does the same as the constructor but returns the object typed as the Factory interface; it
   * holds no state of its own.
   */
  public static Factory<DevicesViewModel> create(
      Provider<CredentialRepository> credentialRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<InternetServiceRepository> internetServiceRepositoryProvider,
      Provider<LocationServiceRepository> locationServiceRepositoryProvider,
      Provider<BluetoothServiceRepository> bluetoothServiceRepositoryProvider,
      Provider<StorageServiceRepository> storageServiceRepositoryProvider,
      Provider<MetadataRepository> metadataRepositoryProvider) {
    return new DevicesViewModel_Factory(credentialRepositoryProvider, userRepositoryProvider, internetServiceRepositoryProvider, locationServiceRepositoryProvider, bluetoothServiceRepositoryProvider, storageServiceRepositoryProvider, metadataRepositoryProvider);
  }
}
