// Stand-in for the old Places API's AutocompletePrediction (play-services-places), which is not
// served: the text typed, split at its first comma into a first line and the rest.
package com.google.android.gms.location.places;

import android.text.style.CharacterStyle;

public class AutocompletePrediction {
  private final String primary;
  private final String secondary;
  private final String full;

  AutocompletePrediction(String text) {
    int comma = text.indexOf(',');
    primary = comma < 0 ? text : text.substring(0, comma).trim();
    secondary = comma < 0 ? "" : text.substring(comma + 1).trim();
    full = text;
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
