/*
 * Downloads instrument metadata and samples from DynamoDB into the shared InstrumentDataContainer,
 * run as a message-based state machine on the given Looper. start() checks connectivity, registers
 * a local broadcast receiver and queues PREPARE_FOR_SYNC. The receiver or prepareLocalDataToSync
 * then queues SYNC_STARTED, which reconciles metadata per serial number and queues
 * DETERMINE_MISSING_SAMPLES, which may in turn queue READY_FOR_SAMPLES to fetch samples. The
 * fields set in instantiate(), plus instrumentsToSync and serialNumbersWithMissingSamples, carry
 * state from one message to the next, so the states must run in this order. Failures caught in
 * handleMessage and the end of the sample download both lead to exit(), which unregisters the
 * receiver and reports completion.
 */
package com.cymetor.cymetor.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.cymetor.cymetor.TimeUtil;
import com.cymetor.cymetor.amazon.AwsHelper;
import com.cymetor.cymetor.dataModel.Instrument;
import com.cymetor.cymetor.dataModel.InstrumentDataContainer;
import com.cymetor.cymetor.dataModel.InstrumentMetaData;
import com.cymetor.cymetor.dataModel.Sample;
import com.cymetor.cymetor.internet_util.ConnectivityMonitor;
import com.cymetor.cymetor.user.CurrentUser;
import com.amazonaws.AmazonClientException;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBQueryExpression;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.PaginatedQueryList;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.ComparisonOperator;
import com.amazonaws.services.dynamodbv2.model.Condition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This Handler is responsible for downloading Samples from the cloud and save it to local storage.
 * The sync state machine works as follows:
 * PREPARE_FOR_SYNC
 *      - Instantiates the objects
 *      - Loads local Instrument data from local storage if not already done.
 *      -> SYNC_STARTED when the local data is ready.
 * SYNC_STARTED
 *      - Instantiates the objects
 *      - Synchronizes local Instrument in instrumentDataContainer and
 *          Instrument metadata with the data in the cloud.
 *      -> DETERMINE_MISSING_SAMPLES on success, exits on AmazonClientException.
 * DETERMINE_MISSING_SAMPLES
 *      -> READY_FOR_SAMPLES if any Instrument misses samples, else exits.
 * READY_FOR_SAMPLES
 *      - Downloads Samples from the cloud not found in instrumentDataContainer
 *          and adds them to the instrumentDataContainer
 *      -> exits when done or on failure.
 * -1 ERROR
 *      - Notifies the callback that the sync failed.
 *
 */

class CloudDownSyncHandler extends Handler {

    private static final String TAG = CloudDownSyncHandler.class.getSimpleName();
    /**
     * Message codes for the states, compared only through msg.what, so their numeric order does
     * not match the order in which the states run.
     */
    private final static int DETERMINE_MISSING_SAMPLES = 2;
    private final static int PREPARE_FOR_SYNC = 3;
    private static final int SYNC_STARTED = 0;
    private final static int READY_FOR_SAMPLES = 1;
    private static final int ERROR = -1;

    private CloudDownSyncCB callback;

    private Context context;
    /**
     * Set by instantiate() in PREPARE_FOR_SYNC and again in SYNC_STARTED, and null before then;
     * exit() null-checks instrumentDataContainer because start() may call exit() before either
     * state runs.
     */
    private InstrumentDataContainer instrumentDataContainer;
    private CurrentUser currentUser;
    private DynamoDBMapper mapper;
    /**
     * Rebuilt in DETERMINE_MISSING_SAMPLES from the keys of serialNumbersWithMissingSamples and
     * read in READY_FOR_SAMPLES, so READY_FOR_SAMPLES depends on the earlier state having run.
     */
    private ArrayList<String> instrumentsToSync;
    private SyncStatusChecker syncStatusChecker;
    /**
     * Maps serial number to the missing-sample count reported by SyncStatusChecker; replaced with
     * a new map each time instrumentsShouldBeSynced runs.
     */
    private Map<String, Integer> serialNumbersWithMissingSamples;
    /**
     * Stores only the context and the callback; no cloud client or container is touched until a
     * state message arrives.
     */
    CloudDownSyncHandler(Context context, Looper currentLooper, CloudDownSyncCB cloudDownSyncCB) {
        super(currentLooper);
        this.context = context;
        callback = cloudDownSyncCB;

    }

