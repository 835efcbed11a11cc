/*
 * Checks LocationServiceRepository against Robolectric's shadow location manager and shadow
 * application. Each test sets the provider's enabled state and the granted permissions through
 * shadowOf, then reads the repository's answers. The first test keeps one repository across both
 * settings, so the enabled state it reports must follow later changes. The others build a
 * repository for each call to getCurrentLocation, a suspending call run here with runBlocking.
 */
package com.cymetor.cymetor.repository.location

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LocationServiceRepositoryTest {
    /**
     * Both fields come from the same Robolectric application, so shadow changes made on them are
     * what the repository sees when it asks the platform.
     */
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    @Test
    fun backgroundSyncNeedsTheBackgroundPermissionAndServicesOn() {
        val repository = LocationServiceRepository(app)
        shadowOf(locationManager).setLocationEnabled(false)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)

        assertFalse(repository.isLocationServicesEnabled().value!!)
        assertTrue(repository.locationPermissionGranted())
        // Fine location alone does not count as background permission; each permission is granted
        // separately.
        assertFalse(repository.backgroundLocationPermissionGranted())

        shadowOf(locationManager).setLocationEnabled(true)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        // The repository was built while location was off, yet the value now reads true, so the
        // returned holder tracks the current setting rather than a snapshot.
        assertTrue(repository.isLocationServicesEnabled().value!!)
        assertTrue(repository.backgroundLocationPermissionGranted())
    }

    @Test
    fun theCurrentLocationIsTheNewestFix() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(locationManager).setLocationEnabled(true)
        // A single GPS reading stamped with the current time, which getCurrentLocation is expected
        // to hand back unchanged.
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 59.9; longitude = 10.7; time = System.currentTimeMillis()
        })

        val location = runBlocking { LocationServiceRepository(app).getCurrentLocation() }

        assertEquals(59.9, location!!.latitude, 0.0)
        assertEquals(10.7, location.longitude, 0.0)
    }

    @Test
    fun thereIsNoCurrentLocationWithoutPermissionOrAnEnabledProvider() {
        shadowOf(locationManager).setLocationEnabled(true)
        // withTimeout fails the test after 1000 ms, so null here means the call returned without
        // waiting for a reading; first with no permission granted, then below with permission but
        // location switched off.
        assertNull(runBlocking { withTimeout(1_000) { LocationServiceRepository(app).getCurrentLocation() } })

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(locationManager).setLocationEnabled(false)
        assertNull(runBlocking { withTimeout(1_000) { LocationServiceRepository(app).getCurrentLocation() } })
    }
}
