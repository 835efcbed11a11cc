/*
 * Runs a location-picking screen where the user sets a position from device location fixes, by
 * tapping the map, or by choosing a place from search predictions. Next then passes the
 * coordinates and a country code to the navigation listener. The init block wires the views and
 * builds a GoogleApiClient. Once that client connects, onConnected may request fused location
 * updates and then frames the camera, which relies on onMapReady having already stored the map.
 * All three position sources go through updateCurrentPositionAndAddress, which stores the
 * position, enables Next, reverse-geocodes the point and moves the marker when an address is
 * found. The screen switches between a map state and a search state, and back navigation leaves
 * the screen only from the map state.
 */
package com.cymetor.cymetor.usecase.addnewdevice

import android.app.Activity
import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import com.cymetor.cymetor.R
import com.cymetor.cymetor.usecase.setlocation.SetLocationFragment
import com.cymetor.cymetor.utils.requestSoftKeyboard
import com.cymetor.utilities.Log
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.places.AutocompletePredictionBuffer
import com.google.android.gms.location.places.PlaceBuffer
import com.google.android.gms.location.places.Places
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

import java.io.IOException
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Records which layout is showing; doBackNavigation reads it to decide whether back closes the
 * search or leaves the screen.
 */
private enum class ViewState {
    SEARCH, MAP
}

/**
 * Acts as its own map, map-click, marker-click and API-client listener; setLocationMode decides in
 * onConnected whether device location updates are requested.
 */
