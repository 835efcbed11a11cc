// Stand-in for the old Places API's GeoDataApi (play-services-places), which is not served: address
// predictions and place look-ups through android.location.Geocoder; a place id is the text of the
// address that the Geocoder returned.
package com.google.android.gms.location.places;

import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GeoDataApi {
  private static final int MAX_RESULTS = 5;

  public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(
      GoogleApiClient client, String query, LatLngBounds bounds, Object filter) {
    List<AutocompletePrediction> predictions = new ArrayList<>();
    Status status = Status.RESULT_SUCCESS;
    try {
      for (Address address : geocoder(client).getFromLocationName(query, MAX_RESULTS)) {
        predictions.add(new AutocompletePrediction(address));
      }
    } catch (IOException | RuntimeException e) {
      status = new Status(CommonStatusCodes.NETWORK_ERROR, e.toString());
    }
    return PendingResults.immediatePendingResult(new AutocompletePredictionBuffer(status, predictions));
  }

  public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String placeId) {
    List<Place> places = new ArrayList<>();
    Status status = Status.RESULT_SUCCESS;
    try {
      for (Address address : geocoder(client).getFromLocationName(placeId, 1)) {
        places.add(new Place(placeId, new LatLng(address.getLatitude(), address.getLongitude())));
      }
      if (places.isEmpty()) {
        status = new Status(CommonStatusCodes.ERROR, "no place " + placeId);
      }
    } catch (IOException | RuntimeException e) {
      status = new Status(CommonStatusCodes.NETWORK_ERROR, e.toString());
    }
    return PendingResults.immediatePendingResult(new PlaceBuffer(status, places));
  }

  private static Geocoder geocoder(GoogleApiClient client) {
    return new Geocoder(client.getContext());
  }
}
