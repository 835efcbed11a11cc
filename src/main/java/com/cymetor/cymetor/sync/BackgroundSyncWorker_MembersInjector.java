/*
 * Fills an existing BackgroundSyncWorker's DeviceRepository and LocationServiceRepository fields
 * for Dagger. It keeps two providers from construction. injectMembers takes one value from each
 * and hands it to one of two static setters, and callers can also use those setters directly.
 */
package com.cymetor.cymetor.sync;

import com.cymetor.cymetor.repository.DeviceRepository;
import com.cymetor.cymetor.repository.location.LocationServiceRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BackgroundSyncWorker_MembersInjector implements MembersInjector<BackgroundSyncWorker> {
  private final Provider<DeviceRepository> deviceRepositoryProvider;

  private final Provider<LocationServiceRepository> locationServiceRepositoryProvider;

  public BackgroundSyncWorker_MembersInjector(
      Provider<DeviceRepository> deviceRepositoryProvider,
      Provider<LocationServiceRepository> locationServiceRepositoryProvider) {
    this.deviceRepositoryProvider = deviceRepositoryProvider;
    this.locationServiceRepositoryProvider = locationServiceRepositoryProvider;
  }

  public static MembersInjector<BackgroundSyncWorker> create(
      Provider<DeviceRepository> deviceRepositoryProvider,
      Provider<LocationServiceRepository> locationServiceRepositoryProvider) {
    return new BackgroundSyncWorker_MembersInjector(deviceRepositoryProvider, locationServiceRepositoryProvider);
  }

  @Override
  public void injectMembers(BackgroundSyncWorker instance) {
    // Each injection asks both providers again, and the device repository is set before the
    // location one. A second injection into the same worker overwrites both fields.
    injectDeviceRepository(instance, deviceRepositoryProvider.get());
    injectLocationServiceRepository(instance, locationServiceRepositoryProvider.get());
  }

  public static void injectDeviceRepository(BackgroundSyncWorker instance,
      DeviceRepository deviceRepository) {
    // This is a plain field write, so deviceRepository on the worker must be reachable from this
    // package and cannot be private.
    instance.deviceRepository = deviceRepository;
  }

  public static void injectLocationServiceRepository(BackgroundSyncWorker instance,
      LocationServiceRepository locationServiceRepository) {
    // Same direct assignment as the device field; it replaces whatever value the worker held
    // before.
    instance.locationServiceRepository = locationServiceRepository;
  }
}
