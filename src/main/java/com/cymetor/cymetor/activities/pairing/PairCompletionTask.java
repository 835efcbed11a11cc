/*
 * Runs the final pairing steps with an instrument on a background thread. It sends one command at
 * a time and blocks on a semaphore until a local broadcast acknowledges that command. The
 * broadcast receiver releases the permit for each handled action and fills the shared metadata
 * builder with the firmware date and base time it reads back. The task thread then builds the
 * metadata and records the instrument for the current user and in local storage, or, when an
 * instrument is being changed, starts a new measurement and updates the stored entry. Finally it
 * saves the metadata to DynamoDB, plays the paired tune and disconnects. Timeouts, a disabled
 * Bluetooth adapter, an invalid base time or a failed build report failure through the callback
 * and cancel the task.
 */
package com.cymetor.cymetor.activities.pairing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.cymetor.cymetor.TimeUtil;
import com.cymetor.cymetor.amazon.AwsHelper;
import com.cymetor.cymetor.dataModel.InstrumentDataContainer;
import com.cymetor.cymetor.dataModel.InstrumentMetaData;
import com.cymetor.cymetor.dataModel.InstrumentMetaDataBuilder;
import com.cymetor.cymetor.user.CurrentUser;
import com.cymetor.corentiumio.ASRACPCommands;
import com.cymetor.corentiumio.CorentiumIoImpl;
import com.cymetor.corentiumio.exceptions.BluetoothDisabledException;
import com.cymetor.corentiumio.interfaces.CorentiumIo;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.services.cognitoidentity.model.NotAuthorizedException;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.crashlytics.android.Crashlytics;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Its execute arguments must include a Context, an InstrumentMetaDataBuilder and a
 * PairCompletionTaskCB.
 */
class PairCompletionTask extends AsyncTask {

    private static final String TAG = PairCompletionTask.class.getSimpleName();
    private Context context;
    private InstrumentMetaDataBuilder instrumentMetaDataBuilder;
    private PairCompletionTaskCB pairCompletionTaskCB;
    private CorentiumIoImpl corentiumIo;
    private InstrumentMetaData instrumentMetaData;
    /**
     * Each wait consumes a permit and each handled broadcast supplies one, so the task thread
     * moves on only after the instrument answers the current command.
     */
    private Semaphore waitForResponseSemaphore = new Semaphore(1);

