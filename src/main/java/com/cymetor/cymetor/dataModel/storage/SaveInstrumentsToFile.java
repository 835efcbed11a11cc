/*
 * Writes each Instrument with Java serialization into its own private app file, named by its
 * serial number, on an AsyncTask background thread. doInBackground validates the single parameter
 * object, then saves the instruments in list order and returns whether any write succeeded.
 * onPostExecute turns that Boolean into one SaveInstrumentCB call.
 */
package com.cymetor.cymetor.dataModel.storage;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.cymetor.cymetor.dataModel.Instrument;

import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class SaveInstrumentsToFile extends AsyncTask<SaveInstrumentsTaskParams, Void, Boolean> {

    private ArrayList<Instrument> instrumentsToSave;
    private Context appContext;
    private SaveInstrumentCB saveInstrumentCB;
    private static final String TAG = SaveInstrumentsToFile.class.getSimpleName();

    @Override
    protected Boolean doInBackground(SaveInstrumentsTaskParams... saveInstrumentTaskParams) {
        // Rejected parameters skip all file work and yield false.
        if(!initWithParams(saveInstrumentTaskParams)) return false;
        return saveInstruments(instrumentsToSave);
    }

    private boolean initWithParams(SaveInstrumentsTaskParams[] saveInstrumentTaskParams) {
        boolean canSaveInstruments = false;

        if(!cannotInitFromArgs(saveInstrumentTaskParams)) {
            instrumentsToSave = saveInstrumentTaskParams[0].instruments;
            saveInstrumentCB = saveInstrumentTaskParams[0].saveInstrumentCB;
            appContext = saveInstrumentTaskParams[0].context.getApplicationContext();
            canSaveInstruments = true;
        }

        return canSaveInstruments;
    }

    private boolean cannotInitFromArgs(SaveInstrumentsTaskParams[] saveInstrumentTaskParams) {
        if(!inputHasCorrectSize(saveInstrumentTaskParams) || someParamsAreNull(saveInstrumentTaskParams))
            return true;
        return false;
    }

    private boolean someParamsAreNull(SaveInstrumentsTaskParams[] saveInstrumentTaskParams) {
        return saveInstrumentTaskParams[0].saveInstrumentCB == null
                || saveInstrumentTaskParams[0].instruments == null
                || saveInstrumentTaskParams[0].context == null;
    }

    private boolean inputHasCorrectSize(Object[] objects) {
        return objects != null && objects.length == 1;
    }

    private boolean saveInstruments(ArrayList<Instrument> instrumentsToSave) {
        // This becomes true on the first successful write and is never reset. If three instruments
        // are saved and only the second is written, the result is still true; an empty list
        // returns false.
        boolean writeSuccessful = false;
        for(Instrument instrument : instrumentsToSave) {
            String serialNumber = instrument.getSerialNumber();
            Log.d(TAG, "Storing sn: " + serialNumber);
            FileOutputStream fos = null;
            ObjectOutputStream ous = null;
            try {
                // MODE_PRIVATE replaces any existing file of the same name, so saving an
                // instrument again overwrites its earlier file.
                fos = appContext.openFileOutput(serialNumber, Context.MODE_PRIVATE);
                ous = new ObjectOutputStream(fos);
                ous.writeObject(instrument);
                // The object stream is closed before the file stream it wraps. The finally block
                // closes both again, which also covers paths where an exception skipped these
                // lines.
                ous.close();
                fos.close();
                writeSuccessful = true;
            } catch (Exception e) {
                Log.e("MeasurementData", "Failed to store instrument");
                Log.d("MeasurementData", e.toString());
            } finally {
                closeQuietly(ous);
                closeQuietly(fos);
            }
        }

        return writeSuccessful;
    }

    /**
     * Ignores null for streams that were never opened, and only logs a failing close, so the
     * recorded result is unchanged.
     */
    private void closeQuietly(Closeable closeable) {
        if(closeable == null) return;
        try {
            closeable.close();
        } catch (IOException e) {
            Log.d(TAG, e.toString());
        }
    }

    @Override
    protected void onPostExecute(Boolean writeSuccessful) {
        if(writeSuccessful){
            saveInstrumentCB.instrumentsWereSaved();
        }
        else {
            saveInstrumentCB.instrumentsSaveFailed();
        }
    }
}
