/*
 * Reports whether device location services are switched on. Before API 28 it reads the secure
 * LOCATION_MODE setting; from API 28 it asks LocationManager directly.
 */
package com.cymetor.cymetor.repository.location

import android.content.Context
import android.location.LocationManager
import android.os.Build
import android.provider.Settings

object LocationUtil {

    fun locationServicesEnabled(
        context: Context,
        locationManager: LocationManager): Boolean {

        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            val mode = Settings.Secure.getInt(
                context.contentResolver, Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_OFF
            )
            // A missing setting falls back to OFF and reads as disabled; any other mode counts as
            // enabled.
            mode != Settings.Secure.LOCATION_MODE_OFF
        } else {
            locationManager.isLocationEnabled
        }

    }
}
