/*
 * Bundles the serial numbers, context and callback that the loader takes as its single argument.
 */
package com.cymetor.cymetor.dataModel.storage;

import android.content.Context;

import java.util.ArrayList;

public class LoadInstrumentsTaskParams {
    public ArrayList<String> serialNumbers;
    public Context context;
    public LoadInstrumentCB loadInstrumentCB;
}