    /**
     * Each call builds a new DynamoDB client and mapper from AwsHelper.credentialsProvider and
     * fetches the container and current user through getInstance.
     */
    private void instantiate(){
        Log.d(TAG, "Instantiating");
        instrumentDataContainer = InstrumentDataContainer.getInstance(context);
        currentUser = CurrentUser.getInstance();
        syncStatusChecker = new SyncStatusChecker();
        AmazonDynamoDBClient ddbClient = new AmazonDynamoDBClient(AwsHelper.credentialsProvider);
        mapper = new DynamoDBMapper(ddbClient);
    }

    /**
     * Queries metadata rows keyed by this serial number in descending range-key order
     * (scanIndexForward false), so the first item has the highest range key; returns null when
     * there is none. Exceptions are logged and rethrown so that the SYNC_STARTED handler ends the
     * sync through exit().
     */
    private InstrumentMetaData getLatestMetaDataForInstrumentFromCloud(String serialNumber) {

        InstrumentMetaData instrumentMetaDataToFind = new InstrumentMetaData();
        instrumentMetaDataToFind.setSerialNumber(serialNumber);

        DynamoDBQueryExpression queryExpression = new DynamoDBQueryExpression()
                .withHashKeyValues(instrumentMetaDataToFind)
                .withConsistentRead(false)
                .withLimit(1)
                .withScanIndexForward(false);

        try{
            PaginatedQueryList<InstrumentMetaData> result = mapper.query(InstrumentMetaData.class, queryExpression);
            return (result.size() > 0) ? result.get(0) : null;
        } catch (Exception e){
            e.printStackTrace();
            Log.d(TAG, "Possible failure to get credentials. Might be the user logged out while we where syncing. " +
                    "Message: " + e.getMessage());
            throw e;
        }
    }

    /**
     * Reconciles each well-formed serial number of the current user in turn, then queues
     * DETERMINE_MISSING_SAMPLES. An exception for any serial number skips the remaining ones and
     * the queueing, and propagates to the SYNC_STARTED handler.
     */
    private void synchronizeLocalMetaDataWithCloud() {
        ArrayList<String> serialNumbers = currentUser.getInstrumentSerialNumbers();
        Log.d(TAG, "synchronizeLocalMetaDataWithCloud");
        for(String serialNumber : serialNumbers) {
            if(serialNumberIsMalformed(serialNumber)) { continue; }
            synchronizeMetaDataForSerialNumber(serialNumber);
        }
        sendEmptyMessage(DETERMINE_MISSING_SAMPLES);
    }

    /**
     * Any length other than exactly 10 counts as malformed; a 9-character value, for example, is
     * skipped without a cloud query.
     */
    private boolean serialNumberIsMalformed(String serialNumber){
        return serialNumber.length() != 10;

    }

    /**
     * The local side stays null when the container holds no instrument for this serial number,
     * which synchronizeMetaData treats as missing locally.
     */
    private void synchronizeMetaDataForSerialNumber(String serialNumber) {
        Log.d(TAG, "synchronizeMetaDataForSerialNumber: " + serialNumber);
        Instrument localInstrument = instrumentDataContainer.getInstrument(serialNumber);
        InstrumentMetaData localMetaData = null;

        if(localInstrument != null){
            localMetaData = localInstrument.getInstrumentMetaData();
        }

        InstrumentMetaData cloudMetaData = getLatestMetaDataForInstrumentFromCloud(serialNumber);
        synchronizeMetaData(localMetaData, cloudMetaData);
    }

