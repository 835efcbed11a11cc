package com.cymetor.cymetor.repository.location

import android.Manifest
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Looper
import android.provider.Settings
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Location services and the app's location permissions, over the platform's LocationManager.
 */
class LocationServiceRepository(private val context: Context) {

    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private var updatesListener: LocationListener? = null

    /**
     * Holds whether location services are on, from construction on; while observed it follows
     * the system's provider changes.
     */
    fun isLocationServicesEnabled(): LiveData<Boolean> = object : LiveData<Boolean>(enabled()) {
        private val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                value = enabled()
            }
        }

        override fun onActive() {
            value = enabled()
            ContextCompat.registerReceiver(context, receiver, IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION), ContextCompat.RECEIVER_NOT_EXPORTED)
        }

        override fun onInactive() {
            context.unregisterReceiver(receiver)
        }
    }

    fun locationPermissionGranted(): Boolean = granted(Manifest.permission.ACCESS_FINE_LOCATION)

    /**
     * Before Android 10 the foreground permission covers background use as well.
     */
    fun backgroundLocationPermissionGranted(): Boolean =
        locationPermissionGranted() &&
            (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || granted(Manifest.permission.ACCESS_BACKGROUND_LOCATION))

    /**
     * Returns true when the permission is already granted; otherwise asks for it through the
     * fragment (the answer comes to its onRequestPermissionsResult with requestCode) and returns
     * false.
     */
    fun requestLocationPermissionsForFragment(fragment: Fragment, requestCode: Int): Boolean {
        if (locationPermissionGranted()) return true
        @Suppress("DEPRECATION")
        fragment.requestPermissions(
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
            requestCode
        )
        return false
    }

    /**
     * Sends each new fix to the listener, when the permission is granted and location services
     * are on; a listener given earlier is replaced.
     */
    @SuppressLint("MissingPermission")
    fun possiblyRequestLocationUpdates(listener: LocationUpdateListener) {
        stopLocationUpdates()
        if (!locationPermissionGranted() || !enabled()) return
        val forward = LocationListener { listener.onLocationChanged(it) }
        providers().forEach {
            locationManager.requestLocationUpdates(it, UPDATE_INTERVAL_MS, 0f, forward, Looper.getMainLooper())
        }
        updatesListener = forward
    }

    fun stopLocationUpdates() {
        updatesListener?.let { locationManager.removeUpdates(it) }
        updatesListener = null
    }

    /**
     * The newest last known fix of the enabled providers, or else the next fix that comes; null
     * when none can come (no permission or no enabled provider).
     */
    @SuppressLint("MissingPermission")
    suspend fun getCurrentLocation(): Location? {
        val known = if (locationPermissionGranted()) {
            providers().mapNotNull { locationManager.getLastKnownLocation(it) }.maxByOrNull { it.time }
        } else {
            null
        }
        return known ?: suspendCancellableCoroutine { cont ->
            val once = object : LocationListener {
                override fun onLocationChanged(location: Location) {
                    locationManager.removeUpdates(this)
                    if (cont.isActive) cont.resume(location)
                }
            }
            val requested = if (locationPermissionGranted()) providers() else emptyList()
            requested.forEach { locationManager.requestLocationUpdates(it, 0L, 0f, once, Looper.getMainLooper()) }
            if (requested.isEmpty()) cont.resume(null)
            cont.invokeOnCancellation { locationManager.removeUpdates(once) }
        }
    }

    private fun enabled() = LocationUtil.locationServicesEnabled(context, locationManager)

    private fun granted(permission: String) =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    private fun providers() = locationManager.getProviders(true).filter { it != LocationManager.PASSIVE_PROVIDER }

    interface LocationUpdateListener {
        fun onLocationChanged(location: Location)
    }

    companion object {
        private const val UPDATE_INTERVAL_MS = 10_000L

        /**
         * Opens the system's location settings, where the user can turn location services on.
         */
        fun askToEnableLocationServices(context: Context) {
            context.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).apply {
                if (context !is android.app.Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
        }
    }
}
