/*
 * Callback for the instrument loader: it reports a full load, a total failure, or a partial load
 * together with the serial numbers still not loaded.
 */
package com.cymetor.cymetor.dataModel.storage;

import com.cymetor.cymetor.dataModel.Instrument;

import java.util.ArrayList;

public interface LoadInstrumentCB {
    public void allInstrumentsWereLoaded(ArrayList<Instrument> loadedInstruments);
    public void failedToLoadInstruments();
    public void someInstrumentsWereLoaded(ArrayList<Instrument> loadedInstruments,
                                          ArrayList<String> remainingSerialNumbers);
}
