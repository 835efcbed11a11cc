/*
 * Builds the app-wide singletons for cloud access and local storage: the realm manager, a Moshi
 * with the app's adapters, an OkHttp client, the Retrofit CymetorApi and the remote config. The
 * one Moshi instance feeds both the auth interceptor and the Retrofit converter. Retrofit sends
 * through the client built here, so every CymetorApi call passes the interceptors below.
 */
package com.cymetor.cymetor.di.module

import android.content.Context
import com.cymetor.cymetor.CymetorApp
import com.cymetor.cymetor.R
import com.cymetor.cymetor.cloud.AuthInterceptor
import com.cymetor.cymetor.cloud.BigIntAdapter
import com.cymetor.cymetor.cloud.CymetorApi
import com.cymetor.cymetor.cloud.DateAdapter
import com.cymetor.cymetor.cloud.IdentifiableAdapter
import com.cymetor.cymetor.cloud.MoshiLock
import com.cymetor.cymetor.cloud.ReportFailuresInterceptor
import com.cymetor.cymetor.cloud.ReportingLogger
import com.cymetor.cymetor.persistence.RealmConfigManager
import com.cymetor.cymetor.persistence.RealmManager
import com.cymetor.cymetor.repository.CredentialRepository
import com.cymetor.cymetor.utils.defaultMoshi
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.squareup.moshi.Moshi
import dagger.Module
import dagger.Provides
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import java.util.Date
import javax.inject.Singleton

/**
 * The cloud client and the realms. The cloud's base URL and API key are a setting: the system
 * properties [BASE_URL_SETTING] and [API_KEY_SETTING] when set, else the resources
 * cloud_api_base_url and cloud_api_key.
 */
@Module
class CoreServicesModule {

    @Provides
    @Singleton
    fun provideRealmConfigurationManager(context: Context): RealmConfigManager = RealmManager(context)

    @Provides
    @Singleton
    fun providesMoshi(): Moshi = defaultMoshi {
        // Registered for Date only, so Moshi uses this adapter for that exact type.
        add(Date::class.java, DateAdapter())
        add(BigIntAdapter())
        add(IdentifiableAdapter())
    }

    @Provides
    @Singleton
    fun providesOkHttp(moshi: Moshi, moshiLock: MoshiLock, credentialRepository: CredentialRepository): OkHttpClient =
        OkHttpClient.Builder()
            .addInterceptor(AuthInterceptor(apiKey, baseUrl, credentialRepository, moshi = moshi, lock = moshiLock))
            .addInterceptor(ReportFailuresInterceptor(ReportingLogger()))
            .build()

    @Provides
    @Singleton
    fun cymetorApi(moshi: Moshi, okHttpClient: OkHttpClient): CymetorApi = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(okHttpClient)
        .addConverterFactory(MoshiConverterFactory.create(moshi))
        .build()
        .create(CymetorApi::class.java)

    @Provides
    @Singleton
    fun providesFirebaseRemoteConfig(): FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

    /**
     * This is a getter, not a stored value, so the property or resource is read again on each
     * access.
     */
    private val baseUrl: String
        get() = setting(BASE_URL_SETTING, R.string.cloud_api_base_url)

    private val apiKey: String
        get() = setting(API_KEY_SETTING, R.string.cloud_api_key)

    private fun setting(name: String, default: Int): String =
        System.getProperty(name) ?: CymetorApp.appContext.getString(default)

    companion object {
        const val BASE_URL_SETTING = "cymetor.cloud.baseUrl"
        const val API_KEY_SETTING = "cymetor.cloud.apiKey"
    }
}
