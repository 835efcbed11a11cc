// Stand-in for the old Places API (com.google.android.gms.location.places, play-services-places), which
// is not served: predictions and place look-ups answer from the text typed (GeoDataApi). The two API
// keys reuse the location API so that GoogleApiClient.Builder accepts them.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.location.LocationServices;

public final class Places {
  public static final Api<Api.ApiOptions.NoOptions> GEO_DATA_API = LocationServices.API;
  public static final Api<Api.ApiOptions.NoOptions> PLACE_DETECTION_API = LocationServices.API;
  public static final GeoDataApi GeoDataApi = new GeoDataApi();

  private Places() {}
}
