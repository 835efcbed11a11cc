/*
 * Maps a radon level to a three-step color code using yellow and red thresholds copied from
 * MeasurementDefines at construction. The hour count passed in only gates the call and is logged;
 * it does not change the thresholds.
 */
package com.cymetor.cymetor;

import android.util.Log;

/**
 * Calculates the background color for display of a radon level
 */

public class RadonColorCalculator {
    private static final String TAG = RadonColorCalculator.class.getSimpleName();

    private int radonCalcWindowHours = 0;
    private float yellowLevel = 0;
    private float redLevel = 0;

    public RadonColorCalculator() {
        init();
    }

    private void init() {
        radonCalcWindowHours = MeasurementDefines.DEFAULT_SHORT_TERM_DURATION_HOURS;
        yellowLevel = MeasurementDefines.DEFAULT_RADON_YELLOW_LEVEL;
        redLevel = MeasurementDefines.DEFAULT_RADON_RED_LEVEL;
    }

    public float getYellowLevel() {
        return yellowLevel;
    }

    public float getRedLevel() {
        return redLevel;
    }

    public int getRadonCalcWindowHours() {
        return radonCalcWindowHours;
    }


    public int determineColorForAverageOverTime(float radonLevel, int numHours) {
        // A window shorter than one hour yields 0, which lies outside the 1 to 3 color range.
        if (numHours < 1) {
            return 0;
        }
        return determineColor(numHours, radonLevel);
    }


    // 1 = green, 2 = yellow, 3 = red
    private int determineColor(int numHours, float radonLevel) {
        Log.d(TAG, "num hours: " + numHours + ", radonLevel:" + radonLevel);
        int color;
        // Each threshold belongs to the higher color: with the defaults 100 and 150, a level of
        // 99.9 gives 1, exactly 100 gives 2, and exactly 150 gives 3.
        if (radonLevel < yellowLevel) {
            color = 1;
        }

        else if (radonLevel < redLevel) {
            color = 2;
        }
        else {
            color = 3;
        }
        return color;
    }


}
