/*
 * Reads the app name string through the application context under Robolectric, which passes only
 * if the app's compiled resources and its R class load together.
 */
package com.cymetor.cymetor

import androidx.test.core.app.ApplicationProvider
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResourcesTest {
    @Test
    fun theResourcesApkAndRLoad() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        assertEquals("Cymetor", context.getString(R.string.app_name))
    }
}
