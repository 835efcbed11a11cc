/*
 * Shared constants: a 0–3 level scale under two sets of names, default hours, threshold limits for
 * radon, temperature and humidity, and fixed hour counts for common time spans.
 */
package com.cymetor.cymetor.dataModel;

public class Defines {

    public final static int LEVEL_UNDEFINED = 0;
    public final static int LEVEL_LOW = 1;
    public final static int LEVEL_MEDIUM = 2;
    public final static int LEVEL_HIGH = 3;

    /**
     * The colour names reuse the values 0–3 of the levels above, so LEVEL_GREEN equals LEVEL_LOW
     * and LEVEL_RED equals LEVEL_HIGH, and either set of names matches the same case in a switch.
     */
    public final static int LEVEL_WHITE = 0;
    public final static int LEVEL_GREEN = 1;
    public final static int LEVEL_YELLOW = 2;
    public final static int LEVEL_RED = 3;

    public static final int MEASUREMENT_COUNTDOWN_DURATION_HOURS = 2;
    public static final int INSTRUMENT_DEFAULT_START_HOUR_OF_DAY = 9;
    public static final int INSTRUMENT_DEFAULT_END_HOUR_OF_DAY = 21;
    public static final float INTL_RADON_MEDIUM_LOWER_LIMIT_VALUE = 100f;
    public static final float INTL_RADON_HIGH_LOWER_LIMIT_VALUE = 200f;
    public static final float INTL_TEMPERATURE_MEDIUM_LOWER_LIMIT = 15f;
    public static final float INTL_TEMPERATURE_HIGH_LOWER_LIMIT = 25f;

    public static final float US_TEMPERATURE_MEDIUM_LOWER_LIMIT = 50f;
    public static final float US_TEMPERATURE_HIGH_LOWER_LIMIT = 70f;

    public static final float HUMIDITY_MEDIUM_LOWER_LIMIT = 50f;
    public static final float HUMIDITY_HIGH_LOWER_LIMIT = 70f;

    public static final int HOURS_IN_ONE_DAY = 24;
    public static final int HOURS_IN_ONE_WEEK = 24*7;
    /**
     * Months count as 30 days and years as 360 days, so a year here is 8640 hours, not 8760.
     */
    public static final int HOURS_IN_ONE_MONTH = 24*30;
    public static final int HOURS_IN_TWO_MONTHS = 24*60;
    public static final int HOURS_IN_ONE_YEAR = 24*360;
}