    /**
     * Chooses by which sides exist: with neither it queues ERROR, with only the cloud copy it adds
     * a new local instrument, with only the local copy it uploads it, and with both it compares
     * timestamps. Queuing ERROR does not stop the loop in synchronizeLocalMetaDataWithCloud, which
     * goes on to the next serial number.
     */
    private void synchronizeMetaData(InstrumentMetaData localMetaData, InstrumentMetaData cloudMetaData) {
        Log.d(TAG, "synchronizeMetaData");
        if ((localMetaData == null) && (cloudMetaData == null)) {
            sendEmptyMessage(ERROR);
        }
        else if ((localMetaData == null) && (cloudMetaData != null)) {
            instrumentDataContainer.addInstrument(cloudMetaData, context);
        }
        else if(localMetaData != null && cloudMetaData == null){
            mapper.save(localMetaData);
        }
        else { saveLatestMetaDataSet(localMetaData, cloudMetaData); }
        Log.d(TAG, "Done syncing metadata");
    }

    private void  saveLatestMetaDataSet(InstrumentMetaData localMetaData, InstrumentMetaData cloudMetaData) {
        Log.d(TAG, "saveLatestMetaDataSet");
        // Both sides get the most recently synced metadata
        if (localMetaData.getTimeLastSynced() < cloudMetaData.getTimeLastSynced()){
            localMetaData = cloudMetaData;
        } else {
            cloudMetaData = localMetaData;
        }

        mapper.save(cloudMetaData);
        instrumentDataContainer.updateInstrumentWithNewMetaData(localMetaData);
    }

    /**
     * Asks SyncStatusChecker about every instrument in the container, collects those that need
     * samples and returns true if at least one does; the order of instrumentsToSync follows
     * HashMap iteration and is unspecified.
     */
    private boolean instrumentsShouldBeSynced() {
        Log.d(TAG, "The instrument data is ready: " + instrumentDataContainer.isReady());
        Map<String, Instrument> instruments = instrumentDataContainer.getInstruments();
        serialNumbersWithMissingSamples = new HashMap<>();
        for (Map.Entry<String, Instrument> entry : instruments.entrySet()) {
            checkIfInstrumentShouldBeSynced(entry);
        }
        instrumentsToSync = new ArrayList<>(serialNumbersWithMissingSamples.keySet());
        Log.d(TAG, "Instruments to sync: " + instrumentsToSync.size());
        return !instrumentsToSync.isEmpty();
    }

    /**
     * Records the instrument only when shouldSyncInstrument returns true, storing its
     * missing-sample count as the map value.
     */
    private void checkIfInstrumentShouldBeSynced(Map.Entry<String, Instrument> entry) {
        if(syncStatusChecker.shouldSyncInstrument(entry.getValue(), true)){
            serialNumbersWithMissingSamples.put(entry.getKey(), syncStatusChecker.getNumberOfMissingSamples(entry.getValue()));
            Log.d(TAG, "An instrument should be synced: " +
                    "S/N:" + entry.getKey() + " missing samples: " +
                    syncStatusChecker.getNumberOfMissingSamples(entry.getValue()) +
                    ". This is based on the return value from syncStatusChecker.shouldSyncInstrument(entry.getValue()) = " +
                    syncStatusChecker.shouldSyncInstrument(entry.getValue(), true));
        }
    }