    @Override
    protected Object doInBackground(Object[] params) {
        new TimeUtil();

        initWithInputParams(params);
        // The receiver is registered before the first command so that an early acknowledgement is
        // not missed. The permit released next is drained again below, leaving zero permits before
        // the first wait.
        registerCorentiumIoReceiver();
        releaseResponseTimer();
        corentiumIo = CorentiumIoImpl.getInstance(context);

        //clear whatever could remain from previous pairing.
        waitForResponseSemaphore.drainPermits();

        // The error callback is installed before any command is sent, so a disabled adapter aborts
        // the task during any of the following steps.
        setUpCorentiumIoCallbacks();

        try {
            // The instrument acknowledges this with the didSendUISettingsCommand broadcast, which
            // satisfies the first wait.
            corentiumIo.setUISettings(instrumentMetaDataBuilder.getSerialNumber(), instrumentMetaDataBuilder.getYellowLevel(),
                    instrumentMetaDataBuilder.getRedLevel(), instrumentMetaDataBuilder.getRadonCalcWindowDays(), ASRACPCommands.LightSetting.lightHigh,
                    ASRACPCommands.SoundSetting.soundHigh, 9, 21);
        } catch (Exception e) {
            Crashlytics.logException(e);
            String msg = "An error occurred while writing to the instrument.";
            // Reports the write failure to the caller with a user-facing message, then requests
            // cancellation with interruption of this thread.
            pairCompletionTaskCB.paringFailed(e, msg);
            cancel(true);
        }

        // Consumes the permit released by the "didSendUISettingsCommand" broadcast.
        if (waitForResponseTimedOut()) {
            return null;
        }

        // The reply arrives as didReadNameAndVersion, whose handler stores the firmware date on
        // the builder before it releases the permit.
        corentiumIo.readbackNameAndVersion(instrumentMetaDataBuilder.getSerialNumber());

        if (waitForResponseTimedOut()) {
            return null;
        }

        // Sets the phone's current time as a provisional start time. The didReadRtcBaseTime
        // handler overwrites it with the base time that the instrument reports.
        instrumentMetaDataBuilder.timeStarted(TimeUtil.secondsSince1904UTC());
        corentiumIo.readRtcBaseTime(instrumentMetaDataBuilder.getSerialNumber());

        if (waitForResponseTimedOut()) {
            return null;
        }

        // Taken after the base time has been read, so the last-synced time marks the end of this
        // exchange.
        instrumentMetaDataBuilder.timeLastSynced(TimeUtil.secondsSince1904UTC());

        // On an IllegalStateException, instrumentMetaData stays null after the failure has been
        // reported and the task cancelled, so the task stops here.
        tryBuildInstrumentMetaData();
        if (instrumentMetaData == null) {
            return null;
        }

        // A fresh pairing adds the serial to the current user and to local storage. A change
        // instead restarts measurement on the instrument and replaces the stored entry's metadata.
        if (!instrumentMetaDataBuilder.getIsChanging()) {
            addInstrumentToCurrentUser();
            addInstrumentToLocalStorage();
        } else {
            corentiumIo.startNewMeasurement(instrumentMetaDataBuilder.getSerialNumber());

            if (waitForResponseTimedOut()) {
                return null;
            }

            //after, the old data entry should be updated with a new start message
            InstrumentDataContainer instrumentDataContainer = InstrumentDataContainer.getInstance(context);
            instrumentDataContainer.updateInstrumentWithNewMetaData(instrumentMetaDataBuilder.build());

        }

        // A failed cloud save is only logged. Pairing still completes, the tune plays and
        // pairingCompleted is called.
        try {
            tryStoreInstrumentMetaDataInCloud(instrumentMetaData);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        // The tune and disconnect commands are not waited on. pairingCompleted runs on this
        // background thread, not the main thread.
        corentiumIo.playPairedTune(instrumentMetaDataBuilder.getSerialNumber());
        corentiumIo.disconnectFromDevice(instrumentMetaDataBuilder.getSerialNumber());
        unregisterDataEventReceiver();
        pairCompletionTaskCB.pairingCompleted();
        return null;
    }

    /**
     * Creates a new client and mapper on each call from the shared AwsHelper credentials provider.
     * Exceptions propagate to doInBackground, which logs them.
     */
    private void tryStoreInstrumentMetaDataInCloud(InstrumentMetaData instrumentMetaData) throws NotAuthorizedException {
        AmazonDynamoDBClient ddbClient = new AmazonDynamoDBClient(AwsHelper.credentialsProvider);
        DynamoDBMapper mapper = new DynamoDBMapper(ddbClient);

        mapper.save(instrumentMetaData);
    }

    private void addInstrumentToCurrentUser() {
        CurrentUser currentUser = CurrentUser.getInstance();
        currentUser.addInstrument(instrumentMetaData.getSerialNumber());
    }

    private void addInstrumentToLocalStorage() {
        InstrumentDataContainer instrumentDataContainer = InstrumentDataContainer.getInstance(context);
        instrumentDataContainer.addInstrument(instrumentMetaData, context);
    }

    /**
     * Only IllegalStateException is caught here. Any other exception from build propagates out of
     * doInBackground.
     */
    private void tryBuildInstrumentMetaData() {
        try {
            instrumentMetaData = instrumentMetaDataBuilder.build();
        } catch (IllegalStateException e) {
            String msg = "An error occurred while preparing instructions (meta data) for the instrument.";
            pairCompletionTaskCB.paringFailed(e, msg);
            cleanUpAndAbort();
        }
    }

    private void setUpCorentiumIoCallbacks() {
        corentiumIo.corentiumIoCommonCB = new CorentiumIo.CorentiumIoCommonCB() {
            @Override
            public void error(String serialNumber, Exception e) {
                // Errors other than a disabled adapter are ignored here, so the pending wait runs
                // on until its timeout.
                if (bleIsDisabled(e)) {
                    abortWithCommunicationException(e.toString());
                }
            }

            private boolean bleIsDisabled(Exception e) {
                // Matches either the adapter's error text or the dedicated exception type.
                return e.toString().equals("BluetoothAdapter not enabled") || e instanceof BluetoothDisabledException;
            }
        };
    }

    /**
     * LocalBroadcastManager delivers these broadcasts on the main thread while doInBackground
     * blocks. Each handled action releases the permit that the task thread is waiting for.
     */
    private BroadcastReceiver corentiumIoReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {

                // Both actions only acknowledge a write and carry no data.
                case "didSendUISettingsCommand":
                case "didWriteMetaData": {
                    releaseResponseTimer();
                    break;
                }
                case "didReadRtcBaseTime": {

                    String serialNumber = intent.getStringExtra("SERIAL_NUMBER_EXTRA");
                    // Falls back to -1 when the extra is missing, which lies below the 2015 cutoff
                    // checked next.
                    long rtcBaseTimeInSeconds = intent.getLongExtra("RTC_BASE_TIME_EXTRA", -1);
                    Log.d(TAG, "didReadRtcBaseTime: " + rtcBaseTimeInSeconds);
                    /*
                    Check that the base time is valid: it must not be earlier than 1/1/2015.
                     */
                    new TimeUtil();
                    // With UTC set, "1/1/2015" parses as midnight on 1 January 2015 UTC.
                    SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                    formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date date2015 = null;
                    try {
                        date2015 = formatter.parse("1/1/2015");
                        Log.d(TAG, "Date2015: " + date2015.getTime());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // The cutoff goes through the same TimeUtil conversion used for the task's
                    // timestamps, so both sides of the comparison share units.
                    if (rtcBaseTimeInSeconds < TimeUtil.secondsSince1904UTC(date2015)) {
                        //instrument time was invalid
                        corentiumIo.disconnectFromDevice(serialNumber);
                        unregisterDataEventReceiver();
                        cancel(true);
                        pairCompletionTaskCB.paringFailed(new IllegalStateException("Instrument base time is not valid. Was a date before 2015"),
                                "Instrument base time is not valid. Was a date before 2015. Please contact support.");

                    }
                    instrumentMetaDataBuilder.timeStarted(rtcBaseTimeInSeconds);
                    releaseResponseTimer();
                    break;
                }
                case "didReadNameAndVersion": {
                    // The extra is read as epoch milliseconds. A missing extra gives 0, which is 1
                    // January 1970 UTC.
                    long mspFWLong = intent.getLongExtra("MSP_FW_DATE_EXTRA", 0);
                    Date mspFWDate = new Date(mspFWLong);

                    Log.d(TAG, "didReadNameAndVersion" + mspFWDate.toString());
                    // The stored version is the Date.toString() text, which is formatted in the
                    // device's default time zone.
                    instrumentMetaDataBuilder.mspFirmwareVersion(mspFWDate.toString());
                    releaseResponseTimer();

                    break;
                }

                // Acknowledges startNewMeasurement, which is sent only when an instrument is being
                // changed.
                case "didSendNewMeasurementCommand": {
                    Log.d(TAG, "didSendNewMeasurementCommand");
                    releaseResponseTimer();
                    break;
                }

                default:
                    break;
            }
        }
    };

