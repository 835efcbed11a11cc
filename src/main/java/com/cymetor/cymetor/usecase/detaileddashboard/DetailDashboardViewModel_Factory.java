/*
 * Produces DetailDashboardViewModel objects through Dagger's Factory interface from eight
 * repository providers, which are the device summary set without the notification repository.
 * Construction, whether direct or through create, only records the providers. Each get call
 * resolves all eight in a set order and hands the results by position to a new view model. Nothing
 * is cached between calls, and any sharing of repositories comes from the providers themselves.
 */
package com.cymetor.cymetor.usecase.detaileddashboard;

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

public final class DetailDashboardViewModel_Factory implements Factory<DetailDashboardViewModel> {
  /**
   * Held as providers rather than repositories, so each view model request obtains its
   * dependencies at that time instead of when the factory is built.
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
   * Stores the eight providers unchecked. None of them is called here, so building the factory
   * does not touch any repository.
   */
  public DetailDashboardViewModel_Factory(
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
  public DetailDashboardViewModel get() {
    // The device repository is requested first and metadata last, following Java's left-to-right
    // argument evaluation. A failure in any provider aborts the call before the view model
    // constructor runs.
    return new DetailDashboardViewModel(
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
   * Gives the same result as calling the constructor but is exposed as a static method returning
   * the Factory type. Each call allocates a new factory.
   */
  public static Factory<DetailDashboardViewModel> create(
      Provider<DeviceRepository> deviceRepositoryProvider,
      Provider<CredentialRepository> credentialRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<InternetServiceRepository> internetServiceRepositoryProvider,
      Provider<LocationServiceRepository> locationServiceRepositoryProvider,
      Provider<BluetoothServiceRepository> bluetoothServiceRepositoryProvider,
      Provider<StorageServiceRepository> storageServiceRepositoryProvider,
      Provider<MetadataRepository> metadataRepositoryProvider) {
    return new DetailDashboardViewModel_Factory(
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
