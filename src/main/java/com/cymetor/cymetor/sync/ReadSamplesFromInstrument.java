/*
 * Reads all stored sensor data from one instrument through the CorentiumIoImpl instance. It hands
 * the raw series to a BleSyncResultHandler, which updates the shared InstrumentDataContainer. The
 * constructor installs the read callback, execute() starts the read, and Callback.syncCompleted
 * fires only after the samples have been applied.
 */
package com.cymetor.cymetor.sync;

import android.content.Context;

import com.cymetor.cymetor.dataModel.InstrumentDataContainer;
import com.cymetor.corentiumio.CorentiumIoImpl;
import com.cymetor.corentiumio.interfaces.CorentiumIo;

import java.util.Date;
import java.util.TreeMap;

public class ReadSamplesFromInstrument {
    private final Callback callback;
    private CorentiumIoImpl corentiumIo;
    private InstrumentDataContainer instrumentDataContainer;
    private BleSyncResultHandler syncResultHandler;
    private Context context;
    private boolean isBackground = false;

    public interface Callback {
        void syncCompleted();
    }

    public ReadSamplesFromInstrument(Context context, final Callback callback){
        this.callback = callback;
        this.context = context;
        instrumentDataContainer = InstrumentDataContainer.getInstance(context);
        corentiumIo = CorentiumIoImpl.getInstance(context);
        syncResultHandler = new BleSyncResultHandler(context, instrumentDataContainer, isBackground);
        // Assigning this field replaces any read callback previously set on the object returned by
        // getInstance.
        corentiumIo.corentiumIoReadSamplesCB = new CorentiumIo.CorentiumIoReadSamplesCB() {
            @Override
            public void samplesReady(String serialNumber, Date recordingStartDate, TreeMap<Integer, Integer> rawRadonData,
                                     TreeMap<Integer, Integer> rawTemperatureData, TreeMap<Integer, Integer> rawHumidityData,
                                     TreeMap<Integer, Integer> rawALSData, Date mspFWDate, String bleFWVersion) {
                syncResultHandler.updateInstrumentWithSamples(serialNumber, recordingStartDate, rawRadonData, rawTemperatureData,
                        rawHumidityData, rawALSData, mspFWDate, bleFWVersion);
                callback.syncCompleted();
            }
        };
    }

    /**
     * Returns no result; completion is signalled only through Callback.syncCompleted once
     * samplesReady runs.
     */
    public void execute(String serialNumber){
        corentiumIo.readAllSensorData(serialNumber);
    }

}