    @Override
    public void handleMessage(Message msg) {
        Log.d(TAG, "handleMessage");
        switch (msg.what) {
            case SYNC_STARTED:
                Log.d(TAG, "SYNC_STARTED");
                // Rebuilds the client, mapper and checker before the metadata pass, replacing
                // those made in PREPARE_FOR_SYNC.
                instantiate();
                try {
                    synchronizeLocalMetaDataWithCloud();
                } catch (AmazonClientException e){
                    e.printStackTrace();
                    exit();
                } catch (Exception e) {
                    e.printStackTrace();
                    exit();
                }
                break;
            case DETERMINE_MISSING_SAMPLES:
                Log.d(TAG, "DETERMINE_MISSING_SAMPLES");
                if (instrumentsShouldBeSynced()) {
                    sendEmptyMessage(READY_FOR_SAMPLES);
                    break;
                }
                exit();
                break;
            case PREPARE_FOR_SYNC:
                // Instantiates first because prepareLocalDataToSync reads the container.
                instantiate();
                prepareLocalDataToSync();
                break;
            case READY_FOR_SAMPLES:
                Log.d(TAG, "READY_FOR_SAMPLES");
                try{
                    getLatestSamplesFromCloud();
                } catch (Exception e){
                    exit();
                    e.printStackTrace();
                }
                break;
            case ERROR:
                callback.cloudDownSyncFailed();
                break;
        }
    }

    /**
     * When the container is not ready, this starts a file load and queues nothing itself; the
     * receiver registered in start() turns the resulting NO_DATA_TO_LOAD or
     * INSTRUMENT_DATA_IS_READY broadcast into SYNC_STARTED.
     */
    private void prepareLocalDataToSync() {
        Log.d(TAG, "prepareLocalDataToSync");
        if(!instrumentDataContainer.isReady()){
            loadLocalData();
        } else{
            sendEmptyMessage(SYNC_STARTED);
        }
    }

    private void loadLocalData() {
        Log.d(TAG, "loadLocalData");
        instrumentDataContainer.readInstrumentsFromFile(currentUser.getInstrumentSerialNumbers(), context);
    }

    /**
     * Fetches samples per instrument, skipping the serial number "2701" in any letter case. It
     * then saves every listed instrument, including a skipped one, in a single call and exits.
     */
    private void getLatestSamplesFromCloud() {
        for(String instrumentToSync : instrumentsToSync){
            if (instrumentToSync.equalsIgnoreCase("2701")) {
                Log.d(TAG, "Skipping 2701");
                continue;
            }
            getLatestSamplesFromCloudForInstrument(instrumentToSync);
        }
        instrumentDataContainer.saveChanges(instrumentsToSync, context);
        exit();
    }

    /**
     * Adds cloud samples for one instrument whose Timestamp lies between its newest local sample
     * and now; with no local samples, the lower bound is the metadata's timeStarted.
     */
    private void getLatestSamplesFromCloudForInstrument(String instrumentToSync) {
        Log.d(TAG, "getLatestSamplesFromCloudForInstrument: " + instrumentToSync);

        Sample sampleToFind = new Sample();
        sampleToFind.setSerialNumber(instrumentToSync);

        String timeOfLastLocalSample;
        String timeNow;
        Instrument instrument = instrumentDataContainer.getInstrument(instrumentToSync);
        Sample sample = instrument.getLatestSample();
        if (sample == null) {
            timeOfLastLocalSample = Long.toString(instrument.getInstrumentMetaData().getTimeStarted());
            Log.d(TAG, "latest local sample is null. " +
                    "timeOfLastLocalSample is set to: " + timeOfLastLocalSample);
        } else {
            timeOfLastLocalSample = Long.toString(sample.getTimestamp());
            Log.d(TAG, "timeOfLastLocalSample is: " + timeOfLastLocalSample);

        }
        Log.d(TAG, "Getting samples");
        // Both bounds come from the same secondsSince1904UTC clock that is used below to filter
        // sample timestamps.
        timeNow = Long.toString(new TimeUtil().secondsSince1904UTC());
        List<AttributeValue> attributeValueList = getRangeAttrBetween(timeOfLastLocalSample, timeNow);
        // BETWEEN includes both ends, so with the last local sample at 3000 and now at 3600 the
        // query returns samples from 3000 through 3600, including the one already held locally.
        DynamoDBQueryExpression queryExpression = new DynamoDBQueryExpression()
                .withRangeKeyCondition("Timestamp", new Condition()
                        .withComparisonOperator(ComparisonOperator.BETWEEN)
                        .withAttributeValueList(attributeValueList))
                .withHashKeyValues(instrumentToSync)
                .withConsistentRead(false)
                .withScanIndexForward(true);

        // The Sample template replaces the hash key value set above; the mapper takes the hash key
        // from this object's serial number.
        Sample sampleTemplate = new Sample();
        sampleTemplate.setSerialNumber(instrumentToSync);
        queryExpression.setHashKeyValues(sampleTemplate);

        PaginatedQueryList<Sample> result;
        Log.d(TAG, "Mapping samples");
        try {
            result = mapper.query(Sample.class, queryExpression);
        } catch(Exception e){
            e.printStackTrace();
            // A failed query reports failure but returns normally, so the loop goes on to the next
            // instrument and the run still ends in exit() and cloudDownSyncCompleted.
            callback.cloudDownSyncFailed();
            return;
        }

        Log.d(TAG, "Adding samples");
        // now is read after the query, and only samples whose timestamp is at or before it are
        // added.
        long now = new TimeUtil().secondsSince1904UTC();
        for (Sample newSample : result){
            if(now >= newSample.getTimestamp()){
                instrumentDataContainer.addSample(newSample, instrumentToSync);
            }
        }
    }

