package com.cymetor.cymetor;

import androidx.lifecycle.ViewModel;

import dagger.internal.Factory;

import java.util.Map;

import javax.inject.Provider;

/**
 * Each get() builds a new CymetorViewModelFactory from a fresh read of the map provider, so
 * nothing is cached here.
 */
public final class CymetorViewModelFactory_Factory implements Factory<CymetorViewModelFactory> {
  private final Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelsMapProvider;

  public CymetorViewModelFactory_Factory(
      Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelsMapProvider) {
    this.viewModelsMapProvider = viewModelsMapProvider;
  }

  @Override
  public CymetorViewModelFactory get() {
    return new CymetorViewModelFactory(viewModelsMapProvider.get());
  }

  public static Factory<CymetorViewModelFactory> create(
      Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelsMapProvider) {
    return new CymetorViewModelFactory_Factory(viewModelsMapProvider);
  }
}
