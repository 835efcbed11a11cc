/*
 * Reads saved Instrument objects back from the app's private files directory, one Java-serialized
 * file per serial number, on an AsyncTask background thread. doInBackground validates the single
 * parameter object and stores its list, callback and application context. It then deserializes
 * each file whose name is in the requested list. onPostExecute compares how many were requested
 * with how many were read and calls one of the three LoadInstrumentCB methods.
 */
package com.cymetor.cymetor.dataModel.storage;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.cymetor.cymetor.dataModel.Instrument;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;

public class LoadInstrumentsFromFile extends AsyncTask<LoadInstrumentsTaskParams, Void, Void> {
    private ArrayList<String> instrumentsToLoad;
    private ArrayList<Instrument> loadedInstruments;
    private Context appContext;
    private LoadInstrumentCB loadInstrumentCB;
    private static final String TAG = LoadInstrumentsFromFile.class.getSimpleName();

    @Override
    protected Void doInBackground(LoadInstrumentsTaskParams... loadInstrumentsTaskParams) {
        if(initWithParams(loadInstrumentsTaskParams))
            loadInstruments();
        return null;
    }

    private void loadInstruments() {
        File fileDir = appContext.getFilesDir();
        File[] subFiles = fileDir.listFiles();

        // listFiles returns null if the directory cannot be listed; in that case, or with no
        // files, nothing is loaded.
        if(subFiles != null && subFiles.length > 0) {
            loadedInstruments.clear();
            for(File subFile : subFiles) {
                Log.d(TAG, "Reading sn: " + subFile.getName());
                // Files are matched by exact name against the requested serial numbers, so other
                // files in the directory are ignored.
                if(instrumentsToLoad.contains( subFile.getName())) {
                    Log.d(TAG, "Will try to load sn: " + subFile.getName());
                    // try-with-resources closes both streams even when readObject throws. Any
                    // exception, including a ClassCastException from a file holding another type,
                    // is logged and only skips that file.
                    try (FileInputStream fis = appContext.openFileInput(subFile.getName());
                         ObjectInputStream in = new ObjectInputStream(fis)) {
                        Instrument instrument = (Instrument) in.readObject();
                        loadedInstruments.add(instrument);
                    } catch (Exception e) {
                        Log.d(TAG, " Failed to read " + subFile.getName());
                        Log.e(TAG, e.toString());
                    }
                }
            }
        }

    }

    private boolean initWithParams(LoadInstrumentsTaskParams[] loadInstrumentsTaskParams) {
        boolean canLoadInstruments = false;

        // canInitFromArgs returns true when the arguments are unusable. Its negation means exactly
        // one parameter object with all three fields non-null.
        if(!canInitFromArgs(loadInstrumentsTaskParams)) {
            instrumentsToLoad = loadInstrumentsTaskParams[0].serialNumbers;
            loadInstrumentCB = loadInstrumentsTaskParams[0].loadInstrumentCB;
            appContext = loadInstrumentsTaskParams[0].context.getApplicationContext();
            loadedInstruments = new ArrayList<>();
            canLoadInstruments = true;
        }

        return canLoadInstruments;
    }

    private boolean canInitFromArgs(LoadInstrumentsTaskParams[] loadInstrumentsTaskParams) {
        if(!inputHasCorrectSize(loadInstrumentsTaskParams) || someParamsAreNull(loadInstrumentsTaskParams))
            return true;
        return false;
    }

    private boolean someParamsAreNull(LoadInstrumentsTaskParams[] loadInstrumentsTaskParams) {
        return loadInstrumentsTaskParams[0].loadInstrumentCB == null
                || loadInstrumentsTaskParams[0].serialNumbers == null
                || loadInstrumentsTaskParams[0].context == null;
    }

    private boolean inputHasCorrectSize(Object[] objects) {
        return objects != null && objects.length == 1;
    }


    /**
     * The outcome is decided by counts alone. An empty request reports all loaded with an empty
     * list, and a request listing A twice with one file A counts as partial, since 1 differs from
     * 2.
     */
    @Override
    protected void onPostExecute(Void aVoid) {
        // If all expected instruments were loaded.
        if(instrumentsToLoad.size() == loadedInstruments.size()) {
            loadInstrumentCB.allInstrumentsWereLoaded(loadedInstruments);
        }
        // Else if none of the expected instruments were loaded.
        else if(loadedInstruments.isEmpty()) {
            loadInstrumentCB.failedToLoadInstruments();
        }
        // Else some, but not all were loaded.
        else {
            reportSomeInstrumentsWereLoaded(loadedInstruments);
        }
    }

    /**
     * Removes each loaded instrument's own serial number from the requested list. That list is the
     * caller's own object, so the caller's list changes. Example: a request for A, B, C with A and
     * C loaded leaves B as remaining.
     */
    private void reportSomeInstrumentsWereLoaded(ArrayList<Instrument> loadedInstruments) {
        for(Instrument loadedInstrument : loadedInstruments) {
            if(instrumentsToLoad.contains(loadedInstrument.getSerialNumber())) {
                instrumentsToLoad.remove(loadedInstrument.getSerialNumber());
            }
        }

        // Report to the caller that some, but not all,
        // instruments could be loaded.
        loadInstrumentCB.someInstrumentsWereLoaded(loadedInstruments, instrumentsToLoad);
    }
}
