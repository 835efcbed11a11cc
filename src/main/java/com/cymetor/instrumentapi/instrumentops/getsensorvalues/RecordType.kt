/*
 * Keys sensor values by kind; withoutMissing turns a map of RecordType to nullable Float into one
 * holding only present values.
 */
package com.cymetor.instrumentapi.instrumentops.getsensorvalues

/**
 * The kinds of value an instrument records.
 */
enum class RecordType {
    TEMPERATURE_CELSIUS,
    HUMIDITY,
    AMBIENT_LIGHT,
    VOC_LEVEL,
    VOC_RESISTANCE,
    RADON_24H_AVG,
    RADON_LT_AVERAGE,
    PRESSURE_PASCAL,
    CO2,
    V_IN,
    HAND_WAVE_COUNT,
    ACCELEROMETER,
    HCTS_SA,
    HCTS_Rn222L,
    HCTS_Rn222H,
    HCTS_Po21xL,
    HCTS_Po21xH,
    HCTS_PROCESSED,
    HCTS_COMPERATOR,
    HCTS_Bk
}
