// Stand-in for AWS Cognito Sync's CognitoSyncManager (aws-android-sdk-cognito), which is not served:
// keeps the user's datasets on the device only; there is no sync service behind it.
package com.amazonaws.mobileconnectors.cognito;

import android.content.Context;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;

import java.util.HashMap;
import java.util.Map;

public class CognitoSyncManager {
  private final Map<String, Dataset> datasets = new HashMap<>();

  public CognitoSyncManager(Context context, Regions region, CognitoCachingCredentialsProvider provider) {}

  public synchronized Dataset openOrCreateDataset(String name) {
    Dataset dataset = datasets.get(name);
    if (dataset == null) {
      dataset = new Dataset(name);
      datasets.put(name, dataset);
    }
    return dataset;
  }

  public synchronized void wipeData() {
    datasets.clear();
  }
}
