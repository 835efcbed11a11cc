/*
 * Dagger factory for the Moshi from CoreServicesModule. Each get() calls providesMoshi again and
 * checks that the result is non-null, so each call builds a new instance unless something wraps
 * and caches it.
 */
package com.cymetor.cymetor.di.module;

import com.squareup.moshi.Moshi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CoreServicesModule_ProvidesMoshiFactory implements Factory<Moshi> {
  private final CoreServicesModule module;

  public CoreServicesModule_ProvidesMoshiFactory(CoreServicesModule module) {
    this.module = module;
  }

  @Override
  public Moshi get() {
    return Preconditions.checkNotNull(
        module.providesMoshi(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Moshi> create(CoreServicesModule module) {
    return new CoreServicesModule_ProvidesMoshiFactory(module);
  }
}
