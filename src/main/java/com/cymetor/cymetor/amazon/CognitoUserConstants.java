/*
 * String keys for the user's Cognito Sync dataset and its records. UserDataCloudClient uses the
 * dataset name, the user-name key and the instruments key.
 */
package com.cymetor.cymetor.amazon;

public class CognitoUserConstants {

    public static final String USER_HAS_REGISTERED_DEVICE = "USER_HAS_REGISTERED_DEVICE";
    public static final String HAS_SEEN_ONBOARDING = "HAS_SEEN_ONBOARDING";
    public static final String CYMETOR_USER_STANDARD_DATASET = "CYMETOR_USER_STANDARD_DATASET";
    public static final String CYMETOR_USER_NAME = "CYMETOR_USER_NAME";
    /**
     * The value omits the CYMETOR_USER_ prefix that the constant's name carries, so the stored
     * record key is "USER_INSTRUMENTS".
     */
    public static final String CYMETOR_USER_INSTRUMENTS = "USER_INSTRUMENTS";
    public static final String CYMETOR_USER_LAST_USED_INSTRUMENT = "LAST_USED_INSTRUMENT";
    public static final String CYMETOR_USER_PREFERED_UNIT_KEY = "CYMETOR_USER_PREFERED_UNIT";
    public static final String CYMETOR_USER_PREFERED_UNIT_METRIC = "CYMETOR_USER_PREFERED_UNIT_METRIC";
    public static final String CYMETOR_USER_PREFERED_UNIT_US = "CYMETOR_USER_PREFERED_UNIT_US";
}