    @NonNull
    private List<AttributeValue> getRangeAttrBetween(String timeOfLastSample, String timeNow) {
        List<AttributeValue> attributeValueList = new ArrayList<AttributeValue>();
        attributeValueList.add(new AttributeValue().withN(timeOfLastSample));
        attributeValueList.add(new AttributeValue().withN(timeNow));
        return attributeValueList;
    }

    /**
     * Unregisters the receiver, notifies the container only if instantiate() has run, and always
     * reports completion; start() calls this before any state when offline.
     */
    private void exit(){
        Log.d(TAG, "Exit");
        unregisterDataEventReceiver();
        if(instrumentDataContainer != null){ instrumentDataContainer.notifyDatasetChanged();}
        callback.cloudDownSyncCompleted();
    }

    /**
     * Posts the connectivity check to this handler's Looper. The receiver is registered before
     * PREPARE_FOR_SYNC is queued, so a broadcast from the load that state starts can reach it.
     */
    public void start() {
        Log.d(TAG, "Start");
        post(new Runnable() {
            @Override
            public void run() {
                ConnectivityMonitor connectivityMonitor = new ConnectivityMonitor();
                if (connectivityMonitor.isConnectedToInternet(context)) {
                    registerDataEventReceiver();
                    sendEmptyMessage(PREPARE_FOR_SYNC);
                } else {
                    exit();
                }
            }
        });
    }

    /**
     * Maps both the empty-load and data-ready broadcasts to SYNC_STARTED; DATA_WAS_UPDATED passes
     * the filter but is ignored.
     */
    private BroadcastReceiver instrumentDataEventReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "NO_DATA_TO_LOAD":
                    sendEmptyMessage(SYNC_STARTED);
                    break;
                case "INSTRUMENT_DATA_IS_READY":
                    sendEmptyMessage(SYNC_STARTED);
                    break;
                case "DATA_WAS_UPDATED":
            }
        }
    };

    private void registerDataEventReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("DATA_WAS_UPDATED");
        filter.addAction("NO_DATA_TO_LOAD");
        filter.addAction("INSTRUMENT_DATA_IS_READY");

        LocalBroadcastManager.getInstance(context).registerReceiver(
                instrumentDataEventReceiver, filter);
    }

    private void unregisterDataEventReceiver(){
        LocalBroadcastManager.getInstance(context)
                .unregisterReceiver(instrumentDataEventReceiver);
    }

    /**
     * cloudDownSyncCompleted is called from exit(); cloudDownSyncFailed is called from the ERROR
     * state or from a failed sample query.
     */
    interface CloudDownSyncCB{
        void cloudDownSyncCompleted();
        void cloudDownSyncFailed();
    }
}
