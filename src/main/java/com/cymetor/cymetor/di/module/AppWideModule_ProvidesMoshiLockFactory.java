/*
 * Supplies MoshiLock instances to the dependency graph. Each get() calls providesMoshiLock on the
 * held AppWideModule, and that method takes no arguments.
 */
package com.cymetor.cymetor.di.module;

import com.cymetor.cymetor.cloud.MoshiLock;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppWideModule_ProvidesMoshiLockFactory implements Factory<MoshiLock> {
  private final AppWideModule module;

  public AppWideModule_ProvidesMoshiLockFactory(AppWideModule module) {
    this.module = module;
  }

  @Override
  public MoshiLock get() {
    // If the module method returns null, checkNotNull throws NullPointerException with this
    // message instead of passing null on.
    return Preconditions.checkNotNull(
        module.providesMoshiLock(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MoshiLock> create(AppWideModule module) {
    return new AppWideModule_ProvidesMoshiLockFactory(module);
  }
}
