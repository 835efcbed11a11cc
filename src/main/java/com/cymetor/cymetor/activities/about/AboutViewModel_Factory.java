/*
 * Creates AboutViewModel objects on demand from the same seven repository providers used for the
 * about-menu view model: credential, user, internet, location, Bluetooth, storage and metadata.
 * The providers are captured once, through either the public constructor or create, and are read
 * only when get() runs. Every get() builds a fresh AboutViewModel from whatever the providers
 * return at that moment, and the class keeps no other state.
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
 * Implements Dagger's Factory, so the object graph can obtain an AboutViewModel through a single
 * get() call without knowing its dependencies.
 */
public final class AboutViewModel_Factory implements Factory<AboutViewModel> {
  private final Provider<CredentialRepository> credentialRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<InternetServiceRepository> internetServiceRepositoryProvider;

  private final Provider<LocationServiceRepository> locationServiceRepositoryProvider;

  private final Provider<BluetoothServiceRepository> bluetoothServiceRepositoryProvider;

  private final Provider<StorageServiceRepository> storageServiceRepositoryProvider;

  private final Provider<MetadataRepository> metadataRepositoryProvider;

  /**
   * Assignment only; the providers are neither checked for null nor invoked, so a missing binding
   * shows up later, inside get().
   */
  public AboutViewModel_Factory(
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
  public AboutViewModel get() {
    // Resolves all seven dependencies in parameter order on each call; if any provider throws, no
    // view model is returned and the exception propagates to the caller.
    return new AboutViewModel(
        credentialRepositoryProvider.get(),
        userRepositoryProvider.get(),
        internetServiceRepositoryProvider.get(),
        locationServiceRepositoryProvider.get(),
        bluetoothServiceRepositoryProvider.get(),
        storageServiceRepositoryProvider.get(),
        metadataRepositoryProvider.get());
  }

  /**
   * Same as calling the constructor directly; returning the Factory interface hides the concrete
   * class from callers.
   */
  public static Factory<AboutViewModel> create(
      Provider<CredentialRepository> credentialRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<InternetServiceRepository> internetServiceRepositoryProvider,
      Provider<LocationServiceRepository> locationServiceRepositoryProvider,
      Provider<BluetoothServiceRepository> bluetoothServiceRepositoryProvider,
      Provider<StorageServiceRepository> storageServiceRepositoryProvider,
      Provider<MetadataRepository> metadataRepositoryProvider) {
    return new AboutViewModel_Factory(
        credentialRepositoryProvider,
        userRepositoryProvider,
        internetServiceRepositoryProvider,
        locationServiceRepositoryProvider,
        bluetoothServiceRepositoryProvider,
        storageServiceRepositoryProvider,
        metadataRepositoryProvider);
  }
}
