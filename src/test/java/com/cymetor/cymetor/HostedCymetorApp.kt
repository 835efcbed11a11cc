package com.cymetor.cymetor

import android.content.ContentProvider
import android.content.pm.PackageManager

/**
 * Test support, the host's part: Android creates the manifest's content providers (Firebase's and
 * WorkManager's initializers) before Application.onCreate, and Robolectric does not. This creates
 * them first, then runs CymetorApp as it is. robolectric.properties names it as the application.
 */
class HostedCymetorApp : CymetorApp() {
    override fun onCreate() {
        @Suppress("DEPRECATION")
        val providers = packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS).providers.orEmpty()
        providers.sortedByDescending { it.initOrder }.forEach { info ->
            (Class.forName(info.name).getDeclaredConstructor().newInstance() as ContentProvider).attachInfo(this, info)
        }
        super.onCreate()
    }
}
