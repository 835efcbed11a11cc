/*
 * Reads and writes the current user's standard Cognito Sync dataset through AwsHelper.syncClient.
 * Both sync methods open or create the dataset, store AwsHelper's current user name under the
 * user-name key and start a synchronize. One shared callback logs the result, resolves conflicts
 * and passes success or failure to the optional listener. getSerialNumbersForCurrentUser reads the
 * instruments record locally, without syncing.
 */
package com.cymetor.cymetor.amazon;

import android.util.Log;

import com.amazonaws.mobileconnectors.cognito.Dataset;
import com.amazonaws.mobileconnectors.cognito.Record;
import com.amazonaws.mobileconnectors.cognito.SyncConflict;
import com.amazonaws.mobileconnectors.cognito.exceptions.DataStorageException;

import java.util.ArrayList;
import java.util.List;

public class UserDataCloudClient {
    private static final String TAG = UserDataCloudClient.class.getSimpleName();

    private UserDataCloudClientInterface userCloudInterface;

    public UserDataCloudClient(UserDataCloudClientInterface userCloudInterface){
        this.userCloudInterface = userCloudInterface;
    }

    /**
     * Without a listener, sync results are only logged.
     */
    public UserDataCloudClient() {
    }

    /**
     * Same steps as syncUserData, without the extra log line.
     */
    public void syncNewUser() {
        Dataset dataset =
                AwsHelper.syncClient.openOrCreateDataset(CognitoUserConstants.CYMETOR_USER_STANDARD_DATASET);
        // Whatever AwsHelper holds is passed to put, including null when no sign-in or restart has
        // set a user.
        String user = AwsHelper.getCurrUser();
        dataset.put(CognitoUserConstants.CYMETOR_USER_NAME, user);

        // Synchronizes the last modified data in the local Dataset to the Cognito Sync service.
        dataset.synchronize(syncCallback);
    }

    /**
     * onConflict and onDatasetDeleted return true, and onDatasetsMerged returns false. onConflict
     * resolves each conflict with the remote record.
     */
    private Dataset.SyncCallback syncCallback = new Dataset.SyncCallback() {
        @Override
        public void onSuccess(Dataset dataset, List newRecords) {
            Log.d(TAG, "dataset sync: onSuccess.");
            // The list is untyped; only String elements are logged and others are skipped.
            for (Object r : newRecords) {
                if (r instanceof String)
                    Log.d(TAG, "record " + r);
            }
            if (userCloudInterface != null)
                userCloudInterface.syncSucceeded();
        }

        @Override
        public void onFailure(DataStorageException dse) {
            Log.d(TAG, "onFailure: " + dse.toString());
            if (userCloudInterface != null)
                userCloudInterface.syncFailed();
        }

        @Override
        public boolean onConflict(Dataset dataset, List<SyncConflict> conflicts) {
            Log.d(TAG, "onConflict");
            List<Record> resolved = new ArrayList<Record>();
            for (SyncConflict conflict : conflicts) {
                // The remote copy wins every conflict, so local changes to conflicting keys are
                // discarded.
                resolved.add(conflict.resolveWithRemoteRecord());
            }
            dataset.resolve(resolved);
            return true;
        }

        @Override
        public boolean onDatasetDeleted(Dataset dataset, String datasetName) {
            Log.d(TAG, "onDatasetDeleted");
            return true;
        }

        @Override
        public boolean onDatasetsMerged(Dataset dataset, List<String> datasetNames) {
            Log.d(TAG, "onDatasetsMerged");
            return false;
        }
    };

    public void syncUserData() {
        Dataset dataset =
                AwsHelper.syncClient.openOrCreateDataset(CognitoUserConstants.CYMETOR_USER_STANDARD_DATASET);
        String user = AwsHelper.getCurrUser();
        dataset.put(CognitoUserConstants.CYMETOR_USER_NAME, user);
        Log.d(TAG, "Current user: " +user);

        // Synchronizes the last modified data in the local Dataset to the Cognito Sync service.
        dataset.synchronize(syncCallback);
    }

    /**
     * Reads the local dataset copy only, so the value reflects the last synchronize and may be
     * null when no instruments record exists.
     */
    public String getSerialNumbersForCurrentUser(){
        Dataset dataset = AwsHelper.syncClient.openOrCreateDataset(CognitoUserConstants.CYMETOR_USER_STANDARD_DATASET);
        String instruments = dataset.get(CognitoUserConstants.CYMETOR_USER_INSTRUMENTS);
        return instruments;
    }
}
