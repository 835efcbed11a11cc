/*
 * Creates the BluetoothServiceRepository from an Android Context. Each time get() runs, it fetches
 * the Context and calls providesBluetoothServiceRepository.
 */
package com.cymetor.cymetor.di.module;

import android.content.Context;

import com.cymetor.cymetor.repository.bluetooth.BluetoothServiceRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * The DeviceRepository factory in this package takes a Provider<BluetoothServiceRepository> as its
 * last input and passes its value as the sixth argument to providesDeviceRepository.
 */
public final class RepositoryModule_ProvidesBluetoothServiceRepositoryFactory
    implements Factory<BluetoothServiceRepository> {
  private final RepositoryModule module;

  private final Provider<Context> contextProvider;

  public RepositoryModule_ProvidesBluetoothServiceRepositoryFactory(
      RepositoryModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  /**
   * A null return from the module fails with NullPointerException, so it never reaches that
   * consumer.
   */
  @Override
  public BluetoothServiceRepository get() {
    return Preconditions.checkNotNull(
        module.providesBluetoothServiceRepository(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BluetoothServiceRepository> create(
      RepositoryModule module, Provider<Context> contextProvider) {
    return new RepositoryModule_ProvidesBluetoothServiceRepositoryFactory(
        module, contextProvider);
  }
}
