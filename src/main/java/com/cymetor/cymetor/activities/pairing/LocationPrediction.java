/*
 * Plain holder for one place search result: its address text, place id and coordinates.
 */
package com.cymetor.cymetor.activities.pairing;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

public class LocationPrediction {
    String addressFull;
    String addressLine1;
    String addressLine2;
    String placeId;
    LatLng latLng;
    Location location;
}
