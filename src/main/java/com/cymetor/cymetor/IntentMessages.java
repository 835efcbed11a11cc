/*
 * Intent keys and values for screens to pass between each other. The two final keys carry the
 * package name as a prefix. The nine values below them are plain strings equal to their own names.
 */
package com.cymetor.cymetor;

public class IntentMessages {

    public static final String PAIRING_INTENT_MESSAGE = "com.cymetor.cymetor.PAIRING_INTENT_MESSAGE";
    public static final String CURRENT_INSTRUMENT_MESSAGE = "com.cymetor.cymetor.CURRENT_INSTRUMENT_MESSAGE";


    /**
     * Unlike the two keys above, these fields are not final, so they are not compile-time
     * constants and any code can reassign them.
     */
    public static String PAIR_FIRST_DEVICE = "PAIR_FIRST_DEVICE";
    public static String PAIR_ANOTHER_DEVICE = "PAIR_ANOTHER_DEVICE";
    public static String CHANGE_LOCATION = "CHANGE_LOCATION";
    public static String CHANGE_ROOM = "CHANGE_ROOM";
    public static String NEW_DEVICE_PAIRED = "NEW_DEVICE_PAIRED";
    public static String PAIRED_INSTRUMENT = "PAIRED_INSTRUMENT";
    public static String START_FROM_NOTIFICATION = "START_FROM_NOTIFICATION";
    public static String INITIAL_INSTRUMENT = "INITIAL_INSTRUMENT";
    public static String SET_LOCATION_MANUALLY = "SET_LOCATION_MANUALLY";

}
