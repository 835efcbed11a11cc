/*
 * Builds a CymetorApi from the graph's Moshi and OkHttpClient providers. On each get(), it passes
 * their current values to CoreServicesModule.cymetorApi.
 */
package com.cymetor.cymetor.di.module;

import com.cymetor.cymetor.cloud.CymetorApi;
import com.squareup.moshi.Moshi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Binds CymetorApi to the module's cymetorApi method. Building it always needs both a Moshi
 * and an OkHttpClient.
 */
public final class CoreServicesModule_CymetorApiFactory implements Factory<CymetorApi> {
  private final CoreServicesModule module;

  private final Provider<Moshi> moshiProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public CoreServicesModule_CymetorApiFactory(
      CoreServicesModule module,
      Provider<Moshi> moshiProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.moshiProvider = moshiProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  /**
   * Both providers are queried on every call, Moshi first and then OkHttpClient, following Java's
   * left-to-right argument order. The factory keeps no copy of the result, and a null result
   * throws NullPointerException.
   */
  @Override
  public CymetorApi get() {
    return Preconditions.checkNotNull(
        module.cymetorApi(moshiProvider.get(), okHttpClientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Does the same as calling the constructor, but returns the object typed as Factory.
   */
  public static Factory<CymetorApi> create(
      CoreServicesModule module,
      Provider<Moshi> moshiProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    return new CoreServicesModule_CymetorApiFactory(module, moshiProvider, okHttpClientProvider);
  }
}
