/*
 * Map page for placing a wave device. While the page is resumed, it asks the view model for
 * location updates, turns each fix into the view model's mapLocation and moves the marker there.
 * Until onGoogleMapReady runs, googleMap is null, so earlier fixes are only stored, and the ready
 * callback then draws the marker from the stored value.
 */
package com.cymetor.cymetor.wizard.device.page

import android.location.Location
import android.os.Bundle
import android.view.View

import com.cymetor.cymetor.databinding.WizardDeviceApplyMapBinding
import com.cymetor.cymetor.repository.location.LocationServiceRepository
import com.cymetor.cymetor.utils.uiDispatch
import com.google.android.gms.maps.GoogleMap

import java.util.UUID

internal class ApplyWaveMapPage : GoogleMapsPage<WizardDeviceApplyMapBinding>(),
    LocationServiceRepository.LocationUpdateListener {

    override val canClickOnMap: Boolean = true
    private var googleMap: GoogleMap? = null

    override fun bind(view: View): WizardDeviceApplyMapBinding {
        return WizardDeviceApplyMapBinding.bind(view).apply {
            viewModel = this@ApplyWaveMapPage.viewModel
            page = this@ApplyWaveMapPage.page
            applyNow.setOnClickListener {
                gotoProgressPage()
            }
            setMapView(mapView)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.debugViewModel(logTag)
    }

    override fun onGoogleMapReady(googleMap: GoogleMap) {
        applyDefaultConfiguration(googleMap)
        this.googleMap = googleMap
        updateMapMarker()
    }

    override fun onGoogleMapNotReady() {
        // Not relevant here
    }

    override fun onResume() {
        super.onResume()
        // This page registers itself as the listener, so fixes arrive through onLocationChanged.
        viewModel.possiblyRequestLocationUpdates(this)
        // The last known location is fetched on the UI dispatcher and applied at once; a null
        // result leaves the map unchanged.
        uiDispatch {
            val location = viewModel.getCurrentLocation()
            if (location != null) {
                onLocationChanged(location)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Updates stop on pause and are requested again on the next resume.
        viewModel.stopLocationUpdates()
    }

    override fun onLocationChanged(location: Location) {
        // Only the coordinates come from the fix. The identifier, name and existing flag are kept
        // from locationName when it is set; otherwise they become a random UUID, an empty name and
        // false.
        viewModel.mapLocation.value = com.cymetor.cymetor.models.Location.from(
            viewModel.locationName.value?.identifier ?: UUID.randomUUID().toString(),
            viewModel.locationName.value?.name ?: "",
            location.latitude,
            location.longitude,
            true,
            viewModel.locationName.value?.isExisting ?: false
        )
        updateMapMarker()
    }

    private fun updateMapMarker() {
        googleMap?.let { map ->
            val mapLocation = viewModel.mapLocation.value
            // When no mapLocation is set, the marker goes to INITIAL_MAP_LOCATION at zoom level
            // 16.
            updateGoogleMapMarker(
                map,
                mapLocation?.point ?: GoogleMapsPage.INITIAL_MAP_LOCATION,
                16f
            )
        }
    }
}
