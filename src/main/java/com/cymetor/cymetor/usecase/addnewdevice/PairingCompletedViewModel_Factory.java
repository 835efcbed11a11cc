/*
 * Builds PairingCompletedViewModel instances for Dagger from eight providers: credential, user,
 * device, internet service, location service, Bluetooth service, storage service and metadata
 * repositories. The providers are fixed at construction. Each get() call asks every provider once
 * and passes the results straight to the view model's constructor, in the order of its parameters.
 * create is a static shortcut that builds the factory from the same eight providers.
 */
package com.cymetor.cymetor.usecase.addnewdevice;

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

public final class PairingCompletedViewModel_Factory implements Factory<PairingCompletedViewModel> {
  /**
   * Providers are kept instead of values, so each dependency is resolved only when a view model is
   * requested, not when the factory is built.
   */
  private final Provider<CredentialRepository> credentialRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<DeviceRepository> deviceRepositoryProvider;

  private final Provider<InternetServiceRepository> internetServiceRepositoryProvider;

  private final Provider<LocationServiceRepository> locationServiceRepositoryProvider;

  private final Provider<BluetoothServiceRepository> bluetoothServiceRepositoryProvider;

  private final Provider<StorageServiceRepository> storageServiceRepositoryProvider;

  private final Provider<MetadataRepository> metadataRepositoryProvider;

  /**
   * The constructor only stores the providers and calls none of them, so building the factory does
   * not create any repository.
   */
  public PairingCompletedViewModel_Factory(
      Provider<CredentialRepository> credentialRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<DeviceRepository> deviceRepositoryProvider,
      Provider<InternetServiceRepository> internetServiceRepositoryProvider,
      Provider<LocationServiceRepository> locationServiceRepositoryProvider,
      Provider<BluetoothServiceRepository> bluetoothServiceRepositoryProvider,
      Provider<StorageServiceRepository> storageServiceRepositoryProvider,
      Provider<MetadataRepository> metadataRepositoryProvider) {
    this.credentialRepositoryProvider = credentialRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.deviceRepositoryProvider = deviceRepositoryProvider;
    this.internetServiceRepositoryProvider = internetServiceRepositoryProvider;
    this.locationServiceRepositoryProvider = locationServiceRepositoryProvider;
    this.bluetoothServiceRepositoryProvider = bluetoothServiceRepositoryProvider;
    this.storageServiceRepositoryProvider = storageServiceRepositoryProvider;
    this.metadataRepositoryProvider = metadataRepositoryProvider;
  }

  @Override
  public PairingCompletedViewModel get() {
    // No instance is kept here, so two calls give two view models, and whether they share
    // repositories depends on how each provider is scoped. Java evaluates the arguments left to
    // right, so the credential repository is fetched first and the metadata repository last.
    return new PairingCompletedViewModel(credentialRepositoryProvider.get(), userRepositoryProvider.get(), deviceRepositoryProvider.get(), internetServiceRepositoryProvider.get(), locationServiceRepositoryProvider.get(), bluetoothServiceRepositoryProvider.get(), storageServiceRepositoryProvider.get(), metadataRepositoryProvider.get());
  }

  public static Factory<PairingCompletedViewModel> create(
      Provider<CredentialRepository> credentialRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<DeviceRepository> deviceRepositoryProvider,
      Provider<InternetServiceRepository> internetServiceRepositoryProvider,
      Provider<LocationServiceRepository> locationServiceRepositoryProvider,
      Provider<BluetoothServiceRepository> bluetoothServiceRepositoryProvider,
      Provider<StorageServiceRepository> storageServiceRepositoryProvider,
      Provider<MetadataRepository> metadataRepositoryProvider) {
    // Does the same as the constructor, taking the same eight providers in the same order.
    return new PairingCompletedViewModel_Factory(credentialRepositoryProvider, userRepositoryProvider, deviceRepositoryProvider, internetServiceRepositoryProvider, locationServiceRepositoryProvider, bluetoothServiceRepositoryProvider, storageServiceRepositoryProvider, metadataRepositoryProvider);
  }
}
