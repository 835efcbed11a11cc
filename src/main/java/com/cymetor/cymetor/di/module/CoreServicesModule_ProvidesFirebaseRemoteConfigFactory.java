/*
 * Exposes the FirebaseRemoteConfig returned by providesFirebaseRemoteConfig to the dependency
 * graph. get() takes no inputs and delegates straight to the held module.
 */
package com.cymetor.cymetor.di.module;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CoreServicesModule_ProvidesFirebaseRemoteConfigFactory
    implements Factory<FirebaseRemoteConfig> {
  private final CoreServicesModule module;

  public CoreServicesModule_ProvidesFirebaseRemoteConfigFactory(CoreServicesModule module) {
    this.module = module;
  }

  /**
   * Each call runs the module method again, because the factory stores nothing. A null return
   * fails fast with NullPointerException.
   */
  @Override
  public FirebaseRemoteConfig get() {
    return Preconditions.checkNotNull(
        module.providesFirebaseRemoteConfig(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<FirebaseRemoteConfig> create(CoreServicesModule module) {
    return new CoreServicesModule_ProvidesFirebaseRemoteConfigFactory(module);
  }
}