    /**
     * The filter holds the same five actions that the receiver switches on.
     */
    private void registerCorentiumIoReceiver() {
        Log.d(TAG, "registerDataEventReceiver");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("didSendUISettingsCommand");
        intentFilter.addAction("didWriteMetaData");
        intentFilter.addAction("didReadRtcBaseTime");
        intentFilter.addAction("didReadNameAndVersion");
        intentFilter.addAction("didSendNewMeasurementCommand");

        LocalBroadcastManager.getInstance(context).registerReceiver(corentiumIoReceiver, intentFilter);
    }

    private void unregisterDataEventReceiver() {
        Log.d(TAG, "unregisterDataEventReceiver");
        LocalBroadcastManager.getInstance(context).unregisterReceiver(corentiumIoReceiver);
    }

    /**
     * Reads the arguments first, then checks that all three required objects were found.
     */
    private void initWithInputParams(Object[] inputParams) {
        readAllInputParams(inputParams);
        checkThatFieldsWereInitialized();
    }

    private void checkThatFieldsWereInitialized() {
        if (instrumentMetaDataBuilder == null || context == null || pairCompletionTaskCB == null) {
            abortWithIllegalArgumentException();
        }
    }

    private void readAllInputParams(Object[] params) {
        // Argument order does not matter. A later argument of the same type replaces an earlier
        // one, and an argument of any other type aborts the task.
        for (Object obj : params) {
            if (obj instanceof Context) {
                this.context = (Context) obj;
            } else if (obj instanceof InstrumentMetaDataBuilder) {
                this.instrumentMetaDataBuilder = (InstrumentMetaDataBuilder) obj;
            } else if (obj instanceof PairCompletionTaskCB) {
                pairCompletionTaskCB = (PairCompletionTaskCB) obj;
            } else {
                abortWithIllegalArgumentException();
            }
        }
    }

