/*
 * String constants that name the start and the end of a data sync.
 */
package com.cymetor.cymetor;

public class DataSyncEvents {

    public static final String startedSync = "STARTED_SYNC";
    public static final String finishedSync = "FINISHED_SYNC";

}
