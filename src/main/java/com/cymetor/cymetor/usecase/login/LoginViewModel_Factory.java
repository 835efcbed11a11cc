/*
 * Builds LoginViewModel instances on demand from eight injected providers, one for each repository
 * the view model takes. The constructor, or the static create method, stores the providers once.
 * Each later get() asks every provider for a value and passes the results, in a fixed order,
 * straight into a new LoginViewModel. The factory keeps no other state and caches nothing, so how
 * far repositories are shared between view models depends on what each provider returns.
 */
package com.cymetor.cymetor.usecase.login;

import com.cymetor.cymetor.repository.CredentialRepository;
import com.cymetor.cymetor.repository.DeviceRepository;
import com.cymetor.cymetor.repository.MetadataRepository;
import com.cymetor.cymetor.repository.UserRepository;
import com.cymetor.cymetor.repository.bluetooth.BluetoothServiceRepository;
import com.cymetor.cymetor.repository.internet.InternetServiceRepository;
import com.cymetor.cymetor.repository.location.LocationServiceRepository;
import com.cymetor.cymetor.repository.storage.StorageServiceRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoginViewModel_Factory implements Factory<LoginViewModel> {
  /**
   * The device repository provider comes first here, while the device factory holds it third and
   * the account factory has none, so argument positions cannot be copied between these classes
   * unchanged.
   */
  private final Provider<DeviceRepository> deviceRepositoryProvider;

  private final Provider<CredentialRepository> credentialRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<InternetServiceRepository> internetServiceRepositoryProvider;

  private final Provider<LocationServiceRepository> locationServiceRepositoryProvider;

  private final Provider<BluetoothServiceRepository> bluetoothServiceRepositoryProvider;

  private final Provider<StorageServiceRepository> storageServiceRepositoryProvider;

  private final Provider<MetadataRepository> metadataRepositoryProvider;

  public LoginViewModel_Factory(Provider<DeviceRepository> deviceRepositoryProvider,
      Provider<CredentialRepository> credentialRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<InternetServiceRepository> internetServiceRepositoryProvider,
      Provider<LocationServiceRepository> locationServiceRepositoryProvider,
      Provider<BluetoothServiceRepository> bluetoothServiceRepositoryProvider,
      Provider<StorageServiceRepository> storageServiceRepositoryProvider,
      Provider<MetadataRepository> metadataRepositoryProvider) {
    // No provider is checked for null; a null one is stored as is and throws a
    // NullPointerException only on the first get().
    this.deviceRepositoryProvider = deviceRepositoryProvider;
    this.credentialRepositoryProvider = credentialRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.internetServiceRepositoryProvider = internetServiceRepositoryProvider;
    this.locationServiceRepositoryProvider = locationServiceRepositoryProvider;
    this.bluetoothServiceRepositoryProvider = bluetoothServiceRepositoryProvider;
    this.storageServiceRepositoryProvider = storageServiceRepositoryProvider;
    this.metadataRepositoryProvider = metadataRepositoryProvider;
  }

  @Override
  public LoginViewModel get() {
    // Java evaluates these arguments left to right, so if one provider throws, the later ones are
    // never asked and no view model is built; every successful call returns a new LoginViewModel.
    return new LoginViewModel(deviceRepositoryProvider.get(), credentialRepositoryProvider.get(), userRepositoryProvider.get(), internetServiceRepositoryProvider.get(), locationServiceRepositoryProvider.get(), bluetoothServiceRepositoryProvider.get(), storageServiceRepositoryProvider.get(), metadataRepositoryProvider.get());
  }

  /**
   * Static counterpart of the constructor that returns the same factory typed only as Factory, so
   * callers need not name this class.
   */
  public static Factory<LoginViewModel> create(
      Provider<DeviceRepository> deviceRepositoryProvider,
      Provider<CredentialRepository> credentialRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<InternetServiceRepository> internetServiceRepositoryProvider,
      Provider<LocationServiceRepository> locationServiceRepositoryProvider,
      Provider<BluetoothServiceRepository> bluetoothServiceRepositoryProvider,
      Provider<StorageServiceRepository> storageServiceRepositoryProvider,
      Provider<MetadataRepository> metadataRepositoryProvider) {
    return new LoginViewModel_Factory(deviceRepositoryProvider, credentialRepositoryProvider, userRepositoryProvider, internetServiceRepositoryProvider, locationServiceRepositoryProvider, bluetoothServiceRepositoryProvider, storageServiceRepositoryProvider, metadataRepositoryProvider);
  }
}
