/*
 * Shows a map on which one pin marks the chosen point, and reports changes through a
 * MapFragmentListener. onViewCreated builds a Google API client for location and places and asks
 * for the map; onStart connects the client and onStop disconnects it. onConnected runs when the
 * client connects, and again from onMapReady if the client was already connected, so the device
 * location can be shown whichever of the two comes last. Taps and places fetched by id go through
 * updateCurrentLocation, which reverse-geocodes the point into the address fields read back by
 * getFullAddress and getLastKnownCountryCode. getPredictions sends autocomplete queries around the
 * current pin and hands the results to the listener.
 */
package com.cymetor.cymetor.activities.pairing;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class MapFragment extends SupportMapFragment implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        GoogleMap.OnInfoWindowClickListener,
        GoogleMap.OnMapLongClickListener,
        GoogleMap.OnMapClickListener,
        GoogleMap.OnMarkerClickListener {
    private static final String TAG = MapFragment.class.getSimpleName();

    // Variables
    private GoogleApiClient googleApiClient;
    /**
     * Starts as a fresh Location at latitude and longitude 0, then takes the last known fix and
     * each later update. It can become null when no fix is cached, or when permission is refused
     * before a pin is placed.
     */
    Location currentLocation;
    GoogleMap googleMapInstance;
    /**
     * Null until the first pin is placed; getPredictions centres its search box here.
     */
    LatLng selectedLatLng;

    /**
     * Filled by setAddressFromLatLng from the first geocoder result. A failed or empty lookup
     * leaves the previous values in place.
     */
    String lastKnownAddress1;
    String lastKnownAddress2;
    String lastKnownCountryCode;

    /**
     * Optional; each callback checks it for null before calling it.
     */
    MapFragmentListener listener;
    BitmapDescriptor markerBitmapDescriptor;

    // Maps and styles
    private final int[] MAP_TYPES = {
            GoogleMap.MAP_TYPE_NORMAL,
            GoogleMap.MAP_TYPE_SATELLITE,
            GoogleMap.MAP_TYPE_HYBRID,
            GoogleMap.MAP_TYPE_TERRAIN,
            GoogleMap.MAP_TYPE_NONE
    };

    /**
     * Index into MAP_TYPES used by initCamera. No method here changes it, so initCamera always
     * applies MAP_TYPE_NORMAL.
     */
    private int curMapTypeIndex = 0;

    /**
     * While true, as by default, onConnected leaves the camera and pin alone, and the pin moves
     * only on a tap or a place lookup.
     */
    boolean setLocationManually = true;

    void setShouldSetLocationManually(boolean setManually) {
        setLocationManually = setManually;
    }

    @Override
    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        setHasOptionsMenu(true);

        // Bootstrap Google API client
        googleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .addApi(Places.GEO_DATA_API)
                .addApi(Places.PLACE_DETECTION_API)
                .build();

        // The map arrives asynchronously. Until onMapReady runs, googleMapInstance is null, which
        // onConnected checks.
        getMapAsync(onMapReadyCallback);
        markerBitmapDescriptor = BitmapDescriptorFactory.fromResource(com.cymetor.cymetor.R.drawable.pin_list);

        currentLocation = new Location("");
        Log.d(TAG,"current lon " + currentLocation.getLongitude());
        Log.d(TAG,"current lat " + currentLocation.getLatitude());
    }

    private OnMapReadyCallback onMapReadyCallback = new OnMapReadyCallback() {
        @Override
        public void onMapReady(GoogleMap googleMap) {
            googleMapInstance = googleMap;
            initListeners();
            // When the API client connected first, the camera and marker are placed now.
            if (googleApiClient != null && googleApiClient.isConnected()) {
                onConnected(null);
            }
        }
    };

    private void initListeners() {
        googleMapInstance.setOnMarkerClickListener(this);
        googleMapInstance.setOnMapLongClickListener(this);
        googleMapInstance.setOnInfoWindowClickListener(this);
        googleMapInstance.setOnMapClickListener(this);
    }

    /**
     * Centres on the given fix at zoom 16 and applies the base map settings; a null location
     * changes nothing.
     */
    private void initCamera(Location location) {
        if (location != null) {
            CameraPosition position = CameraPosition.builder()
                    .target(new LatLng(location.getLatitude(),
                            location.getLongitude()))
                    .zoom(16f)
                    .bearing(0.0f)
                    .tilt(0.0f)
                    .build();
            googleMapInstance.animateCamera(CameraUpdateFactory
                    .newCameraPosition(position), null);
            googleMapInstance.setMapType(MAP_TYPES[curMapTypeIndex]);
            googleMapInstance.setTrafficEnabled(false);
            // A SecurityException here is only printed, so the zoom controls below are still
            // enabled.
            try {
                googleMapInstance.setMyLocationEnabled(false);
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            googleMapInstance.getUiSettings().setZoomControlsEnabled(true);
        }
    }

    /**
     * Reads one geocoder result and splits its lines into lastKnownAddress1 and lastKnownAddress2.
     * For example, lines "Street", "District", "City" give address1 "Street" and address2
     * "District, City". At most three lines are read, and a single-line address sets address2 to
     * null.
     */
    private void setAddressFromLatLng(LatLng latLng) {
        Geocoder geoCoder = new Geocoder(getActivity(), Locale.getDefault());
        List<Address> addresses = null;
        try {
            addresses = geoCoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (addresses != null && addresses.size() != 0) {
            Address address = addresses.get(0);
            // getMaxAddressLineIndex is -1 when there are no lines, making numberLines 0. Address1
            // then keeps its old value while address2 becomes null.
            int numberLines = address.getMaxAddressLineIndex() + 1;
            address.getCountryCode();
            if (numberLines > 0) {
                lastKnownAddress1 = address.getAddressLine(0);
            }
            if (numberLines > 1) {
                lastKnownAddress2 = address.getAddressLine(1);
            } else {
                lastKnownAddress2 = null;
            }
            if (numberLines > 2) {
                // Reached only with at least three lines, so address2 was just set and is not
                // null; the comma is skipped when line two is empty.
                lastKnownAddress2 += (lastKnownAddress2.length() > 0 ? ", " : "") + address.getAddressLine(2);
            }
            lastKnownCountryCode = address.getCountryCode();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Relies on the client built in onViewCreated, which the fragment lifecycle runs before
        // onStart.
        googleApiClient.connect();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (googleApiClient != null && googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.d(TAG, "Map was connected");
        // Refreshes currentLocation from the last known fix first, so the check below sees that
        // fix or null.
        getDeviceLocationUpdates();
        if (currentLocation != null && !setLocationManually && googleMapInstance != null) {
            initCamera(currentLocation);
            LatLng selectedLatLng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
            updateCurrentLocation(selectedLatLng);
        } else {
            Log.d(TAG, "Current location is null or setting location manually");
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    @Override
    public void onMapClick(LatLng latLng) {
        updateCurrentLocation(latLng);
    }

    @Override
    public void onMapLongClick(LatLng latLng) {

    }

    /**
     * Returning true consumes the tap, so the map does not open the info window or move the camera
     * for the marker.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return true;
    }

    /**
     * Moves the single pin to latLng. It stores the point, geocodes it for the title and address
     * fields, clears the map, zooms to 17 and tells the listener the address changed.
     * googleMapInstance is used without a null check, so the map must already be ready.
     */
    private void updateCurrentLocation(LatLng latLng) {
        Log.d(TAG, "updateCurrentLocation");
        selectedLatLng = latLng;
        // currentLocation can be null after a missing fix or refused permission, so a fresh one is
        // made before the point is copied in.
        if (currentLocation == null) {
            currentLocation = new Location("");
        }
        currentLocation.setLatitude(selectedLatLng.latitude);
        currentLocation.setLongitude(selectedLatLng.longitude);

        MarkerOptions markerOptions = new MarkerOptions().position(latLng);
        setAddressFromLatLng(latLng);
        markerOptions.title(lastKnownAddress1 + ", " + lastKnownAddress2);
        markerOptions.icon(markerBitmapDescriptor);

        googleMapInstance.clear();
        googleMapInstance.addMarker(markerOptions);

        CameraPosition position = CameraPosition.builder()
                .target(selectedLatLng)
                .zoom(17f)
                .bearing(0.0f)
                .tilt(0.0f)
                .build();
        googleMapInstance.animateCamera(CameraUpdateFactory
                .newCameraPosition(position), null);
        if (listener != null) {
            listener.mapFragmentDidUpdateAddress();
        }
    }

    /**
     * Passes autocomplete a box one degree each way around the pin. For a pin at 48.2, 16.4 the
     * box runs from 47.2, 15.4 to 49.2, 17.4; with no pin it spans -1 to 1 around 0, 0. Results
     * come back through resultCallback, which waits at most 60 seconds.
     */
    void getPredictions(String query) {
        if (googleApiClient != null && googleApiClient.isConnected()) {
            LatLng southWest = new LatLng(
                    (selectedLatLng != null ? selectedLatLng.latitude - 1 : -1),
                    (selectedLatLng != null ? selectedLatLng.longitude - 1 : -1));

            LatLng northEast = new LatLng(
                    (selectedLatLng != null ? selectedLatLng.latitude + 1 : 1),
                    (selectedLatLng != null ? selectedLatLng.longitude + 1 : 1));

            LatLngBounds bounds = new LatLngBounds(southWest, northEast);
            int maxAmountOfTimeToGet = 60;
            PendingResult<AutocompletePredictionBuffer> result =
                    Places.GeoDataApi
                            .getAutocompletePredictions(googleApiClient, query, bounds, null);
            result.setResultCallback(resultCallback, maxAmountOfTimeToGet, TimeUnit.SECONDS);
        } else {
            // Without a connection the listener gets nothing; only a short toast is shown.
            Toast.makeText(getContext(), "Not connected", Toast.LENGTH_SHORT).show();
        }
    }

    ResultCallback<AutocompletePredictionBuffer> resultCallback = new ResultCallback<AutocompletePredictionBuffer>() {
        @Override
        public void onResult(@NonNull AutocompletePredictionBuffer autocompletePredictions) {
            // A failed status still delivers an empty list to the listener.
            ArrayList<LocationPrediction> arrayList = new ArrayList<>();
            if (autocompletePredictions.getStatus().isSuccess()) {
                for (AutocompletePrediction prediction : autocompletePredictions) {
                    LocationPrediction locationPrediction = new LocationPrediction();
                    // A null style returns plain text with no match highlighting.
                    locationPrediction.addressLine1 = prediction.getPrimaryText(null).toString();
                    locationPrediction.addressLine2 = prediction.getSecondaryText(null).toString();
                    locationPrediction.addressFull = prediction.getFullText(null).toString();
                    locationPrediction.placeId = prediction.getPlaceId();
                    arrayList.add(locationPrediction);
                }
            }
            // Every field was already copied into LocationPrediction objects, because the buffer's
            // entries are not usable once it is released.
            autocompletePredictions.release();
            if (listener != null) {
                listener.mapFragmentDidUpdatePredictions(arrayList);
            }
        }
    };

    /**
     * Unlike getPredictions, this does not check the connection; the answer goes to
     * mUpdatePlaceDetailsCallback.
     */
    void getPlaceById(String placeId) {
        PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi
                .getPlaceById(googleApiClient, placeId);
        placeResult.setResultCallback(mUpdatePlaceDetailsCallback);
    }

    private ResultCallback<PlaceBuffer> mUpdatePlaceDetailsCallback = new ResultCallback<PlaceBuffer>() {
        @Override
        public void onResult(@NonNull PlaceBuffer places) {
            if (!places.getStatus().isSuccess()) {
                // Request did not complete successfully
                Log.e("MAP FRAGMENT", "Place query did not complete. " +
                        "Error: " + places.getStatus().toString());
                places.release();
                return;
            } else {
                // Only the first place is used. The buffer is released after the listener returns,
                // so the Place can still be read during that call.
                Place place = places.get(0);
                String placeId = place.getId();
                // Moving the pin geocodes the place's coordinates again, so getFullAddress
                // reflects the geocoder's address, not the place's own.
                updateCurrentLocation(place.getLatLng());
                if (listener != null) {
                    listener.mapFragmentDidReceivePlaceForPlaceId(placeId, place);
                }
                places.release();
            }
        }
    };

    /**
     * Joins the two address lines with a comma only when both exist and the first is non-empty.
     * For example, "Street" and null give "Street", and "" and "City" give "City". Returns an
     * empty string when no address is known.
     */
    String getFullAddress() {
        String finalString = "";
        if (lastKnownAddress1 != null) {
            finalString += lastKnownAddress1;
        }
        if (lastKnownAddress2 != null) {
            if (lastKnownAddress1 != null &&
                    lastKnownAddress1.length() > 0) {
                finalString += ", ";
            }
            finalString += lastKnownAddress2;
        }
        return finalString;
    }

    String getLastKnownCountryCode() {
        // An empty string stands in for an unknown code, so callers need no null check.
        return (lastKnownCountryCode == null ? "" : lastKnownCountryCode);
    }

    private static final int UPDATE_INTERVAL_IN_MILLISECONDS = 500;
    private static final int FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 1000;

    public void getDeviceLocationUpdates() {
        // Without location permission there is no device location: currentLocation is cleared, as
        // for a null fix, unless the user has already placed the pin.
        try {
            tryRequestCurrentLocationUpdates();
        } catch (SecurityException e) {
            if (selectedLatLng == null) {
                currentLocation = null;
            }
        }
    }

    /**
     * Set currentLocation and start requesting location updates.
     */
    private void tryRequestCurrentLocationUpdates() throws SecurityException {
        // getLastLocation can return null when no fix is cached, leaving currentLocation null
        // until an update arrives.
        currentLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
        LocationServices.FusedLocationApi.requestLocationUpdates(
                googleApiClient, createLocationRequest(), locationListener);
    }

    /**
     * Creates a high-accuracy location request that expires after ten seconds.
     */
    private LocationRequest createLocationRequest() {
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        locationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        locationRequest.setExpirationDuration(10000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        return locationRequest;
    }

    /**
     * Each fix only replaces currentLocation; the pin, selectedLatLng and address fields stay as
     * they were.
     */
    LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location newLocation) {
            currentLocation = newLocation;
        }
    };

}
