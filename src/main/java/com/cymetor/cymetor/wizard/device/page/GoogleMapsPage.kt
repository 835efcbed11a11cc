package com.cymetor.cymetor.wizard.device.page

import androidx.databinding.ViewDataBinding
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

/**
 * A wizard page with a map. The page hands its MapView to [setMapView]; the map view follows the
 * page's lifecycle, and [onGoogleMapReady] or [onGoogleMapNotReady] tells whether a map came.
 */
abstract class GoogleMapsPage<B : ViewDataBinding> : BasePage<B>() {

    /**
     * Whether the user may move and zoom the map.
     */
    protected open val canClickOnMap: Boolean = false

    private var mapView: MapView? = null

    abstract fun onGoogleMapReady(googleMap: GoogleMap)

    abstract fun onGoogleMapNotReady()

    fun setMapView(mapView: MapView) {
        this.mapView = mapView
        mapView.onCreate(null)
        if (MapsInitializer.initialize(mapView.context) == ConnectionResult.SUCCESS) {
            mapView.getMapAsync { onGoogleMapReady(it) }
        } else {
            onGoogleMapNotReady()
        }
    }

    fun applyDefaultConfiguration(googleMap: GoogleMap) {
        googleMap.uiSettings.setAllGesturesEnabled(canClickOnMap)
        googleMap.uiSettings.isMapToolbarEnabled = false
    }

    /**
     * Shows one marker at [point], centred at [zoom].
     */
    fun updateGoogleMapMarker(googleMap: GoogleMap, point: LatLng, zoom: Float) {
        googleMap.clear()
        googleMap.addMarker(MarkerOptions().position(point))
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(point, zoom))
    }

    override fun onStart() {
        super.onStart()
        mapView?.onStart()
    }

    override fun onResume() {
        super.onResume()
        mapView?.onResume()
    }

    override fun onPause() {
        mapView?.onPause()
        super.onPause()
    }

    override fun onStop() {
        mapView?.onStop()
        super.onStop()
    }

    override fun onDestroyView() {
        mapView?.onDestroy()
        mapView = null
        super.onDestroyView()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView?.onLowMemory()
    }

    companion object {
        val INITIAL_MAP_LOCATION = LatLng(com.cymetor.cymetor.models.Location.DEFAULT_LAT, com.cymetor.cymetor.models.Location.DEFAULT_LNG)
    }
}
