package com.cymetor.cymetor.di.component

import com.cymetor.cymetor.CymetorViewModelFactory
import com.cymetor.cymetor.cloud.CymetorApi
import com.cymetor.cymetor.di.module.AppWideModule
import com.cymetor.cymetor.di.module.CoreServicesModule
import com.cymetor.cymetor.di.module.RepositoryModule
import com.cymetor.cymetor.realm.ReadDatabaseBackupWorker
import com.cymetor.cymetor.sync.BackgroundSyncWorker
import dagger.Component
import javax.inject.Singleton

/**
 * The app's object graph: the view model factory and the cloud API for the app, and the fields of
 * the two workers that WorkManager builds.
 */
@Singleton
@Component(modules = [AppWideModule::class, CoreServicesModule::class, RepositoryModule::class])
interface AppComponent {
    fun providesCymetorViewModelFactory(): CymetorViewModelFactory
    fun providesCymetorApi(): CymetorApi
    fun inject(worker: BackgroundSyncWorker)
    fun inject(worker: ReadDatabaseBackupWorker)
}
