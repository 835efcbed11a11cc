/*
 * Runs one Bluetooth sync pass over known instruments. It picks the instruments that need samples
 * and scans for them, then connects to them one at a time. For each one it reads the missing
 * samples, current temperature and humidity, sets the LED ring, reads name and version, and
 * disconnects. Control moves back and forth between the local broadcast receiver, which reacts to
 * events from corentiumIo, and handleMessage on this handler's looper. The queue instrumentsToSync
 * is filled once per pass and drained by performNextSyncIteration. start() must run first so the
 * receiver and callbacks are in place before SYNC_STARTED, and SYNC_COMPLETED unregisters the
 * receiver and reports to the callback.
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

import com.cymetor.cymetor.dataModel.Instrument;
import com.cymetor.cymetor.dataModel.InstrumentDataContainer;
import com.cymetor.cymetor.dataModel.InstrumentMetaData;
import com.cymetor.cymetor.dataModel.MeasurementLevel;
import com.cymetor.corentiumio.ASRACPCommands;
import com.cymetor.corentiumio.CorentiumIoImpl;
import com.cymetor.corentiumio.interfaces.CorentiumIo;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * All message handling runs on the looper given to the constructor, so the handleMessage steps for
 * one pass run one after another on that thread.
 */
class BluetoothSyncHandler extends Handler {
    private static final String TAG = BluetoothSyncHandler.class.getSimpleName();
    /**
     * Message what codes. Some are posted by handleMessage itself, others by the broadcast
     * receiver or by the samples callback set in instantiate.
     */
    static final int SYNC_STARTED=0;
    static final int SCAN_COMPLETED=2;
    static final int INSTRUMENT_READY_FOR_COMMUNICATION=3;
    static final int SYNC_COMPLETED=4;
    static final int FINISHED_GETTING_SAMPLES=6;
    static final int INSTRUMENT_WAS_RE_PAIRED=7;
    static final int READ_CURRENT_TEMPERATURE = 8;
    static final int READ_CURRENT_HUMIDITY = 9;
    static final int FINISHED_GETTING_CURRENT_VALUES = 10;
    static final int ERROR_RECEIVED = -1;
    /**
     * Passed unchanged to every setLedRingColor call.
     */
    private final boolean isForcedSync;
    private Context context;
    private BtSyncCallback callback;
    /**
     * Set by startScan and cleared by the first scanTaskCompletedWithResults, so any later
     * completion broadcast in the same pass is ignored.
     */
    private boolean isScanning = false;
    private InstrumentDataContainer instrumentDataContainer;
    private CorentiumIoImpl corentiumIo;
    private SyncStatusChecker syncStatusChecker;
    private BleSyncResultHandler syncResultHandler;
    /**
     * Passed to the sync checker and the result handler; when true, handleMessage does not call
     * notifyDatasetChanged.
     */
    private boolean isBackground = false;
    /**
     * Rebuilt by each instrumentsShouldBeSynced call; maps serial number to the missing sample
     * count that readMissingSamples requests.
     */
    private Map<String, Integer> serialNumbersWithMissingSamples;
    /**
     * Work queue for the pass. It is replaced under synchronized(this), and
     * performNextSyncIteration removes its head before each connection.
     */
    ArrayList<String> instrumentsToSync;
    /**
     * Serials whose disconnect has already advanced the queue, so a repeated disconnect broadcast
     * for the same instrument does not start another iteration.
     */
    ArrayList<String> processedInstruments;

