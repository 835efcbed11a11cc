// Stand-in for the old Places API's GeoDataApi (play-services-places), which is not served: the
// place search answers from the text typed. The one prediction is that text, which is also the
// place's id, and a place's position is worked out from its id, the same for the same text.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class GeoDataApi {

  public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(
      GoogleApiClient client, String query, LatLngBounds bounds, Object filter) {
    List<AutocompletePrediction> predictions = new ArrayList<>();
    String text = query == null ? "" : query.trim();
    if (!text.isEmpty()) {
      predictions.add(new AutocompletePrediction(text));
    }
    return PendingResults.immediatePendingResult(new AutocompletePredictionBuffer(Status.RESULT_SUCCESS, predictions));
  }

  public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String placeId) {
    List<Place> places = new ArrayList<>();
    places.add(new Place(placeId, positionOf(placeId)));
    return PendingResults.immediatePendingResult(new PlaceBuffer(Status.RESULT_SUCCESS, places));
  }

  /** A position from the text's hash: latitude within 60 degrees of the equator, any longitude. */
  private static LatLng positionOf(String text) {
    int hash = text.hashCode();
    return new LatLng(Math.floorMod(hash, 12_001) / 100.0 - 60, Math.floorMod(hash / 12_001, 36_001) / 100.0 - 180);
  }
}
