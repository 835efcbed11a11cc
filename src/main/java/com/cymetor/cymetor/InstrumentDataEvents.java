/*
 * Four string constants used as names for instrument-data events; each value spells out its own
 * constant name.
 */
package com.cymetor.cymetor;

public class InstrumentDataEvents {

    public static final String dataWasUpdated = "DATA_WAS_UPDATED";
    public static final String instrumentDataIsReady = "INSTRUMENT_DATA_IS_READY";
    public static final String noDataToLoad = "NO_DATA_TO_LOAD";
    public static final String someDataWasLoaded = "SOME_DATA_WAS_LOADED";

}
