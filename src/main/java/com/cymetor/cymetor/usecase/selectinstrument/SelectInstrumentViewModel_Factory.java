/*
 * Creates SelectInstrumentViewModel objects for Dagger. It holds eight repository providers, all
 * fixed at construction: the seven used by the onboarding and pollen-level factories plus a
 * DeviceRepository provider. Each get() resolves every provider and passes the instances into a
 * new view model. Unlike those factories, the Bluetooth and device providers come right after the
 * user provider and before the internet one, so positional arguments here follow a different
 * order.
 */
package com.cymetor.cymetor.usecase.selectinstrument;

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

public final class SelectInstrumentViewModel_Factory implements Factory<SelectInstrumentViewModel> {
  private final Provider<CredentialRepository> credentialRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<BluetoothServiceRepository> bluetoothServiceRepositoryProvider;

  /**
   * The one dependency this factory adds over the other view model factories; get() resolves it
   * fourth.
   */
  private final Provider<DeviceRepository> deviceRepositoryProvider;

  private final Provider<InternetServiceRepository> internetServiceRepositoryProvider;

  private final Provider<LocationServiceRepository> locationServiceRepositoryProvider;

  private final Provider<StorageServiceRepository> storageServiceRepositoryProvider;

  private final Provider<MetadataRepository> metadataRepositoryProvider;

  /**
   * Parameters are taken by position. Swapping two providers of different types fails to compile,
   * but the order itself must stay in step with create and get.
   */
  public SelectInstrumentViewModel_Factory(
      Provider<CredentialRepository> credentialRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<BluetoothServiceRepository> bluetoothServiceRepositoryProvider,
      Provider<DeviceRepository> deviceRepositoryProvider,
      Provider<InternetServiceRepository> internetServiceRepositoryProvider,
      Provider<LocationServiceRepository> locationServiceRepositoryProvider,
      Provider<StorageServiceRepository> storageServiceRepositoryProvider,
      Provider<MetadataRepository> metadataRepositoryProvider) {
    this.credentialRepositoryProvider = credentialRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.bluetoothServiceRepositoryProvider = bluetoothServiceRepositoryProvider;
    this.deviceRepositoryProvider = deviceRepositoryProvider;
    this.internetServiceRepositoryProvider = internetServiceRepositoryProvider;
    this.locationServiceRepositoryProvider = locationServiceRepositoryProvider;
    this.storageServiceRepositoryProvider = storageServiceRepositoryProvider;
    this.metadataRepositoryProvider = metadataRepositoryProvider;
  }

  @Override
  public SelectInstrumentViewModel get() {
    return new SelectInstrumentViewModel(credentialRepositoryProvider.get(), userRepositoryProvider.get(), bluetoothServiceRepositoryProvider.get(), deviceRepositoryProvider.get(), internetServiceRepositoryProvider.get(), locationServiceRepositoryProvider.get(), storageServiceRepositoryProvider.get(), metadataRepositoryProvider.get());
  }

  /**
   * Thin static wrapper over the constructor that returns the Factory interface, with no extra
   * checks or caching.
   */
  public static Factory<SelectInstrumentViewModel> create(
      Provider<CredentialRepository> credentialRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<BluetoothServiceRepository> bluetoothServiceRepositoryProvider,
      Provider<DeviceRepository> deviceRepositoryProvider,
      Provider<InternetServiceRepository> internetServiceRepositoryProvider,
      Provider<LocationServiceRepository> locationServiceRepositoryProvider,
      Provider<StorageServiceRepository> storageServiceRepositoryProvider,
      Provider<MetadataRepository> metadataRepositoryProvider) {
    return new SelectInstrumentViewModel_Factory(credentialRepositoryProvider, userRepositoryProvider, bluetoothServiceRepositoryProvider, deviceRepositoryProvider, internetServiceRepositoryProvider, locationServiceRepositoryProvider, storageServiceRepositoryProvider, metadataRepositoryProvider);
  }
}
