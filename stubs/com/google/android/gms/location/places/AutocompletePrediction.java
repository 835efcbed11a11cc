// Stand-in for the old Places API's AutocompletePrediction (play-services-places), which is not
// served: one Geocoder address, split into its first line and the rest.
package com.google.android.gms.location.places;

import android.location.Address;
import android.text.style.CharacterStyle;

public class AutocompletePrediction {
  private final String primary;
  private final String secondary;
  private final String full;

  AutocompletePrediction(Address address) {
    StringBuilder rest = new StringBuilder();
    for (int i = 1; i <= address.getMaxAddressLineIndex(); i++) {
      rest.append(i > 1 ? ", " : "").append(address.getAddressLine(i));
    }
    String first = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : address.getFeatureName();
    primary = first == null ? "" : first;
    secondary = rest.toString();
    full = secondary.isEmpty() ? primary : primary + ", " + secondary;
  }

  public CharSequence getPrimaryText(CharacterStyle style) {
    return primary;
  }

  public CharSequence getSecondaryText(CharacterStyle style) {
    return secondary;
  }

  public CharSequence getFullText(CharacterStyle style) {
    return full;
  }

  public String getPlaceId() {
    return full;
  }
}
