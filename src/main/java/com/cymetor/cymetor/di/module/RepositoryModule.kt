/*
 * Binds each repository interface to an implementation as a singleton, wiring them from one
 * another and from CoreServicesModule's realm manager and CymetorApi. Dagger builds them in
 * dependency order: BackgroundScheduler and CustomerSupport before Credential, Credential and
 * Notification before User, and User before Device. Several providers take the Context only to
 * fetch an Android system service.
 */
package com.cymetor.cymetor.di.module

import android.bluetooth.BluetoothManager
import android.content.Context
import android.net.ConnectivityManager
import com.cymetor.cymetor.cloud.CymetorApi
import com.cymetor.cymetor.persistence.RealmConfigManager
import com.cymetor.cymetor.repository.BackgroundSchedulerRepository
import com.cymetor.cymetor.repository.BackgroundSchedulerRepositoryImpl
import com.cymetor.cymetor.repository.CredentialRepository
import com.cymetor.cymetor.repository.CredentialRepositoryImpl
import com.cymetor.cymetor.repository.CustomerSupportRepository
import com.cymetor.cymetor.repository.CustomerSupportRepositoryImpl
import com.cymetor.cymetor.repository.DeviceRepository
import com.cymetor.cymetor.repository.DeviceRepositoryImpl
import com.cymetor.cymetor.repository.MetadataRepository
import com.cymetor.cymetor.repository.MetadataRepositoryImpl
import com.cymetor.cymetor.repository.NotificationRepository
import com.cymetor.cymetor.repository.UserRepository
import com.cymetor.cymetor.repository.UserRepositoryImpl
import com.cymetor.cymetor.repository.bluetooth.BluetoothServiceRepository
import com.cymetor.cymetor.repository.internet.InternetServiceRepository
import com.cymetor.cymetor.repository.location.LocationServiceRepository
import com.cymetor.cymetor.repository.storage.StorageServiceRepository
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

/**
 * The repositories, one instance of each for the app.
 */
@Module
class RepositoryModule {

    @Provides
    @Singleton
    fun provideAuthRepository(
        realmConfigManager: RealmConfigManager,
        backgroundSchedulerRepository: BackgroundSchedulerRepository,
        customerSupportRepository: CustomerSupportRepository
    ): CredentialRepository =
        CredentialRepositoryImpl(realmConfigManager, backgroundSchedulerRepository, customerSupportRepository)

    @Provides
    @Singleton
    fun providesBackgroundSchedulerRepository(context: Context): BackgroundSchedulerRepository =
        BackgroundSchedulerRepositoryImpl(context)

    @Provides
    @Singleton
    fun providesBluetoothServiceRepository(context: Context): BluetoothServiceRepository =
        BluetoothServiceRepository(context, context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager)

    /**
     * This provider takes no arguments, and Credential, Device and User all share this one
     * instance.
     */
    @Provides
    @Singleton
    fun providesCustomerSupportRepository(): CustomerSupportRepository = CustomerSupportRepositoryImpl()

    @Provides
    @Singleton
    fun providesCymetorApiMetadataRepository(cymetorApi: CymetorApi): MetadataRepository =
        MetadataRepositoryImpl(cymetorApi)

    @Provides
    @Singleton
    fun providesDeviceRepository(
        realmConfigManager: RealmConfigManager,
        credentialRepository: CredentialRepository,
        userRepository: UserRepository,
        customerSupportRepository: CustomerSupportRepository,
        cymetorApi: CymetorApi,
        bluetoothServiceRepository: BluetoothServiceRepository
    ): DeviceRepository = DeviceRepositoryImpl(
        credentialRepository, realmConfigManager, bluetoothServiceRepository, userRepository,
        customerSupportRepository, cymetorApi
    )

    @Provides
    @Singleton
    fun providesInternetServiceRepository(context: Context): InternetServiceRepository =
        InternetServiceRepository(context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)

    @Provides
    @Singleton
    fun providesLocationServiceRepository(context: Context): LocationServiceRepository =
        LocationServiceRepository(context)

    @Provides
    @Singleton
    fun providesNotificationRepository(context: Context): NotificationRepository = NotificationRepository(context)

    @Provides
    @Singleton
    fun providesStorageServiceRepository(): StorageServiceRepository = StorageServiceRepository()

    /**
     * Device depends on User, so User can't take DeviceRepository without a cycle.
     */
    @Provides
    @Singleton
    fun providesUserRepository(
        realmConfigManager: RealmConfigManager,
        credentialRepository: CredentialRepository,
        customerSupportRepository: CustomerSupportRepository,
        notificationRepository: NotificationRepository,
        cymetorApi: CymetorApi
    ): UserRepository = UserRepositoryImpl(
        realmConfigManager, credentialRepository, customerSupportRepository, notificationRepository, cymetorApi
    )
}
