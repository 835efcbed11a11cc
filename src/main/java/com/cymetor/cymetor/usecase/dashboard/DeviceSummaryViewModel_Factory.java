/*
 * Builds DeviceSummaryViewModel instances through Dagger's Factory interface from nine repository
 * providers held by the factory. The constructor or the static create method stores the providers
 * without resolving them. Each call to get then asks every provider for its repository in a fixed
 * order and passes the results by position to a new view model. The factory keeps no view model of
 * its own, so two get calls yield two distinct view models. Whether those view models share
 * repositories depends on what each provider returns.
 */
package com.cymetor.cymetor.usecase.dashboard;

import com.cymetor.cymetor.repository.CredentialRepository;
import com.cymetor.cymetor.repository.DeviceRepository;
import com.cymetor.cymetor.repository.MetadataRepository;
import com.cymetor.cymetor.repository.NotificationRepository;
import com.cymetor.cymetor.repository.UserRepository;
import com.cymetor.cymetor.repository.bluetooth.BluetoothServiceRepository;
import com.cymetor.cymetor.repository.internet.InternetServiceRepository;
import com.cymetor.cymetor.repository.location.LocationServiceRepository;
import com.cymetor.cymetor.repository.storage.StorageServiceRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DeviceSummaryViewModel_Factory implements Factory<DeviceSummaryViewModel> {
  /**
   * Each provider field is final and set once, and nothing here reads it until get runs, so no
   * repository is requested while the factory is being built.
   */
  private final Provider<DeviceRepository> deviceRepositoryProvider;

  private final Provider<CredentialRepository> credentialRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<InternetServiceRepository> internetServiceRepositoryProvider;

  private final Provider<LocationServiceRepository> locationServiceRepositoryProvider;

  private final Provider<BluetoothServiceRepository> bluetoothServiceRepositoryProvider;

  private final Provider<StorageServiceRepository> storageServiceRepositoryProvider;

  private final Provider<MetadataRepository> metadataRepositoryProvider;

  private final Provider<NotificationRepository> notificationRepositoryProvider;

  /**
   * Takes the providers in the same order as the view model's constructor parameters. No null
   * check is made, so a null provider surfaces only as a NullPointerException when get
   * dereferences it.
   */
  public DeviceSummaryViewModel_Factory(
      Provider<DeviceRepository> deviceRepositoryProvider,
      Provider<CredentialRepository> credentialRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<InternetServiceRepository> internetServiceRepositoryProvider,
      Provider<LocationServiceRepository> locationServiceRepositoryProvider,
      Provider<BluetoothServiceRepository> bluetoothServiceRepositoryProvider,
      Provider<StorageServiceRepository> storageServiceRepositoryProvider,
      Provider<MetadataRepository> metadataRepositoryProvider,
      Provider<NotificationRepository> notificationRepositoryProvider) {
    this.deviceRepositoryProvider = deviceRepositoryProvider;
    this.credentialRepositoryProvider = credentialRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.internetServiceRepositoryProvider = internetServiceRepositoryProvider;
    this.locationServiceRepositoryProvider = locationServiceRepositoryProvider;
    this.bluetoothServiceRepositoryProvider = bluetoothServiceRepositoryProvider;
    this.storageServiceRepositoryProvider = storageServiceRepositoryProvider;
    this.metadataRepositoryProvider = metadataRepositoryProvider;
    this.notificationRepositoryProvider = notificationRepositoryProvider;
  }

  @Override
  public DeviceSummaryViewModel get() {
    // Java evaluates these arguments left to right, so the device repository is fetched first and
    // the notification repository last. If any provider throws, the later ones are not asked and
    // no view model is built.
    return new DeviceSummaryViewModel(
        deviceRepositoryProvider.get(),
        credentialRepositoryProvider.get(),
        userRepositoryProvider.get(),
        internetServiceRepositoryProvider.get(),
        locationServiceRepositoryProvider.get(),
        bluetoothServiceRepositoryProvider.get(),
        storageServiceRepositoryProvider.get(),
        metadataRepositoryProvider.get(),
        notificationRepositoryProvider.get());
  }

  /**
   * Static entry point equivalent to the constructor that returns the factory typed as Factory, so
   * callers need only the interface. It resolves no provider itself.
   */
  public static Factory<DeviceSummaryViewModel> create(
      Provider<DeviceRepository> deviceRepositoryProvider,
      Provider<CredentialRepository> credentialRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<InternetServiceRepository> internetServiceRepositoryProvider,
      Provider<LocationServiceRepository> locationServiceRepositoryProvider,
      Provider<BluetoothServiceRepository> bluetoothServiceRepositoryProvider,
      Provider<StorageServiceRepository> storageServiceRepositoryProvider,
      Provider<MetadataRepository> metadataRepositoryProvider,
      Provider<NotificationRepository> notificationRepositoryProvider) {
    return new DeviceSummaryViewModel_Factory(
        deviceRepositoryProvider,
        credentialRepositoryProvider,
        userRepositoryProvider,
        internetServiceRepositoryProvider,
        locationServiceRepositoryProvider,
        bluetoothServiceRepositoryProvider,
        storageServiceRepositoryProvider,
        metadataRepositoryProvider,
        notificationRepositoryProvider);
  }
}
