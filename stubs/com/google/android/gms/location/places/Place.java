// Stand-in for the old Places API's Place (play-services-places), which is not served: an id and a
// position.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public class Place {
  private final String id;
  private final LatLng latLng;

  Place(String id, LatLng latLng) {
    this.id = id;
    this.latLng = latLng;
  }

  public String getId() {
    return id;
  }

  public LatLng getLatLng() {
    return latLng;
  }
}
