package com.cymetor.cymetor.di.module;

import com.cymetor.cymetor.cloud.CymetorApi;
import com.cymetor.cymetor.repository.MetadataRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Binds MetadataRepository to the module method backed by CymetorApi. The repository needs no
 * other input.
 */
public final class RepositoryModule_ProvidesCymetorApiMetadataRepositoryFactory
    implements Factory<MetadataRepository> {
  private final RepositoryModule module;

  private final Provider<CymetorApi> cymetorApiProvider;

  public RepositoryModule_ProvidesCymetorApiMetadataRepositoryFactory(
      RepositoryModule module, Provider<CymetorApi> cymetorApiProvider) {
    this.module = module;
    this.cymetorApiProvider = cymetorApiProvider;
  }

  @Override
  public MetadataRepository get() {
    // The CymetorApi is fetched on each get(), so the repository gets whatever instance that
    // provider returns at that moment. A null result raises NullPointerException.
    return Preconditions.checkNotNull(
        module.providesCymetorApiMetadataRepository(cymetorApiProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MetadataRepository> create(
      RepositoryModule module, Provider<CymetorApi> cymetorApiProvider) {
    return new RepositoryModule_ProvidesCymetorApiMetadataRepositoryFactory(
        module, cymetorApiProvider);
  }
}
