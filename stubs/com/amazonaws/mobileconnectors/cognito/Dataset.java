// Stand-in for AWS Cognito Sync's Dataset (aws-android-sdk-cognito), which is not served: a local
// key-value set; synchronize has no remote copy to merge, so it reports success with no new records.
package com.amazonaws.mobileconnectors.cognito;

import com.amazonaws.mobileconnectors.cognito.exceptions.DataStorageException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Dataset {
  private final String name;
  private final Map<String, String> values = new LinkedHashMap<>();

  Dataset(String name) {
    this.name = name;
  }

  public synchronized void put(String key, String value) {
    values.put(key, value);
  }

  public synchronized String get(String key) {
    return values.get(key);
  }

  public synchronized void resolve(List<Record> records) {
    for (Record record : records) {
      values.put(record.getKey(), record.getValue());
    }
  }

  public void synchronize(SyncCallback callback) {
    callback.onSuccess(this, new ArrayList<Record>());
  }

  @Override
  public synchronized String toString() {
    return name + values;
  }

  public interface SyncCallback {
    void onSuccess(Dataset dataset, List<Record> updatedRecords);

    boolean onConflict(Dataset dataset, List<SyncConflict> conflicts);

    boolean onDatasetDeleted(Dataset dataset, String datasetName);

    boolean onDatasetsMerged(Dataset dataset, List<String> datasetNames);

    void onFailure(DataStorageException dse);
  }
}
