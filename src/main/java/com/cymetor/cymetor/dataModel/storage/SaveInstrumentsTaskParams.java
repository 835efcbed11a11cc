/*
 * Bundles the instruments, context and callback that the save task takes as its single argument;
 * none of them may be null.
 */
package com.cymetor.cymetor.dataModel.storage;

import android.content.Context;

import com.cymetor.cymetor.dataModel.Instrument;

import java.util.ArrayList;

public class SaveInstrumentsTaskParams {
    public ArrayList<Instrument> instruments;
    public Context context;
    public SaveInstrumentCB saveInstrumentCB;
}
