/*
 * Supplies LocationPermissionDisclosureViewModel for Dagger. It has no dependencies and shares one
 * static factory instance, yet each get() still returns a new view model.
 */
package com.cymetor.cymetor.usecase.permissions;

import dagger.internal.Factory;

public final class LocationPermissionDisclosureViewModel_Factory implements Factory<LocationPermissionDisclosureViewModel> {
  private static final LocationPermissionDisclosureViewModel_Factory INSTANCE = new LocationPermissionDisclosureViewModel_Factory();

  @Override
  public LocationPermissionDisclosureViewModel get() {
    return new LocationPermissionDisclosureViewModel();
  }

  public static Factory<LocationPermissionDisclosureViewModel> create() {
    return INSTANCE;
  }
}
