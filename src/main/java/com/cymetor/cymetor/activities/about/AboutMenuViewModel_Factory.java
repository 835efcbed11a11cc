/*
 * Builds AboutMenuViewModel instances for Dagger from seven repository providers: credential,
 * user, internet, location, Bluetooth, storage and metadata. The constructor or the static create
 * method stores the providers, and get() then asks each provider for a value and passes the
 * results, in a fixed order, to the view model's constructor. No view model is cached here, so
 * each get() call yields a new AboutMenuViewModel; whether the repositories inside it are shared
 * depends on what the providers return.
 */
package com.cymetor.cymetor.activities.about;

import com.cymetor.cymetor.repository.CredentialRepository;
import com.cymetor.cymetor.repository.MetadataRepository;
import com.cymetor.cymetor.repository.UserRepository;
import com.cymetor.cymetor.repository.bluetooth.BluetoothServiceRepository;
import com.cymetor.cymetor.repository.internet.InternetServiceRepository;
import com.cymetor.cymetor.repository.location.LocationServiceRepository;
import com.cymetor.cymetor.repository.storage.StorageServiceRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Holds providers rather than repositories, so no repository is obtained until a view model is
 * actually requested.
 */
public final class AboutMenuViewModel_Factory implements Factory<AboutMenuViewModel> {
  private final Provider<CredentialRepository> credentialRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<InternetServiceRepository> internetServiceRepositoryProvider;

  private final Provider<LocationServiceRepository> locationServiceRepositoryProvider;

  private final Provider<BluetoothServiceRepository> bluetoothServiceRepositoryProvider;

  private final Provider<StorageServiceRepository> storageServiceRepositoryProvider;

  private final Provider<MetadataRepository> metadataRepositoryProvider;

  /**
   * Stores the providers without calling them; a null provider is not rejected here and would only
   * surface as a NullPointerException when get() is first called.
   */
  public AboutMenuViewModel_Factory(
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
  public AboutMenuViewModel get() {
    // Each provider's get() runs once per call, in the order credential, user, internet, location,
    // Bluetooth, storage, metadata, matching the constructor's parameter order.
    return new AboutMenuViewModel(
        credentialRepositoryProvider.get(),
        userRepositoryProvider.get(),
        internetServiceRepositoryProvider.get(),
        locationServiceRepositoryProvider.get(),
        bluetoothServiceRepositoryProvider.get(),
        storageServiceRepositoryProvider.get(),
        metadataRepositoryProvider.get());
  }

  /**
   * Static entry point equivalent to the constructor, typed as Factory so callers depend only on
   * the get() contract.
   */
  public static Factory<AboutMenuViewModel> create(
      Provider<CredentialRepository> credentialRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<InternetServiceRepository> internetServiceRepositoryProvider,
      Provider<LocationServiceRepository> locationServiceRepositoryProvider,
      Provider<BluetoothServiceRepository> bluetoothServiceRepositoryProvider,
      Provider<StorageServiceRepository> storageServiceRepositoryProvider,
      Provider<MetadataRepository> metadataRepositoryProvider) {
    return new AboutMenuViewModel_Factory(
        credentialRepositoryProvider,
        userRepositoryProvider,
        internetServiceRepositoryProvider,
        locationServiceRepositoryProvider,
        bluetoothServiceRepositoryProvider,
        storageServiceRepositoryProvider,
        metadataRepositoryProvider);
  }
}
