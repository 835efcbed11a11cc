/*
 * Builds MyPollenLevelsViewModel objects for Dagger injection. The factory takes seven
 * javax.inject providers, one per repository, either through the public constructor or the static
 * create method. Each get() call asks every provider for an instance and passes the seven results
 * straight into a new view model. The factory itself keeps no view model and no repository between
 * calls.
 */
package com.cymetor.cymetor.usecase.mypollenlevels;

import com.cymetor.cymetor.repository.CredentialRepository;
import com.cymetor.cymetor.repository.MetadataRepository;
import com.cymetor.cymetor.repository.UserRepository;
import com.cymetor.cymetor.repository.bluetooth.BluetoothServiceRepository;
import com.cymetor.cymetor.repository.internet.InternetServiceRepository;
import com.cymetor.cymetor.repository.location.LocationServiceRepository;
import com.cymetor.cymetor.repository.storage.StorageServiceRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MyPollenLevelsViewModel_Factory implements Factory<MyPollenLevelsViewModel> {
  /**
   * Providers are stored rather than resolved, so nothing is fetched until get() runs. Whether two
   * view models see the same repository depends on how each provider is bound.
   */
  private final Provider<CredentialRepository> credentialRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<InternetServiceRepository> internetServiceRepositoryProvider;

  private final Provider<LocationServiceRepository> locationServiceRepositoryProvider;

  private final Provider<BluetoothServiceRepository> bluetoothServiceRepositoryProvider;

  private final Provider<StorageServiceRepository> storageServiceRepositoryProvider;

  private final Provider<MetadataRepository> metadataRepositoryProvider;

  /**
   * The seven providers are kept as given with no null checks, so a null one only fails later,
   * when get() calls it.
   */
  public MyPollenLevelsViewModel_Factory(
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
  public MyPollenLevelsViewModel get() {
    return new MyPollenLevelsViewModel(credentialRepositoryProvider.get(), userRepositoryProvider.get(), internetServiceRepositoryProvider.get(), locationServiceRepositoryProvider.get(), bluetoothServiceRepositoryProvider.get(), storageServiceRepositoryProvider.get(), metadataRepositoryProvider.get());
  }

  /**
   * Does the same as calling the constructor, but returns the Factory interface so callers do not
   * depend on this class. Its parameter order must match the constructor's.
   */
  public static Factory<MyPollenLevelsViewModel> create(
      Provider<CredentialRepository> credentialRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<InternetServiceRepository> internetServiceRepositoryProvider,
      Provider<LocationServiceRepository> locationServiceRepositoryProvider,
      Provider<BluetoothServiceRepository> bluetoothServiceRepositoryProvider,
      Provider<StorageServiceRepository> storageServiceRepositoryProvider,
      Provider<MetadataRepository> metadataRepositoryProvider) {
    return new MyPollenLevelsViewModel_Factory(credentialRepositoryProvider, userRepositoryProvider, internetServiceRepositoryProvider, locationServiceRepositoryProvider, bluetoothServiceRepositoryProvider, storageServiceRepositoryProvider, metadataRepositoryProvider);
  }
}
