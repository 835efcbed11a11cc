/*
 * Creates SensorHistoryViewModel instances through Dagger's Factory interface. It uses the same
 * eight repository providers, in the same order, as the detail dashboard factory. The constructor
 * or the static create method records the providers, and they are not resolved until get. Every
 * get builds a new view model from whatever each provider returns at that call. The factory itself
 * holds no view model or repository between calls.
 */
package com.cymetor.cymetor.usecase.detaileddashboard.view;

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

public final class SensorHistoryViewModel_Factory implements Factory<SensorHistoryViewModel> {
  /**
   * Each final field keeps one provider for the life of the factory, and none of them is replaced
   * after construction.
   */
  private final Provider<DeviceRepository> deviceRepositoryProvider;

  private final Provider<CredentialRepository> credentialRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<InternetServiceRepository> internetServiceRepositoryProvider;

  private final Provider<LocationServiceRepository> locationServiceRepositoryProvider;

  private final Provider<BluetoothServiceRepository> bluetoothServiceRepositoryProvider;

  private final Provider<StorageServiceRepository> storageServiceRepositoryProvider;

  private final Provider<MetadataRepository> metadataRepositoryProvider;

  /**
   * Assigns the providers one-to-one with no validation, so a null argument is only noticed as a
   * NullPointerException when get calls that provider.
   */
  public SensorHistoryViewModel_Factory(
      Provider<DeviceRepository> deviceRepositoryProvider,
      Provider<CredentialRepository> credentialRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<InternetServiceRepository> internetServiceRepositoryProvider,
      Provider<LocationServiceRepository> locationServiceRepositoryProvider,
      Provider<BluetoothServiceRepository> bluetoothServiceRepositoryProvider,
      Provider<StorageServiceRepository> storageServiceRepositoryProvider,
      Provider<MetadataRepository> metadataRepositoryProvider) {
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
  public SensorHistoryViewModel get() {
    // The arguments are positional and evaluated left to right: eight provider calls, device first
    // and metadata last, then the constructor. If one provider throws, the rest are skipped and no
    // view model is returned.
    return new SensorHistoryViewModel(
        deviceRepositoryProvider.get(),
        credentialRepositoryProvider.get(),
        userRepositoryProvider.get(),
        internetServiceRepositoryProvider.get(),
        locationServiceRepositoryProvider.get(),
        bluetoothServiceRepositoryProvider.get(),
        storageServiceRepositoryProvider.get(),
        metadataRepositoryProvider.get());
  }

  /**
   * Convenience wrapper over the constructor that hands back the instance as a Factory. It
   * triggers no provider calls.
   */
  public static Factory<SensorHistoryViewModel> create(
      Provider<DeviceRepository> deviceRepositoryProvider,
      Provider<CredentialRepository> credentialRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<InternetServiceRepository> internetServiceRepositoryProvider,
      Provider<LocationServiceRepository> locationServiceRepositoryProvider,
      Provider<BluetoothServiceRepository> bluetoothServiceRepositoryProvider,
      Provider<StorageServiceRepository> storageServiceRepositoryProvider,
      Provider<MetadataRepository> metadataRepositoryProvider) {
    return new SensorHistoryViewModel_Factory(
        deviceRepositoryProvider,
        credentialRepositoryProvider,
        userRepositoryProvider,
        internetServiceRepositoryProvider,
        locationServiceRepositoryProvider,
        bluetoothServiceRepositoryProvider,
        storageServiceRepositoryProvider,
        metadataRepositoryProvider);
  }
}
