/*
 * Assembles the graph's OkHttpClient from three inputs: a Moshi, a MoshiLock and a
 * CredentialRepository. Each get() pulls one value from each provider and passes them, in that
 * order, to providesOkHttp on the held module.
 */
package com.cymetor.cymetor.di.module;

import com.cymetor.cymetor.cloud.MoshiLock;
import com.cymetor.cymetor.repository.CredentialRepository;
import com.squareup.moshi.Moshi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class CoreServicesModule_ProvidesOkHttpFactory implements Factory<OkHttpClient> {
  private final CoreServicesModule module;

  private final Provider<Moshi> moshiProvider;

  private final Provider<MoshiLock> moshiLockProvider;

  private final Provider<CredentialRepository> credentialRepositoryProvider;

  public CoreServicesModule_ProvidesOkHttpFactory(
      CoreServicesModule module,
      Provider<Moshi> moshiProvider,
      Provider<MoshiLock> moshiLockProvider,
      Provider<CredentialRepository> credentialRepositoryProvider) {
    this.module = module;
    this.moshiProvider = moshiProvider;
    this.moshiLockProvider = moshiLockProvider;
    this.credentialRepositoryProvider = credentialRepositoryProvider;
  }

  /**
   * The providers are read in parameter order before the module method runs. A failure in any
   * provider therefore stops construction before providesOkHttp is reached, and a null client
   * throws NullPointerException.
   */
  @Override
  public OkHttpClient get() {
    return Preconditions.checkNotNull(
        module.providesOkHttp(
            moshiProvider.get(), moshiLockProvider.get(), credentialRepositoryProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point equal to the constructor, taking the same four arguments in the same order.
   */
  public static Factory<OkHttpClient> create(
      CoreServicesModule module,
      Provider<Moshi> moshiProvider,
      Provider<MoshiLock> moshiLockProvider,
      Provider<CredentialRepository> credentialRepositoryProvider) {
    return new CoreServicesModule_ProvidesOkHttpFactory(
        module, moshiProvider, moshiLockProvider, credentialRepositoryProvider);
  }
}
