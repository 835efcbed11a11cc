/*
 * Creates a RealmConfigManager from an Android Context. Whenever get() is called, it hands the
 * Context provider's current value to provideRealmConfigurationManager.
 */
package com.cymetor.cymetor.di.module;

import android.content.Context;

import com.cymetor.cymetor.persistence.RealmConfigManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CoreServicesModule_ProvideRealmConfigurationManagerFactory
    implements Factory<RealmConfigManager> {
  private final CoreServicesModule module;

  private final Provider<Context> contextProvider;

  public CoreServicesModule_ProvideRealmConfigurationManagerFactory(
      CoreServicesModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  /**
   * The Context is read from its provider on each call, and the factory keeps no result. Whether
   * calls share one manager depends on the module method and on any scoping around this factory. A
   * null result raises NullPointerException.
   */
  @Override
  public RealmConfigManager get() {
    return Preconditions.checkNotNull(
        module.provideRealmConfigurationManager(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RealmConfigManager> create(
      CoreServicesModule module, Provider<Context> contextProvider) {
    return new CoreServicesModule_ProvideRealmConfigurationManagerFactory(module, contextProvider);
  }
}
