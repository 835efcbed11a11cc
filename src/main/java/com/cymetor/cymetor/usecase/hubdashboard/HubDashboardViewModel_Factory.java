/*
 * Builds HubDashboardViewModel objects from a device-repository Provider and a user-repository
 * Provider. get() resolves both when it is called and returns a new view model each time.
 */
package com.cymetor.cymetor.usecase.hubdashboard;

import com.cymetor.cymetor.repository.DeviceRepository;
import com.cymetor.cymetor.repository.UserRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HubDashboardViewModel_Factory implements Factory<HubDashboardViewModel> {
  private final Provider<DeviceRepository> deviceRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  public HubDashboardViewModel_Factory(Provider<DeviceRepository> deviceRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    this.deviceRepositoryProvider = deviceRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public HubDashboardViewModel get() {
    // The device repository is passed first and the user repository second, matching the
    // HubDashboardViewModel constructor.
    return new HubDashboardViewModel(deviceRepositoryProvider.get(), userRepositoryProvider.get());
  }

  public static Factory<HubDashboardViewModel> create(
      Provider<DeviceRepository> deviceRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new HubDashboardViewModel_Factory(deviceRepositoryProvider, userRepositoryProvider);
  }
}
