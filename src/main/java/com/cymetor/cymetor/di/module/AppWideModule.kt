package com.cymetor.cymetor.di.module

import android.content.Context
import com.cymetor.cymetor.cloud.MoshiLock
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

/**
 * What the whole app shares: its context, and the lock that holds API calls while the tokens are
 * refreshed.
 */
@Module
class AppWideModule(private val context: Context) {

    @Provides
    fun providesContext(): Context = context

    @Provides
    @Singleton
    fun providesMoshiLock(): MoshiLock = MoshiLock()
}
