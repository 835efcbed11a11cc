/*
 * Builds InstrumentInfoViewModel objects for dependency injection from eight repository Providers.
 * Unlike the other view-model factories in the same app, the DeviceRepository Provider comes
 * first, ahead of credential, user, internet, location, bluetooth, storage and metadata. The
 * constructor, or the static create method, stores the Providers unresolved. Each get() call
 * resolves all eight in that order and builds a new view model.
 */
package com.cymetor.cymetor.usecase.instrumentInfo;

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

public final class InstrumentInfoViewModel_Factory implements Factory<InstrumentInfoViewModel> {
  /**
   * The device repository comes first in this class's field, constructor, create and get()
   * orderings. Code adapted from the other factories has to keep this ordering here.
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
   * The constructor stores each Provider as given and does not check for null. A null Provider
   * only fails when get() calls it.
   */
  public InstrumentInfoViewModel_Factory(Provider<DeviceRepository> deviceRepositoryProvider,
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
  public InstrumentInfoViewModel get() {
    // The Providers are resolved in the order device, credential, user, internet, location,
    // bluetooth, storage, metadata and passed in that order to the InstrumentInfoViewModel
    // constructor. A Provider that throws stops the chain before any later Provider is called.
    return new InstrumentInfoViewModel(deviceRepositoryProvider.get(), credentialRepositoryProvider.get(), userRepositoryProvider.get(), internetServiceRepositoryProvider.get(), locationServiceRepositoryProvider.get(), bluetoothServiceRepositoryProvider.get(), storageServiceRepositoryProvider.get(), metadataRepositoryProvider.get());
  }

  /**
   * Wraps the constructor and returns the result as a Factory; the parameter order is the same,
   * device repository first.
   */
  public static Factory<InstrumentInfoViewModel> create(
      Provider<DeviceRepository> deviceRepositoryProvider,
      Provider<CredentialRepository> credentialRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<InternetServiceRepository> internetServiceRepositoryProvider,
      Provider<LocationServiceRepository> locationServiceRepositoryProvider,
      Provider<BluetoothServiceRepository> bluetoothServiceRepositoryProvider,
      Provider<StorageServiceRepository> storageServiceRepositoryProvider,
      Provider<MetadataRepository> metadataRepositoryProvider) {
    return new InstrumentInfoViewModel_Factory(deviceRepositoryProvider, credentialRepositoryProvider, userRepositoryProvider, internetServiceRepositoryProvider, locationServiceRepositoryProvider, bluetoothServiceRepositoryProvider, storageServiceRepositoryProvider, metadataRepositoryProvider);
  }
}
