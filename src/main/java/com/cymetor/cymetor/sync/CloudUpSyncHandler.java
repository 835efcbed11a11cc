/*
 * Uploads locally held samples that are not yet synced to DynamoDB, run as a message-based state
 * machine on the given Looper. start() checks connectivity and queues PREPARE_TO_SYNC, which
 * either starts uploading at once or loads instruments from file and waits for a local broadcast.
 * START_SYNC walks the current user's serial numbers and saves each unsynced sample.
 * SYNC_COMPLETED or ERROR_MESSAGE then unregisters the receiver and reports back through
 * CloudUpSyncCB. The DynamoDB client and mapper are built when the handler is constructed and
 * reused for every sample.
 */
package com.cymetor.cymetor.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.cymetor.cymetor.TimeUtil;
import com.cymetor.cymetor.amazon.AwsHelper;
import com.cymetor.cymetor.dataModel.InstrumentDataContainer;
import com.cymetor.cymetor.dataModel.Sample;
import com.cymetor.cymetor.internet_util.ConnectivityMonitor;
import com.cymetor.cymetor.user.CurrentUser;
import com.amazonaws.AmazonClientException;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;

import java.util.ArrayList;

/**
 * This Handler is responsible for uploading Samples to the cloud.
 */

class CloudUpSyncHandler extends Handler {
    private static final String TAG = CloudUpSyncHandler.class.getSimpleName();

    /**
     * SYNC_COMPLETED also covers being offline and having nothing to upload; only a user that is
     * not ready leads to ERROR_MESSAGE.
     */
    private static final int PREPARE_TO_SYNC = 0;
    private static final int START_SYNC = 1;
    private static final int SYNC_COMPLETED = 2;
    private static final int ERROR_MESSAGE = -1;

    private InstrumentDataContainer instrumentDataContainer;
    /**
     * Reads AwsHelper.credentialsProvider once, when the handler is constructed.
     */
    private AmazonDynamoDBClient ddbClient = new AmazonDynamoDBClient(AwsHelper.credentialsProvider);
    private CloudUpSyncCB callback;
    private DynamoDBMapper mapper = new DynamoDBMapper(ddbClient);
    private Context context;
    private CurrentUser currentUser;

