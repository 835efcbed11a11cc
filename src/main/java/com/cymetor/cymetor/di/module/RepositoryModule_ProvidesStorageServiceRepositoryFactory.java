/*
 * Supplies StorageServiceRepository by calling providesStorageServiceRepository on the held module
 * with no arguments, once per get().
 */
package com.cymetor.cymetor.di.module;

import com.cymetor.cymetor.repository.storage.StorageServiceRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RepositoryModule_ProvidesStorageServiceRepositoryFactory
    implements Factory<StorageServiceRepository> {
  private final RepositoryModule module;

  public RepositoryModule_ProvidesStorageServiceRepositoryFactory(RepositoryModule module) {
    this.module = module;
  }

  /**
   * Nothing is cached, so each call runs the module method again. A null result becomes a
   * NullPointerException rather than a null dependency.
   */
  @Override
  public StorageServiceRepository get() {
    return Preconditions.checkNotNull(
        module.providesStorageServiceRepository(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<StorageServiceRepository> create(RepositoryModule module) {
    return new RepositoryModule_ProvidesStorageServiceRepositoryFactory(module);
  }
}
