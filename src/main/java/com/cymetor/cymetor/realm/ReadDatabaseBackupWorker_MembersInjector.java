package com.cymetor.cymetor.realm;

import com.cymetor.cymetor.cloud.CymetorApi;

import dagger.MembersInjector;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Dagger field injector for ReadDatabaseBackupWorker. The worker's client and cymetorApi fields
 * are assigned directly here, so they cannot be private.
 */
public final class ReadDatabaseBackupWorker_MembersInjector implements MembersInjector<ReadDatabaseBackupWorker> {
  private final Provider<OkHttpClient> clientProvider;

  private final Provider<CymetorApi> cymetorApiProvider;

  public ReadDatabaseBackupWorker_MembersInjector(Provider<OkHttpClient> clientProvider,
      Provider<CymetorApi> cymetorApiProvider) {
    this.clientProvider = clientProvider;
    this.cymetorApiProvider = cymetorApiProvider;
  }

  public static MembersInjector<ReadDatabaseBackupWorker> create(
      Provider<OkHttpClient> clientProvider, Provider<CymetorApi> cymetorApiProvider) {
    return new ReadDatabaseBackupWorker_MembersInjector(clientProvider, cymetorApiProvider);
  }

  /**
   * Each call asks both providers again, then sets client before cymetorApi. Calling it twice on
   * one worker replaces both fields.
   */
  @Override
  public void injectMembers(ReadDatabaseBackupWorker instance) {
    injectClient(instance, clientProvider.get());
    injectCymetorApi(instance, cymetorApiProvider.get());
  }

  public static void injectClient(ReadDatabaseBackupWorker instance, OkHttpClient client) {
    instance.client = client;
  }

  public static void injectCymetorApi(ReadDatabaseBackupWorker instance,
      CymetorApi cymetorApi) {
    instance.cymetorApi = cymetorApi;
  }
}