    CloudUpSyncHandler(Context context, Looper currentLooper, CloudUpSyncCB cloudUpSyncCB) {
        super(currentLooper);
        this.context = context;
        callback = cloudUpSyncCB;
        instrumentDataContainer = InstrumentDataContainer.getInstance(context);
        currentUser = CurrentUser.getInstance();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case PREPARE_TO_SYNC:
                Log.d(TAG, "PREPARE_TO_SYNC");
                prepareLocalData();
                break;
            case START_SYNC:
                Log.d(TAG, "START_SYNC");
                tryUploadSamplesNotInCloud();
                break;

            case SYNC_COMPLETED:
                Log.d(TAG, "SYNC_COMPLETED");
                unregisterDataEventReceiver();
                callback.cloudUpSyncCompleted();
                break;

            case ERROR_MESSAGE:
                Log.d(TAG, "ERROR_MESSAGE");
                unregisterDataEventReceiver();
                callback.cloudUpSyncFailed();
                break;
        }
    }

    /**
     * Starts uploading at once if the container is ready; otherwise it checks the user before
     * loading from file.
     */
    private void prepareLocalData() {
        Log.d(TAG, "preparing local data");
        if(instrumentDataContainer.isReady()){
            sendEmptyMessage(START_SYNC);
        } else{
            tryToLoadLocalInstruments();
        }
    }

    private void tryToLoadLocalInstruments(){
        Log.d(TAG, "Trying to load local instruments. Checking if user is ready.");
        // A user that is not ready ends the run with ERROR_MESSAGE before any file load starts.
        if (!currentUser.isReady) {
            Log.d(TAG, "User data is not ready. Quitting.");
            sendEmptyMessage(ERROR_MESSAGE);
        }
        else {
            Log.d(TAG, "User is ready.");
            Log.d(TAG, "Getting instrument data.");
            if (!instrumentDataContainer.isReady()) {
                readInstrumentsFromFile();
            } else {
                // A ready but empty container has nothing to upload, so the run completes
                // directly.
                if(!instrumentDataContainer.getInstruments().isEmpty()){
                    sendEmptyMessage(START_SYNC);
                } else {
                    sendEmptyMessage(SYNC_COMPLETED);
                }
            }
        }
    }

    /**
     * Registers before starting the read so that the resulting NO_DATA_TO_LOAD or
     * INSTRUMENT_DATA_IS_READY broadcast is received; SYNC_COMPLETED or ERROR_MESSAGE unregisters
     * it.
     */
    private void readInstrumentsFromFile(){
        registerDataEventReceiver();
        Log.d(TAG, "readInstrumentsFromFile");
        instrumentDataContainer.readInstrumentsFromFile(currentUser.getInstrumentSerialNumbers(), context);
    }

    private void registerDataEventReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("DATA_WAS_UPDATED");
        filter.addAction("NO_DATA_TO_LOAD");
        filter.addAction("INSTRUMENT_DATA_IS_READY");

        LocalBroadcastManager.getInstance(context).registerReceiver(instrumentDataEventReceiver, filter);
    }

    private void unregisterDataEventReceiver(){
        LocalBroadcastManager.getInstance(context).unregisterReceiver(instrumentDataEventReceiver);
    }

    /**
     * NO_DATA_TO_LOAD finishes the run and INSTRUMENT_DATA_IS_READY starts uploading;
     * DATA_WAS_UPDATED is ignored.
     */
    private BroadcastReceiver instrumentDataEventReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "NO_DATA_TO_LOAD":
                    sendEmptyMessage(SYNC_COMPLETED);
                    break;
                case "INSTRUMENT_DATA_IS_READY":
                    sendEmptyMessage(START_SYNC);
                    break;
                case "DATA_WAS_UPDATED":
            }
        }
    };

    /**
     * Skips serial numbers whose length is not 10. The first exception from an instrument stops
     * the loop, yet the run is still reported as completed, not failed.
     */
    private void tryUploadSamplesNotInCloud() {
        Log.d(TAG, "tryUploadSamplesNotInCloud");
        ArrayList<String> serialNumbers = currentUser.getInstrumentSerialNumbers();
        for(String serialNumber : serialNumbers) {
            if (serialNumberIsMalformed(serialNumber)) { continue; }
            try {
                uploadSamplesForInstrument(serialNumber);
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
        sendEmptyMessage(SYNC_COMPLETED);
    }

    private boolean serialNumberIsMalformed(String serialNumber){
        if(serialNumber.length() != 10) {
            return true;
        }
        return false;
    }

    /**
     * saveChanges runs only after at least one sample was processed, so an instrument with nothing
     * unsynced is not saved again.
     */
    private void uploadSamplesForInstrument(String serialNumber) {
        Log.d(TAG, "uploadSamplesForInstrument: " + serialNumber);
        ArrayList<Sample> samples = instrumentDataContainer.getSamplesNotSyncedWithCloud(serialNumber);
        if(samples.isEmpty()){
            Log.d(TAG, "There were no samples to upload");
        } else{
            for (Sample sample : samples) {
                Log.d(TAG, "Iterating though samples for cloud sync.");
                syncSampleWithCloud(serialNumber, sample);
            }
            instrumentDataContainer.saveChanges(serialNumber, context);
        }
    }

    /**
     * Loads the cloud row keyed by serial number and sample timestamp. An AmazonClientException
     * while loading propagates and ends the whole upload loop; any other load error only skips
     * this sample.
     */
    private void syncSampleWithCloud(String serialNumber, Sample sample) {
        Sample cloudSample;
        try{
            cloudSample = mapper.load(Sample.class, serialNumber, sample.getTimestamp());
        } catch(Exception e){
            Log.d(TAG, "Unable to load cloud sample");
            e.printStackTrace();
            if(e instanceof AmazonClientException) {
                throw e;
            }
            return;
        }
        // A cloud row with a positive CloudSyncTimeStamp counts as already uploaded, so the cloud
        // copy is stored locally instead of being saved again.
        if (cloudSample!= null && cloudSample.getCloudSyncTimeStamp() > 0){
            Log.d(TAG, "The sample is already synced with CloudSyncTimeStamp: " + cloudSample.getCloudSyncTimeStamp());
            addSyncedSampleToInstrument(serialNumber, cloudSample);
        } else {
            Log.d(TAG, "Saving sample to cloud.");
            // The stamp is set before saving so that the cloud row records it. A failed save
            // resets it to 0, the value the check above treats as not uploaded.
            sample.setCloudSyncTimeStamp(new TimeUtil().secondsSince1904UTC());
            try {
                mapper.save(sample);
            } catch (AmazonClientException e){
                e.printStackTrace();
                handleSampleNotUploaded(sample);
                return;
            }
            addSyncedSampleToInstrument(serialNumber, sample);
        }
    }

    private void handleSampleNotUploaded(Sample sample) {
        sample.setCloudSyncTimeStamp(0);
    }

    /**
     * Restamps with the current time before adding, so even a sample taken from the cloud gets a
     * local sync time of now.
     */
    private void addSyncedSampleToInstrument(String serialNumber, Sample sample) {
        sample.setCloudSyncTimeStamp(new TimeUtil().secondsSince1904UTC());
        instrumentDataContainer.addSample(sample, serialNumber);
    }

    /**
     * Being offline is reported as completion, not failure.
     */
    public void start() {
        post(new Runnable() {
            @Override
            public void run() {
                ConnectivityMonitor connectivityMonitor = new ConnectivityMonitor();
                if(connectivityMonitor.isConnectedToInternet(context)) {
                    sendEmptyMessage(PREPARE_TO_SYNC);
                } else {
                    sendEmptyMessage(SYNC_COMPLETED);
                }
            }
        });
    }

    /**
     * cloudUpSyncCompleted follows SYNC_COMPLETED and cloudUpSyncFailed follows ERROR_MESSAGE;
     * both are called after the receiver is unregistered.
     */
    interface CloudUpSyncCB{
        void cloudUpSyncCompleted();
        void cloudUpSyncFailed();
    }
}
