package com.cymetor.cymetor

import android.content.ContentProvider
import android.content.pm.PackageManager
import android.os.Environment
import org.robolectric.shadows.ShadowStatFs

/**
 * Test support, the host's part: Android creates the manifest's content providers (Firebase's and
 * WorkManager's initializers) before Application.onCreate, and Robolectric does not. This creates
 * them first, then runs CymetorApp as it is. Robolectric's StatFs reports no free storage; the
 * data partition that holds the app's files gets a phone's figures, 32 GB with 16 GB free.
 * robolectric.properties names it as the application.
 */
class HostedCymetorApp : CymetorApp() {
    override fun onCreate() {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 8_388_608, 4_194_304, 4_194_304)
        @Suppress("DEPRECATION")
        val providers = packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS).providers.orEmpty()
        providers.sortedByDescending { it.initOrder }.forEach { info ->
            (Class.forName(info.name).getDeclaredConstructor().newInstance() as ContentProvider).attachInfo(this, info)
        }
        super.onCreate()
    }
}