class SetLocationPosViewModel(
    private val activity: Activity,
    rootView: View,
    private val setLocationMode: PairingFlow.SetLocationMode,
    private val navListener: SetLocationFragment.SetLocationNavListener
):
    OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener, GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener
{
    // Written only by the configure methods and by init, which starts it at MAP.
    private var viewState: ViewState
    // Null until onMapReady runs; every method that draws on the map dereferences it with !!, so
    // they all rely on the map being ready first.
    private var googleMap: GoogleMap? = null
    // Starts at (0, 0) in init; it is sent by Next and is also the centre of the search bias box.
    private var currentPosition: LatLng
    // Keeps its previous value when a lookup fails, so Next sends the country code of the last
    // resolved address, or "unknown" if none has resolved yet.
    private var currentAddress: Address? = null
    private val googleApiClient: GoogleApiClient
    // Built from the pin drawable in onMapReady and set on each marker that updatePositionOnMap
    // adds.
    private var markerBitmap: BitmapDescriptor? = null
    private val searchEditText: EditText
    private lateinit var locationSearchListAdapter: LocationSearchListAdapter

    // Each location in a batch is applied in order, so each one is geocoded separately and the
    // last one ends up as the current position.
    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            for (l in locationResult.locations) {
                val lat = l.latitude
                val lon = l.longitude
                val latLng = LatLng(lat, lon)
                updateCurrentPositionAndAddress(latLng)
            }
        }
    }

    // On a failed status the list stays empty, so the adapter is cleared rather than keeping rows
    // from an earlier query.
    private val resultCallback = object : ResultCallback<AutocompletePredictionBuffer> {
        override fun onResult(result: AutocompletePredictionBuffer) {
            val locationPredictions = ArrayList<LocationPrediction>()
            if (result.status.isSuccess) {
                for (prediction in result) {

                    val locationPrediction = LocationPrediction()
                    val addressLine1 = prediction.getPrimaryText(null).toString()
                    val addressLine2 = prediction.getSecondaryText(null).toString()
                    val full = prediction.getFullText(null).toString()
                    val placeId = prediction.placeId
                    locationPrediction.addressLine1 = addressLine1
                    locationPrediction.addressLine2 = addressLine2
                    locationPrediction.addressFull = full
                    locationPrediction.placeId = placeId
                    locationPredictions.add(locationPrediction)
                }
            }
            // The buffer can be released before the adapter update because the rows hold strings
            // made by toString, not buffer entries.
            result.release()
            locationSearchListAdapter.updateDataSource(locationPredictions)
        }
    }

    private val searchListView: ListView
    private val searchImage: ImageView
    private val searchField: View
    private lateinit var searchFieldTitle: TextView
    private lateinit var cancelImageButton: View
    private val titleField: RelativeLayout
    private val upperHintField: View
    private val lowerHintField: View
    private val nextButton: Button

    // Fallback camera target at latitude 0 and longitude 0, built anew on each read.
    private val defaultLocation: Location
        get() {
            val location = Location("")
            location.latitude = LatLng(0.0, 0.0).latitude
            location.longitude = LatLng(0.0, 0.0).longitude
            return location
        }

    // In the map state back leaves the screen; in the search state it only returns to the map
    // state.
    fun doBackNavigation() {
        when(viewState) {
            ViewState.MAP -> navListener.navigateBack()
            ViewState.SEARCH -> configureForMapState()
        }
    }

    // A null selection does nothing; otherwise the coordinates arrive later, through the place
    // lookup.
    private fun requestLocationForPrediction(prediction: LocationPrediction?) {
        prediction ?: return
        val placeId = prediction.placeId
        getPlaceById(placeId)
    }

    // The PlaceBuffer is released on both the failure and the success path.
    private fun getPlaceById(placeId: String) {
        Places.GeoDataApi
            .getPlaceById(googleApiClient, placeId)
            .setResultCallback(object : ResultCallback<PlaceBuffer> {
                override fun onResult(places: PlaceBuffer) {
                    if (!places.status.isSuccess) {
                        Log.e("MAP FRAGMENT",
                            "Place query did not onComplete. ApiError: ${places.status}")
                        places.release()
                        return
                    }
                    // Only the first place is used; its coordinates go through the same update
                    // path as a location fix.
                    val place = places.get(0)
                    val latLng = place.latLng
                    updateCurrentPositionAndAddress(latLng)
                    places.release()
                }
            })
    }

    // onConnected fires only after this call, so location updates and the initial camera depend on
    // it.
    fun connectToGoogleApi() {
        googleApiClient.connect()
    }

    fun disconnectFromGoogleApi() {
        if (googleApiClient != null && googleApiClient.isConnected) {
            googleApiClient.disconnect()
        }
    }

    // The marker icon is prepared here, so markers added before the map is ready cannot get it.
    override fun onMapReady(googleMap: GoogleMap) {
        this.googleMap = googleMap

        googleMap.setOnMarkerClickListener(this)
        googleMap.setOnMapClickListener(this)

        val markerRef = R.drawable.pin_list
        markerBitmap = BitmapDescriptorFactory.fromResource(markerRef)
    }

    override fun onMapClick(latLng: LatLng) {
        //Stop searching for location updates due to manual marker move
        val fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(activity);
        fusedLocationProviderClient.removeLocationUpdates(locationCallback)
        // A tapped point is handled like a location fix: Next is enabled, but the pin moves only
        // if geocoding returns an address.
        updateCurrentPositionAndAddress(latLng)
    }

    // Automatic mode starts device updates; in every mode the camera then opens on a wide view of
    // defaultLocation, which needs googleMap to be set already.
    override fun onConnected(bundle: Bundle?) {
        if (setLocationMode == PairingFlow.SetLocationMode.AUTOMATIC) {
            getDeviceLocationUpdates()
        }
        // At zoom 2 the whole region around (0, 0) is visible; the first resolved position later
        // animates the camera in to zoom 17.
        initCamera(defaultLocation)
    }

    private fun getDeviceLocationUpdates() {
        try {
            val fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(activity)
            fusedLocationProviderClient.requestLocationUpdates(createLocationRequest(),
                locationCallback,
                null)
        }
        catch (error: SecurityException) {
            // Location permission not granted; no updates are requested
        }
    }

    // The request asks for high-accuracy fixes and expires 10 seconds after it is made, so
    // automatic updates stop on their own even without a map tap.
    private fun createLocationRequest(): LocationRequest {
        val locationRequest = LocationRequest()
        locationRequest.interval = UPDATE_INTERVAL_IN_MILLISECONDS.toLong()
        locationRequest.fastestInterval = FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS.toLong()
        locationRequest.setExpirationDuration(10000L)
        locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY

        return locationRequest
    }

    override fun onConnectionSuspended(i: Int) {

    }

    // The position is stored and Next enabled before geocoding. If geocoding returns null, for
    // example for a tap in open ocean, the title, marker and currentAddress keep their old values
    // while currentPosition already holds the new point.
    private fun updateCurrentPositionAndAddress(newPosition: LatLng) {
        currentPosition = newPosition
        nextButton.isEnabled = true
        val newAddress = getAddressFromLatLng(newPosition)
        if (newAddress != null) {
            currentAddress = newAddress
            searchFieldTitle.text = newAddress.getAddressLine(0)
            updatePositionOnMap(newPosition)
        }
    }

    // Clearing the map first keeps at most one pin visible; the camera then zooms to 17 on the new
    // point.
    private fun updatePositionOnMap(newPosition: LatLng) {
        val options = MarkerOptions()
            .position(newPosition)

        options.icon(markerBitmap)

        googleMap!!.clear()
        googleMap!!.addMarker(options)

        val cameraPosition = CameraPosition.builder()
            .target(newPosition)
            .zoom(17f)
            .bearing(0f)
            .tilt(0f).build()

        googleMap!!.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), null)
    }

    // Asks for at most one result; an IOException or an empty list both yield null, which callers
    // treat as no address.
    private fun getAddressFromLatLng(latLng: LatLng): Address? {
        val geocoder = Geocoder(activity, Locale.getDefault())
        var addressList: List<Address>? = null

        try {
            addressList = geocoder.getFromLocation(
                latLng.latitude, latLng.longitude,
                1)
        } catch (ioException: IOException) {
            ioException.printStackTrace()
        }

        return if (addressList != null && !addressList.isEmpty()) addressList[0] else null

    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {

    }

    // Returning true consumes marker taps, so the map's default marker behaviour (centring the
    // camera and opening an info window) does not happen.
    override fun onMarkerClick(marker: Marker): Boolean {
        return true
    }

    // Sets the camera, plain map type, no traffic, no my-location layer and on-screen zoom
    // controls.
    private fun initCamera(location: Location) {
        val position = LatLng(location.latitude, location.longitude)
        val cameraPosition = CameraPosition.builder()
            .target(position)
            .zoom(2f)
            .bearing(0f)
            .tilt(0f).build()

        googleMap!!.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), null)
        googleMap!!.mapType = GoogleMap.MAP_TYPE_NORMAL
        googleMap!!.isTrafficEnabled = false

        try {
            // The setter can throw SecurityException, which is caught here so camera setup still
            // finishes.
            googleMap!!.isMyLocationEnabled = false
        }
        catch (exception: SecurityException) {
            exception.printStackTrace()
        }

        val mapSettings = googleMap!!.uiSettings
        mapSettings.isZoomControlsEnabled = true
    }

    // Queries run only while the client is connected. Results are biased to a box one degree
    // around the current position: from (10, 20) the box spans SW (9, 19) to NE (11, 21). Replies
    // reach resultCallback, with a 60-second timeout.
    private fun predictLocations(query: String) {
        if (googleApiClient != null && googleApiClient.isConnected) {
            val lat = currentPosition.latitude
            val lng = currentPosition.longitude
            val sw = LatLng(lat - 1, lng - 1)
            val ne = LatLng(lat + 1, lng + 1)
            val bounds = LatLngBounds(sw, ne)

            val result = Places.GeoDataApi.getAutocompletePredictions(googleApiClient,
                query, bounds, null)
            result.setResultCallback(resultCallback, 60, TimeUnit.SECONDS)
        }
    }

    // Hides the title, hints and Next, then shows the editor, cancel button and list. setText with
    // the current title fires the TextWatcher, which already queries predictions, so the explicit
    // call below sends the same query again.
    private fun configureForSearchState() {
        searchField.isClickable = false
        searchFieldTitle.visibility = View.INVISIBLE
        searchEditText.visibility = View.VISIBLE
        searchImage.visibility = View.INVISIBLE
        titleField.visibility = View.GONE
        upperHintField.visibility = View.GONE
        lowerHintField.visibility = View.GONE
        nextButton.visibility = View.GONE

        cancelImageButton.visibility = View.VISIBLE
        cancelImageButton.isClickable = true

        searchEditText.requestFocus()
        searchListView.visibility = View.VISIBLE
        searchEditText.setText(searchFieldTitle.text)
        predictLocations(searchFieldTitle.text.toString())
        viewState = ViewState.SEARCH
    }

    // Reverses configureForSearchState; the typed text stays in the hidden editor until the next
    // search replaces it.
    private fun configureForMapState() {
        searchField.isClickable = true
        searchFieldTitle.visibility = View.VISIBLE
        searchEditText.visibility = View.INVISIBLE
        searchImage.visibility = View.VISIBLE
        titleField.visibility = View.VISIBLE
        upperHintField.visibility = View.VISIBLE
        lowerHintField.visibility = View.VISIBLE
        nextButton.visibility = View.VISIBLE

        cancelImageButton.visibility = View.INVISIBLE
        cancelImageButton.isClickable = false

        searchListView.visibility = View.GONE
        viewState = ViewState.MAP
    }

    // The client carries the location and Places APIs; its connection callbacks come back to this
    // class.
    init {
        googleApiClient = GoogleApiClient.Builder(activity)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .addApi(LocationServices.API)
            .addApi(Places.GEO_DATA_API)
            .addApi(Places.PLACE_DETECTION_API).build()
        searchEditText = rootView.findViewById(R.id.search_field_editText) as EditText
        currentPosition = LatLng(0.0, 0.0)
        viewState = ViewState.MAP

        // The keyboard is hidden when the editor loses focus and shown when it gains focus.
        searchEditText.setOnFocusChangeListener { view, hasFocus ->
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            if (!hasFocus) {
                imm.hideSoftInputFromWindow(view.windowToken, 0)
            }
            else {
                searchEditText.requestSoftKeyboard()
            }
        }

        searchEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            // Every edit starts a new prediction query, even an empty one; the cancel button shows
            // only while there is text.
            override fun afterTextChanged(editable: Editable) {
                val query = searchEditText.text.toString()
                if (query.isEmpty()) {
                    cancelImageButton.visibility = View.INVISIBLE
                } else {
                    cancelImageButton.visibility = View.VISIBLE
                }
                predictLocations(query)
            }
        })

        // The list starts INVISIBLE; the map state later sets it to GONE and the search state
        // makes it VISIBLE.
        searchListView = rootView.findViewById(R.id.locations_list) as ListView
        searchListView.visibility = View.INVISIBLE
        locationSearchListAdapter = LocationSearchListAdapter(activity)
        searchListView.setAdapter(locationSearchListAdapter)
        // The title shows the chosen primary line at once and the screen returns to the map; the
        // pin and currentPosition update only after the place lookup replies.
        searchListView.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                val selectedItem = locationSearchListAdapter.locationItems[position]
                searchFieldTitle.text = selectedItem.addressLine1
                requestLocationForPrediction(selectedItem.prediction)
                configureForMapState()
            }
        }

        searchImage = rootView.findViewById(R.id.search_image) as ImageView
        searchField = rootView.findViewById(R.id.search_field)
        searchField.setOnClickListener { configureForSearchState() }
        searchFieldTitle = rootView.findViewById(R.id.search_field_title) as TextView
        cancelImageButton = rootView.findViewById(R.id.cancel_image_button)
        // Clearing the text fires the TextWatcher, which hides this button and sends a new query
        // with an empty string.
        cancelImageButton.setOnClickListener { searchEditText.setText("") }

        titleField = rootView.findViewById(R.id.set_location_title_field)
        upperHintField = rootView.findViewById(R.id.set_location_upper_hint_field)
        lowerHintField = rootView.findViewById(R.id.set_location_lower_hint_field)

        val backButton = rootView.findViewById(R.id.back_button) as ImageButton
        backButton.setOnClickListener { doBackNavigation() }

        nextButton = rootView.findViewById(R.id.next_btn) as Button
        // Next stays disabled until the first call to updateCurrentPositionAndAddress.
        nextButton.isEnabled = false
        nextButton.setOnClickListener {
            navListener.navigateToNext(currentPosition.latitude, currentPosition.longitude, currentAddress?.countryCode ?: "unknown")
        }
    }

    companion object {
        /**
         * Read as millisecond values by createLocationRequest for interval and fastestInterval.
         */
        private val UPDATE_INTERVAL_IN_MILLISECONDS = 500
        private val FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 1000
    }
}
