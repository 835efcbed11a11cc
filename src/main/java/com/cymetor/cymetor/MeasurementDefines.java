package com.cymetor.cymetor;

public class MeasurementDefines {

    public static final int MEASUREMENT_COUNTDOWN_DURATION_HOURS = 1;
    //TODO Make this OS dependent
    public static final float DEFAULT_RADON_YELLOW_LEVEL = 100f;
    public static final float DEFAULT_RADON_RED_LEVEL = 150f; //TODO determine correct definition
    /**
     * 24 * 360 = 8640 hours, which is 360 days.
     */
    static final int DEFAULT_SHORT_TERM_DURATION_HOURS = 24 * 360;
    static final float DEFAULT_RADON_SHORT_TERM_RED_LEVEL = 1000f;

}
