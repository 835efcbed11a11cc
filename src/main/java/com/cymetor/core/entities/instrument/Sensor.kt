package com.cymetor.core.entities.instrument

/**
 * An Cymetor sensor.
 */
class Sensor constructor(
    val type: Type
) {

    enum class Type {
        /** Unknown sensor type.*/
        UNKNOWN,

        /** Radon sensor. */
        RADON_24H_AVG,

        /** Temperature sensor. */
        TEMPERATURE,

        /** Relative humidity sensor. */
        HUMIDITY,

        /** CO2 sensor. */
        CO2,

        /** Total volatile organic compounds sensors (TVOC) */
        VOC,

        /** Atmospheric Pressure sensor. */
        PRESSURE,

        /** Movement Sensor. */
        HAND_WAVE_COUNT,

        /**
         * Entries below carry no doc comment of their own.
         */
        AMBIENT_LIGHT,
        ACCELEROMETER;
    }

    /**
     * Left empty so extension functions can be declared on Sensor's companion.
     */
    companion object
}
