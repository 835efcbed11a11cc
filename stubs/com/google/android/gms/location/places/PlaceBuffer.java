// Stand-in for the old Places API's PlaceBuffer (play-services-places), which is not served: a status
// and a list of places.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.List;

public class PlaceBuffer implements Result {
  private final Status status;
  private final List<Place> places;

  PlaceBuffer(Status status, List<Place> places) {
    this.status = status;
    this.places = places;
  }

  @Override
  public Status getStatus() {
    return status;
  }

  public Place get(int index) {
    return places.get(index);
  }

  public void release() {
    places.clear();
  }
}
