package com.cymetor.cymetor.amazon;

/**
 * Listener that UserDataCloudClient notifies when a dataset synchronize finishes.
 */
public interface UserDataCloudClientInterface {
    void syncSucceeded();
    void syncFailed();
}
