/*
 * Supplies the app context to the Dagger graph by calling AppWideModule.providesContext on each
 * get, with no caching here, and fails with a NullPointerException if that returns null.
 */
package com.cymetor.cymetor.di.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppWideModule_ProvidesContextFactory implements Factory<Context> {
  private final AppWideModule module;

  public AppWideModule_ProvidesContextFactory(AppWideModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return Preconditions.checkNotNull(
        module.providesContext(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Wraps one module instance, which every later get call on this factory reads from.
   */
  public static Factory<Context> create(AppWideModule module) {
    return new AppWideModule_ProvidesContextFactory(module);
  }
}