    /**
     * Turns corentiumIo broadcasts into handler messages or direct follow-up commands; each case
     * is one step of the per-instrument chain.
     */
    private BroadcastReceiver corentiumIoReceiver = new BroadcastReceiver() {
        // Shared by all cases and overwritten by each broadcast that carries a serial number.
        String serialNumber;
        ArrayList<String> discoveredSerialNumbers = new ArrayList<>();

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "scanTaskCompletedWithResults":
                    if (isScanning) {
                        isScanning = false;

                        discoveredSerialNumbers = intent.getStringArrayListExtra("SERIAL_NUMBER_LIST_EXTRA");

                        // A scan that found nothing ends the pass at once.
                        if (discoveredSerialNumbers.isEmpty()) {
                            sendEmptyMessage(SYNC_COMPLETED);
                        } else {
                            // The list is narrowed before marking, so only instruments that were
                            // both wanted and found get the SYNC purpose. Example: to sync [A, B,
                            // C], discovered [B, D], queue becomes [B].
                            retainDiscoveredInstruments(discoveredSerialNumbers);
                            markInstrumentsAsSyncing(instrumentsToSync);
                            sendEmptyMessage(SCAN_COMPLETED);
                        }
                    }
                    break;

                case "scanResultsUpdated":
                    discoveredSerialNumbers = intent.getStringArrayListExtra("SERIAL_NUMBER_LIST_EXTRA");

                    // Stops scanning early once every queued serial number appears in the partial
                    // results.
                    if(allInstrumentsWereDiscovered(discoveredSerialNumbers)) {
                        Log.d(TAG, "All instruments were discovered. Stopping scan.");
                        corentiumIo.stopScan();
                    }
                    break;

                case "disconnectedFromDevice":
                    Log.d(TAG, "Disconnected from device");
                    serialNumber = intent.getStringExtra("SERIAL_NUMBER_EXTRA");
                    // The queue moves on only on the first disconnect of a given instrument.
                    if (!processedInstruments.contains(serialNumber)) {
                        processedInstruments.add(serialNumber);
                        performNextSyncIteration();
                    }
                    break;

                case "deviceReadyForCommunication":
                    serialNumber = intent.getStringExtra("SERIAL_NUMBER_EXTRA");
                    sendMessageAboutSerialNumber(INSTRUMENT_READY_FOR_COMMUNICATION, serialNumber);
                    break;

                case "didSendUISettingsCommand":
                    serialNumber = intent.getStringExtra("SERIAL_NUMBER_EXTRA");
                    sendMessageAboutSerialNumber(INSTRUMENT_WAS_RE_PAIRED, serialNumber);
                    break;

                case "didSendLedRingCommand":
                    serialNumber = intent.getStringExtra("SERIAL_NUMBER_EXTRA");
                    // The LED ring reply leads to the name and version read, whose reply ends the
                    // interaction for this instrument.
                    corentiumIo.readbackNameAndVersion(serialNumber);
                    break;

                case "didReadCurrentTemperature":
                    serialNumber = intent.getStringExtra("SERIAL_NUMBER_EXTRA");
                    // Raw value is in hundredths of a degree: 2150 becomes 21.5. If the extra is
                    // absent, -1 becomes -0.01.
                    int rawTemperature = intent.getIntExtra("CURRENT_TEMP_EXTRA", -1);

                    instrumentDataContainer.setCurrentTemperatureForInstrument(serialNumber, rawTemperature / 100.0f);

                    // Humidity is read only after temperature has been stored, keeping one request
                    // in flight per instrument.
                    corentiumIo.readCurrentHumidity(serialNumber);

                    break;

                case "didReadCurrentHumidity":
                    serialNumber = intent.getStringExtra("SERIAL_NUMBER_EXTRA");
                    int rawHumidity = intent.getIntExtra("CURRENT_HUM_EXTRA", -1);

                    // Same hundredths scaling as temperature: 4530 becomes 45.3.
                    instrumentDataContainer.setCurrentHumidityForInstrument(serialNumber, rawHumidity / 100.0f);

                    sendMessageAboutSerialNumber(FINISHED_GETTING_CURRENT_VALUES, serialNumber);
                    break;

                case "didReadNameAndVersion":
                    serialNumber = intent.getStringExtra("SERIAL_NUMBER_EXTRA");

                    // Last step of the chain; clears the SYNC purpose and either disconnects or
                    // moves straight to the next instrument.
                    finishSyncInteraction(serialNumber);
                    break;

                case "error":
                    // Ends the pass from within the receiver without going through SYNC_COMPLETED.
                    unregisterCorentiumIoReceiver();
                    callback.bluetoothSyncCompleted();
                    break;
            }
        }

        // Returns true when instrumentsToSync is empty, because there is nothing left to find.
        private boolean allInstrumentsWereDiscovered(ArrayList<String> discoveredSerialNumbers) {
            for(String sn : instrumentsToSync) {
                if(!discoveredSerialNumbers.contains(sn)) {
                    return false;
                }
            }
            return true;
        }
    };

    /**
     * Only stores collaborators and creates empty collections; nothing is registered until start()
     * runs instantiate on the looper.
     */
    BluetoothSyncHandler(Context context, CorentiumIoImpl corentiumIo, InstrumentDataContainer instrumentDataContainer, Looper looper, BtSyncCallback callback, boolean isBackground, boolean isForcedSync) {
        super(looper);
        this.context = context;
        this.callback = callback;
        this.isBackground = isBackground;
        this.isForcedSync = isForcedSync;
        instrumentsToSync = new ArrayList<>();
        processedInstruments = new ArrayList<>();
        serialNumbersWithMissingSamples = new HashMap<>();
        this.instrumentDataContainer = instrumentDataContainer;
        this.corentiumIo = corentiumIo;
        syncResultHandler = new BleSyncResultHandler(context, instrumentDataContainer, isBackground);
        syncStatusChecker = new SyncStatusChecker();
    }

    /**
     * Hooks this pass into corentiumIo by registering the receiver and replacing both callback
     * fields, so an earlier handler's callbacks on the same object are overwritten.
     */
    private void instantiate() {
        registerCorentiumIoReceiver();

        // Once the samples have been read, the result handler stores them, and
        // FINISHED_GETTING_SAMPLES then moves the chain on to the current value reads.
        corentiumIo.corentiumIoReadSamplesCB = (String serialNumber, Date recordingStart, TreeMap<Integer, Integer> radonData,
                                                TreeMap<Integer, Integer> temperatureData, TreeMap<Integer,
                Integer> humidityData, TreeMap<Integer, Integer> alsData,
                                                Date _mspFwDate, String bleFwVersion) -> {
            syncResultHandler.updateInstrumentWithSamples(serialNumber, recordingStart, radonData, temperatureData, humidityData, alsData, _mspFwDate, bleFwVersion);

            sendMessageAboutSerialNumber(FINISHED_GETTING_SAMPLES, serialNumber);
        };

        // Any common callback from corentiumIo reports the sync as completed, whatever the error
        // code.
        corentiumIo.corentiumIoCommonCB = (String errorCode, Exception exception) -> callback.bluetoothSyncCompleted();
    }

    private void sendMessageAboutSerialNumber(int msgWhat, String serialNumber) {
        Message msg = new Message();
        // The serial number rides in obj; handleMessage casts it back to String.
        msg.obj = serialNumber;
        msg.what = msgWhat;
        trySendMessage(msg);
    }

    /**
     * Exceptions from sendMessage are logged and not rethrown, so a failed post cannot escape the
     * broadcast receiver or the callbacks.
     */
    private void trySendMessage(Message msg) {
        try {
            this.sendMessage(msg);
        } catch (Exception e) {
            Log.d(TAG, "Dead thread?, msg: " + msg.toString());
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the missing-samples map from every instrument, copies its keys into the queue,
     * drops busy instruments, and returns whether any are left. Example: A needs 12 samples, B
     * none, C is in user interaction, so the queue is [A] and the result is true.
     */
    private boolean instrumentsShouldBeSynced() {
        Log.d(TAG, "The instrument data is ready: " + instrumentDataContainer.isReady());

        Map<String, Instrument> instruments = instrumentDataContainer.getInstruments();
        serialNumbersWithMissingSamples = new HashMap<>();
        for (Map.Entry<String, Instrument> entry : instruments.entrySet()) {
            checkIfInstrumentShouldBeSynced(entry);
        }

        // The queue is swapped under the same lock that performNextSyncIteration holds while it
        // removes items.
        synchronized (this) {
            instrumentsToSync = new ArrayList<>(serialNumbersWithMissingSamples.keySet());
        }
        // Runs after the copy. Busy instruments leave the queue but keep their map entry.
        ignoreBusyInstruments();

        Log.d(TAG, "Instruments to sync: " + instrumentsToSync.size());

        return !instrumentsToSync.isEmpty();
    }

    /**
     * Removes instruments that currently carry the USER_INTERACTION purpose. It loops over the map
     * keys and removes from the list, so the collection being looped over is never changed.
     */
    private void ignoreBusyInstruments() {
        for (String sn : serialNumbersWithMissingSamples.keySet()) {
            if (corentiumIo.hasInteractionPurpose(CorentiumIo.InteractionPurpose.USER_INTERACTION, sn)) {
                synchronized (this) {
                    instrumentsToSync.remove(sn);
                }
            }
        }
    }

    private void checkIfInstrumentShouldBeSynced(Map.Entry<String, Instrument> entry) {
        // Only instruments the checker accepts get an entry, and the stored value is the checker's
        // missing sample count.
        if (syncStatusChecker.shouldSyncInstrument(entry.getValue(), isBackground)) {
            serialNumbersWithMissingSamples.put(entry.getKey(), syncStatusChecker.getNumberOfMissingSamples(entry.getValue()));
            Log.d(TAG, "An instrument should be synced: " +
                    "S/N:" + (String) entry.getKey() + " " +
                    "missing samples: " + syncStatusChecker.getNumberOfMissingSamples(entry.getValue()) + ". " +
                    "This is based on the return value from " +
                    "syncStatusChecker.shouldSyncInstrument(entry.getValue()) = " +
                    syncStatusChecker.shouldSyncInstrument(entry.getValue(), isBackground));
        }
    }

    private void markInstrumentsAsSyncing(ArrayList<String> serialNumbers) {
        for (String sn : serialNumbers) {
            setSyncInteraction(sn);
        }
    }

    /**
     * Keeps only discovered serials that were wanted, in discovery order, and makes that list the
     * new queue.
     */
    private void retainDiscoveredInstruments(ArrayList<String> serialNumbers) {
        serialNumbers.retainAll(instrumentsToSync);
        synchronized (this) {
            instrumentsToSync = serialNumbers;
        }
    }

    private void setSyncInteraction(String serialNumber) {
        corentiumIo.setInteractionPurpose(CorentiumIo.InteractionPurpose.SYNC, serialNumber);
    }

    /**
     * If another purpose still holds the connection, the instrument is not disconnected and the
     * next one starts directly. Otherwise the disconnect broadcast triggers the next iteration.
     */
    private void finishSyncInteraction(String serialNumber) {
        corentiumIo.clearInteractionPurpose(CorentiumIo.InteractionPurpose.SYNC, serialNumber);
        if (!corentiumIo.hasInteractionPurpose(serialNumber)) {
            corentiumIo.disconnectFromDevice(serialNumber);
        } else {
            performNextSyncIteration();
        }
    }

    private void startScan(ArrayList<String> instrumentsToSync) {
        Log.d(TAG, "Start scan");
        // Set before the scan call, so a completion broadcast is accepted even if it arrives
        // immediately.
        isScanning = true;
        corentiumIo.scanForCorentiumDevices(instrumentsToSync, 1, 5);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case SYNC_STARTED:
                Log.d(TAG, "SYNC_STARTED");
                // With nothing to sync, no scan is started and the pass ends straight away.
                if (instrumentsShouldBeSynced()) {
                    startScan(instrumentsToSync);
                } else {
                    sendEmptyMessage(SYNC_COMPLETED);
                }
                break;

            case SCAN_COMPLETED:
                Log.d(TAG, "SCAN_COMPLETED");
                performNextSyncIteration();
                break;

            case INSTRUMENT_READY_FOR_COMMUNICATION: {
                String serialNumber = (String) msg.obj;
                Log.d(TAG, "INSTRUMENT_READY_FOR_COMMUNICATION " + serialNumber);
                // An instrument in pairing mode first gets its UI settings; the settings reply
                // leads to INSTRUMENT_WAS_RE_PAIRED, which then reads samples the same way.
                if (corentiumIo.isInPairingMode(serialNumber)) {
                    setUiSettings(serialNumber);
                } else {
                    readMissingSamples(serialNumber);
                }
                break;
            }

            case FINISHED_GETTING_SAMPLES: {
                Log.d(TAG, "FINISHED_GETTING_SAMPLES");
                String sn = (String) msg.obj;
                Log.d(TAG, "About to read readCurrentTemperature from " + sn);
                // Current temperature is read after samples, whether they were fetched or skipped.
                corentiumIo.readCurrentTemperature(sn);
                break;
            }

            case FINISHED_GETTING_CURRENT_VALUES: {
                Log.d(TAG, "FINISHED_GETTING_CURRENT_VALUES");
                // Listeners are refreshed only for foreground syncs, before the LED command is
                // sent.
                if (!isBackground)
                    instrumentDataContainer.notifyDatasetChanged();
                setColorRing((String) msg.obj);
                break;
            }

            case INSTRUMENT_WAS_RE_PAIRED: {
                Log.d(TAG, "INSTRUMENT_WAS_RE_PAIRED");
                String serialNumber = (String) msg.obj;
                readMissingSamples(serialNumber);
                break;
            }

            case SYNC_COMPLETED:
                Log.d(TAG, "SYNC_COMPLETED");
                unregisterCorentiumIoReceiver();
                callback.bluetoothSyncCompleted();
                break;
        }
    }

    /**
     * Takes the next queued instrument and connects to it. An empty queue, or any exception from
     * removing or connecting, ends the whole pass.
     */
    void performNextSyncIteration() {
        synchronized (this) {
            Log.d(BluetoothSyncHandler.class.getSimpleName(), "performNextSyncIteration");
            if (instrumentsToSync.isEmpty()) {
                sendEmptyMessage(SYNC_COMPLETED);
            } else {
                try {
                    String nextInstrument = instrumentsToSync.remove(0);
                    corentiumIo.connectToDevice(nextInstrument);
                } catch(Exception e) {
                    sendEmptyMessage(SYNC_COMPLETED);
                }
            }
        }
    }

    /**
     * Actions here must match the case labels in the receiver's switch; a broadcast whose action
     * is not listed never reaches it.
     */
    private void registerCorentiumIoReceiver() {
        Log.d(TAG, "registerDataEventReceiver");
        IntentFilter filter = new IntentFilter();
        filter.addAction("scanTaskCompletedWithResults");
        filter.addAction("scanResultsUpdated");
        filter.addAction("disconnectedFromDevice");
        filter.addAction("deviceReadyForCommunication");
        filter.addAction("didSendUISettingsCommand");
        filter.addAction("didSendLedRingCommand");
        filter.addAction("didReadCurrentTemperature");
        filter.addAction("didReadCurrentHumidity");
        filter.addAction("didReadNameAndVersion");
        LocalBroadcastManager.getInstance(context).registerReceiver(corentiumIoReceiver, filter);
    }

    private void unregisterCorentiumIoReceiver() {
        Log.d(TAG, "unregisterCorentiumIoReceiver");
        LocalBroadcastManager.getInstance(context).unregisterReceiver(corentiumIoReceiver);
    }

    /**
     * If the instrument or its metadata cannot be read, the exception goes to Crashlytics and the
     * method returns without sending settings. Otherwise the yellow and red levels are cast to int
     * before sending.
     */
    private void setUiSettings(String serialNumber) {
        InstrumentMetaData metaData;
        try {
            metaData = instrumentDataContainer.getInstrument(serialNumber).getInstrumentMetaData();
        } catch (Exception e) {
            Crashlytics.logException(e);
            return;
        }
        corentiumIo.setUISettings(serialNumber, (int) metaData.getYellowLevel(), (int) metaData.getRedLevel(), metaData.getRadonCalcWindowDays(), ASRACPCommands.LightSetting.lightHigh, ASRACPCommands.SoundSetting.soundHigh, 9, 21);
    }

    /**
     * A serial with no map entry is logged and skips straight to FINISHED_GETTING_SAMPLES.
     * Otherwise the stored count is requested, and the samples callback continues the chain.
     */
    private void readMissingSamples(String serialNumber) {
        if (!serialNumbersWithMissingSamples.containsKey(serialNumber)) {
            logEventAndSkipSampleFetch(serialNumber);
        } else {
            int missingSamples = serialNumbersWithMissingSamples.get(serialNumber);
            if (missingSamples == 0) {
                corentiumIo.readCurrentTemperature(serialNumber);
            }
            corentiumIo.readLastSamples(serialNumber, missingSamples);
        }
    }

    /**
     * Logs a synthetic exception so the skipped instrument is recorded while the sync chain
     * continues.
     */
    private void logEventAndSkipSampleFetch(String serialNumber) {
        Crashlytics.logException(new NullPointerException("serialNumbersWithMissingSamples does not contain instrument: " + serialNumber));
        sendMessageAboutSerialNumber(FINISHED_GETTING_SAMPLES, serialNumber);
    }

    /**
     * Maps the air level to an LED code: GOOD 2, AVERAGE 3, POOR 4, MEASURING 1, and OLD or any
     * other value 0, which the log calls auto. The reply, didSendLedRingCommand, continues the
     * chain.
     */
    private void setColorRing(String serialNumber) {
        MeasurementLevel level = instrumentDataContainer.getInstrument(serialNumber).updateAndGetAirMeasurementLevel();
        if (level == MeasurementLevel.GOOD) {
            corentiumIo.setLedRingColor(serialNumber, 2, isForcedSync);
        } else if (level == MeasurementLevel.AVERAGE) {
            corentiumIo.setLedRingColor(serialNumber, 3, isForcedSync);
        } else if (level == MeasurementLevel.POOR) {
            corentiumIo.setLedRingColor(serialNumber, 4, isForcedSync);
        } else if (level == MeasurementLevel.MEASURING) {
            corentiumIo.setLedRingColor(serialNumber, 1, isForcedSync);
        } else if (level == MeasurementLevel.OLD) {
            corentiumIo.setLedRingColor(serialNumber, 0, isForcedSync);
        } else {
            Log.e(TAG, "Got invalid airMeasurementLevel, setting led color to auto!");
            corentiumIo.setLedRingColor(serialNumber, 0, isForcedSync);
        }
    }

    /**
     * Implemented by the owner of this handler; bluetoothSyncCompleted is called on
     * SYNC_COMPLETED, on the error broadcast and from the common corentiumIo callback.
     */
    interface BtSyncCallback {
        void bluetoothSyncCompleted();

        void bluetoothSyncFailed();
    }

    /**
     * Posts to the looper so registration and callback setup run on the handler thread, and
     * SYNC_STARTED is queued only after they are done.
     */
    public void start() {
        this.post(new Runnable() {
            @Override
            public void run() {
                instantiate();
                sendEmptyMessage(SYNC_STARTED);
            }
        });
    }
}
