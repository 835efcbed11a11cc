// Stand-in for AWS Cognito Sync's SyncConflict (aws-android-sdk-cognito), which is not served: the
// remote record of a key changed on both sides (the local-only Dataset stand-in never makes one).
package com.amazonaws.mobileconnectors.cognito;

public class SyncConflict {
  private final Record remoteRecord;

  public SyncConflict(Record remoteRecord) {
    this.remoteRecord = remoteRecord;
  }

  public Record resolveWithRemoteRecord() {
    return remoteRecord;
  }
}
