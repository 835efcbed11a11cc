// Stand-in for the old Places API's AutocompletePredictionBuffer (play-services-places), which is not
// served: a status and a list of predictions.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.Iterator;
import java.util.List;

public class AutocompletePredictionBuffer implements Result, Iterable<AutocompletePrediction> {
  private final Status status;
  private final List<AutocompletePrediction> predictions;

  AutocompletePredictionBuffer(Status status, List<AutocompletePrediction> predictions) {
    this.status = status;
    this.predictions = predictions;
  }

  @Override
  public Status getStatus() {
    return status;
  }

  @Override
  public Iterator<AutocompletePrediction> iterator() {
    return predictions.iterator();
  }

  public void release() {
    predictions.clear();
  }
}
