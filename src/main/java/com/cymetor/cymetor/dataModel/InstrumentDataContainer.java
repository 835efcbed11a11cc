/*
 * A process-wide singleton that keeps instruments by serial number and exposes lookups, sample
 * addition and current readings. Loading and saving are handed to storage task objects via
 * execute, together with the callback fields near the end. The load callback merges results into
 * the map and announces the outcome with local broadcast intents: NO_DATA_TO_LOAD,
 * INSTRUMENT_DATA_IS_READY or SOME_DATA_WAS_LOADED. notifyDatasetChanged recomputes every
 * instrument's measurement state and then broadcasts DATA_WAS_UPDATED. Most public methods are
 * synchronized on the instance, but the callbacks, notifyDatasetChanged, clearAllInstruments and
 * clearInstrument are not.
 */
package com.cymetor.cymetor.dataModel;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.cymetor.cymetor.TimeUtil;
import com.cymetor.cymetor.dataModel.storage.LoadInstrumentCB;
import com.cymetor.cymetor.dataModel.storage.LoadInstrumentsFromFile;
import com.cymetor.cymetor.dataModel.storage.LoadInstrumentsTaskParams;
import com.cymetor.cymetor.dataModel.storage.SaveInstrumentCB;
import com.cymetor.cymetor.dataModel.storage.SaveInstrumentsTaskParams;
import com.cymetor.cymetor.dataModel.storage.SaveInstrumentsToFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class InstrumentDataContainer{



    private static final String TAG = InstrumentDataContainer.class.getSimpleName();
    /**
     * The real constructor uses a TreeMap, so serial numbers iterate in sorted order. The test
     * constructor leaves this null until setInstrumentsForTest is called.
     */
    private Map<String, Instrument> instruments;

    private static InstrumentDataContainer instance = null;

    private LocalBroadcastManager localBroadcastManager;

    /**
     * Returns false both before the map exists and while it is empty.
     */
    public boolean isReady() {
        if (instruments != null && ! instruments.isEmpty()){
            return true;
        }
        return false;
    }

    public void updateInstrumentWithNewMetaData(InstrumentMetaData localMetaData) {
        // The instrument must already be present, or this throws NullPointerException. The put
        // re-stores the same object under its key, and the measurement state is not recomputed.
        Instrument instrument = instruments.get(localMetaData.getSerialNumber());
        instrument.setInstrumentMetaData(localMetaData);
        instruments.put(instrument.getSerialNumber(), instrument);
    }

    public synchronized ArrayList<Sample> getSamplesNotSyncedWithCloud(String serialNumber){
        ArrayList<Sample> samplesNotInCloud = new ArrayList<>();
        Instrument instrument = getInstrument(serialNumber);
        if (instrument == null){
            Log.d(TAG, "Failed to get instrument :" + serialNumber);
            return samplesNotInCloud;
        }

        TreeMap<Long, Sample> samples = instrument.getSamples();
        if (!samples.isEmpty()){
            for (Map.Entry<Long, Sample> sample : samples.entrySet()) {
                // A cloud sync timestamp of 0 marks a sample not yet uploaded. Results come in
                // ascending timestamp order.
                if (sample.getValue().getCloudSyncTimeStamp() == 0){
                    samplesNotInCloud.add(sample.getValue());
                }
            }
        }

        return samplesNotInCloud;
    }


    /**
     * Constructor to be used for testing only
     * @param testing
     */
    public InstrumentDataContainer(String testing) {
        // Leaves both the map and the broadcast manager null, so broadcasting methods cannot be
        // used on such an instance.
        if (!testing.equals("THIS IS AN AUTOMATED TEST")) {
            throw new IllegalArgumentException("Only to be used for testing");
        }
    }

    private InstrumentDataContainer(Context appContext){
        instruments = new TreeMap<>();
        localBroadcastManager = LocalBroadcastManager.getInstance(appContext);

    }

    /**
     * Double-checked creation: only the first caller's context is used, stored as the application
     * context, and later contexts are ignored.
     */
    public static InstrumentDataContainer getInstance(Context context){
        if (instance == null){
            synchronized (InstrumentDataContainer.class){
                if (instance == null){
                    instance = new InstrumentDataContainer(context.getApplicationContext());
                }
            }
        }
        return instance;
    }


    public synchronized Map<String, Instrument> getInstruments() {
        // Returns the container's own map, not a copy, so changes made through it change the
        // container.
        return instruments;
    }

    public synchronized void addInstrument(InstrumentMetaData instrumentMetaData, Context context) {
        Log.d(TAG, "addInstrument");
        // put replaces any instrument already stored under this serial, together with its samples.
        // Only this one instrument is written to file.
        Instrument instrument = new Instrument(instrumentMetaData.getSerialNumber() );
        instrument.setInstrumentMetaData(instrumentMetaData);
        instrument.setInstrumentMeasurementState();
        this.instruments.put(instrumentMetaData.getSerialNumber(), instrument);

        ArrayList<Instrument> instruments = new ArrayList<>();
        instruments.add(instrument);
        writeInstrumentsToFile(instruments, context);
    }


    public synchronized Collection<Instrument> getInstrumentCollection(){
        // A live view of the map's values, not a snapshot.
        return instruments.values();
    }

    public synchronized Instrument getInstrument(String serialNumber) {

        Instrument instrument = null;
        if (instruments.containsKey(serialNumber)){
            instrument = instruments.get(serialNumber);
        }
        return instrument;
    }

    public synchronized String[] getSerialNumbers() {
        Set<String> keySet = instruments.keySet();
        return instruments.keySet().toArray(new String[keySet.size()]);
    }

    /**
     * An unknown serial number puts null into the list handed to the save task.
     */
    public synchronized void saveChanges(String serialNumber, Context context) {
        ArrayList<Instrument> instrumentsToSave = new ArrayList<>();
        instrumentsToSave.add(instruments.get(serialNumber));
        writeInstrumentsToFile(instrumentsToSave, context);
    }

    public synchronized void saveChanges(ArrayList<String> serialNumbers, Context context) {
        ArrayList<Instrument> instrumentsToSave = new ArrayList<>();

        for (String serialNumber :
                serialNumbers) {
            instrumentsToSave.add(instruments.get(serialNumber));
        }
        writeInstrumentsToFile(instrumentsToSave, context);
    }

    public synchronized void addSample(Sample sample, String serialNumber){
        // An unknown serial number throws NullPointerException. The measurement level is not
        // recomputed here; notifyDatasetChanged does that.
        Instrument instrument = instruments.get(serialNumber);
        instrument.addSample(sample);
    }

    public synchronized void readInstrumentsFromFile(ArrayList<String> instrumentsToLoad, Context context) {

        Log.d(TAG, "About to load instruments from file: " + instrumentsToLoad);
        // A null or empty request answers at once with NO_DATA_TO_LOAD. Otherwise the result
        // arrives later through loadInstrumentCB.
        if (instrumentsToLoad == null || instrumentsToLoad.isEmpty()) {
            localBroadcastManager.sendBroadcast(new Intent("NO_DATA_TO_LOAD"));
            return;
        }

        LoadInstrumentsTaskParams loadTaskParams = new LoadInstrumentsTaskParams();
        loadTaskParams.serialNumbers = instrumentsToLoad;
        loadTaskParams.loadInstrumentCB = this.loadInstrumentCB;
        loadTaskParams.context = context;

        LoadInstrumentsFromFile loadInstrumentsFromFile = new LoadInstrumentsFromFile();
        loadInstrumentsFromFile.execute(loadTaskParams);
    }


    private void putLoadedInstrumentsInContainer(ArrayList<Instrument> loadedInstruments) {
        // Recreates a HashMap when the map is null, which happens on the test-constructor path.
        if (instruments == null) {
            instruments = new HashMap<>();
        }

        for (Instrument instrument :
                loadedInstruments) {
            appendToInstruments(instrument);
        }
    }

    private void appendToInstruments(Instrument instrument) {
        // Instruments already in memory win over loaded copies with the same serial, so unsaved
        // in-memory samples are kept.
        if (!instruments.containsKey(instrument.getSerialNumber())){
            instruments.put(instrument.getSerialNumber(), instrument);
        }
    }


    private void writeInstrumentsToFile(ArrayList<Instrument> instrumentsToSave, Context context) {
        SaveInstrumentsTaskParams saveTaskParams = new SaveInstrumentsTaskParams();
        saveTaskParams.context = context;
        saveTaskParams.instruments = instrumentsToSave;
        saveTaskParams.saveInstrumentCB = this.saveInstrumentCB;


        SaveInstrumentsToFile saveInstrumentsToFile = new SaveInstrumentsToFile();
        saveInstrumentsToFile.execute(saveTaskParams);
    }


    private LoadInstrumentCB loadInstrumentCB = new LoadInstrumentCB() {

        @Override
        public void allInstrumentsWereLoaded(ArrayList<Instrument> loadedInstruments) {
            Log.d(TAG, "allInstrumentsWereLoaded: " + loadedInstruments.size());
            putLoadedInstrumentsInContainer(loadedInstruments);
            localBroadcastManager.sendBroadcast(new Intent("INSTRUMENT_DATA_IS_READY"));
        }

        @Override
        public void someInstrumentsWereLoaded(ArrayList<Instrument> loadedInstruments, ArrayList<String> missingInstruments) {
            Log.d(TAG, "someInstrumentsWereLoaded");
            putLoadedInstrumentsInContainer(loadedInstruments);

            // LocalBroadcastManager.sendBroadcast returns false when no registered receiver
            // matched the intent.
            if (! localBroadcastManager.sendBroadcast(new Intent("SOME_DATA_WAS_LOADED"))){
                Log.d(TAG, "failed to broadcast someInstrumentsWereLoaded" );
            }
        }

        @Override
        public void failedToLoadInstruments() {
            Log.d(TAG, "failedToLoadInstruments");
            localBroadcastManager.sendBroadcast(new Intent("NO_DATA_TO_LOAD"));
        }
    };

    private SaveInstrumentCB saveInstrumentCB = new SaveInstrumentCB() {
        @Override
        public void instrumentsWereSaved() {
            Log.d(TAG, "instrumentsWereSaved");
        }
        @Override
        public void instrumentsSaveFailed() {
            Log.d(TAG, "instrumentSaveFailed");
        }
    };

    public void clearAllInstruments() {
        // Clears memory only; saved files are untouched.
        instruments.clear();
    }

    public void notifyDatasetChanged() {
        Log.d(TAG, "notifyDatasetChanged");
        Set<String> instrumentKeys = instruments.keySet();
        for (String serialnumber :
                instrumentKeys) {
            // Every stored instrument is recomputed before a single DATA_WAS_UPDATED broadcast.
            instruments.get(serialnumber).setInstrumentMeasurementState();
        }
        localBroadcastManager.sendBroadcast(new Intent("DATA_WAS_UPDATED"));
    }


    public synchronized void setCurrentHumidityForInstrument(String serialNumber, float currentHumidity) {
        Instrument instrument = instruments.get(serialNumber);
        if (instrument != null){

            instrument.currentHumValue = currentHumidity;

            TimeUtil timeUtil = new TimeUtil();
            // Humidity and temperature share one timestamp, so it reflects whichever of the two
            // was set last.
            instrument.currentValueTimestamp = timeUtil.secondsSince1904UTC();
        }
    }

    public synchronized void setCurrentTemperatureForInstrument(String serialNumber, float currentTemperature) {
        Instrument instrument = instruments.get(serialNumber);
        if (instrument != null){
            instrument.currentTempValue = currentTemperature;

            TimeUtil timeUtil = new TimeUtil();
            instrument.currentValueTimestamp = timeUtil.secondsSince1904UTC();
        }
    }


    public boolean clearInstrument(String serialNumberToRemove, Context context) {
        // The map entry is removed even when no file is deleted. The return value reports only the
        // file deletion.
        instruments.remove(serialNumberToRemove);
        return deleteInstrumentFile(serialNumberToRemove, context);
    }

    private boolean deleteInstrumentFile(String serialNumberToRemove, Context context) {
        boolean deleted = false;

        File fileDir = context.getFilesDir();
        File[] subFiles = fileDir.listFiles();
        for (File file :
                subFiles) {
            // Matches a file whose name equals the serial number exactly. It returns false when
            // none matches or when the deletion fails.
            if (file.getName().equals(serialNumberToRemove)){
                deleted = file.delete();
                break;
            }
        }

        return deleted;
    }

    public void setInstrumentsForTest(Map<String, Instrument> instruments) {
        // Replaces the whole map, including one built by the real constructor.
        this.instruments = instruments;
    }
}