    private void abortWithIllegalArgumentException() {
        pairCompletionTaskCB.paringFailed(new IllegalArgumentException("The PairCompletionTask requires two input parameters: one Context object and one " +
                "InstrumentMetaDataBuilder"), "The app was about to send incomplete information to the instrument. Please contact support, or try again.");
        cleanUpAndAbort();
    }

    /**
     * Waits up to 3 seconds for a permit. Returns true when no permit arrives in time or the wait is
     * interrupted, in which case the failure has already been reported and the task cancelled.
     */
    private boolean waitForResponseTimedOut() {
        boolean didTimeOut = false;
        try {
            // Each step waits up to 3 seconds. A fresh pairing has three waits, so it can block
            // for about 9 seconds in total, and a change has four, so up to about 12.
            if (!waitForResponseSemaphore.tryAcquire(3, TimeUnit.SECONDS)) {
                abortWithCommunicationException("Failed to write meta data to instrument. Operation timed out");
                didTimeOut = true;
            }
        } catch (InterruptedException e) {
            String message = "Failed to write meta data to instrument. Operation timed out";
            abortWithCommunicationException(message);
            didTimeOut = true;
        }
        return didTimeOut;
    }

    /**
     * The message is wrapped in an IOException for the callback and also embedded in the
     * user-facing text.
     */
    private void abortWithCommunicationException(String message) {
        pairCompletionTaskCB.paringFailed(new IOException(message), "A communication error has occurred:\n\n" + message +
                "\n\n Please contact support, or try again.");
        cleanUpAndAbort();
    }

    private void cleanUpAndAbort() {
        unregisterDataEventReceiver();
        // cancel(false) marks the task cancelled without interrupting the running thread.
        // AsyncTask then calls onCancelled instead of onPostExecute, and doInBackground must still
        // return by itself.
        cancel(false);
    }

    /**
     * A permit is added only when none is available, so the count stays at most one. Repeated
     * broadcasts therefore cannot satisfy later waits in advance.
     */
    private void releaseResponseTimer() {
        if (waitForResponseSemaphore.availablePermits() == 0) {
            waitForResponseSemaphore.release();
        }
    }

    /**
     * paringFailed may arrive on the task's background thread, or on the main thread when the
     * receiver rejects the base time.
     */
    interface PairCompletionTaskCB {
        void pairingCompleted();

        void paringFailed(Exception e, String message);
    }
}
