/*
 * Keeps a persistent onboarding flag in a private SharedPreferences file, so the flag survives app
 * restarts. Reads return false when nothing is stored. Both writers go through one helper that
 * commits synchronously and reports whether the write succeeded.
 */
package com.cymetor.cymetor;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores usage history for quick retrieval next time the app is opened
 */

public class LocalAppHistory {

    /**
     * Name of the preferences file; every method here opens this same file, so readers and writers
     * share the same state.
     */
    private static final String LOCAL_APP_HISTORY = "LOCAL_APP_HISTORY";
    private static final String HAS_SEEN_INTRO_SEQUENCE = "HAS_SEEN_INTRO_SEQUENCE";

    private static final String DATE_OF_RADON_NOTIFICATION = "DATE_OF_RADON_NOTIFICATION";

    /*
     * General methods
      */
    public boolean hasSeenOnboarding(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(LOCAL_APP_HISTORY, Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            return sharedPreferences.getBoolean(HAS_SEEN_INTRO_SEQUENCE, false);
        }
        return false;
    }

    public boolean setHasSeenOnboarding(Context context) {
        return putBooleanForSharedPreference(context, HAS_SEEN_INTRO_SEQUENCE, true);
    }

    public boolean clearHasSetOnboarding(Context context) {
        return putBooleanForSharedPreference(context, HAS_SEEN_INTRO_SEQUENCE, false);
    }

    /**
     * commit() writes before returning and yields true on success. If getSharedPreferences returns
     * null, nothing is written and false is returned.
     */
    private boolean putBooleanForSharedPreference(Context context, String preference, boolean booleanValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(LOCAL_APP_HISTORY, Context.MODE_PRIVATE);
        boolean hasPushedValue = false;
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(preference, booleanValue);
            hasPushedValue = editor.commit();
        }
        return hasPushedValue;
    }

}
