/*
 * Callbacks MapFragment uses to report new autocomplete predictions, a place fetched by id, and
 * the address of a moved pin.
 */
package com.cymetor.cymetor.activities.pairing;

import com.google.android.gms.location.places.Place;

import java.util.ArrayList;

public interface MapFragmentListener {
    void mapFragmentDidUpdatePredictions(ArrayList<LocationPrediction> predictions);
    void mapFragmentDidReceivePlaceForPlaceId(String placeId, Place devicePlace);
    void mapFragmentDidUpdateAddress();
}
