package com.cymetor.instrumentapi.instrument.conversion

/**
 * Turns raw Wave sensor values into SI values (layout as in deviceio's DeviceDataTypes): the ALS
 * value holds the z vector in bits 12-15, the hand-wave count in bits 8-11 and the light level in
 * bits 0-7; temperature is raw * 0.2 - 5 °C; humidity is raw / 2 %rH.
 */
class SensorRecordValueFormatter {
    fun rawALSToALSOnly(raw: Int): Float = (raw and 0xFF).toFloat()
    fun rawALSToZVector(raw: Int): Float = (raw shr 12 and 0xF).toFloat()
    fun rawALSToWaves(raw: Int): Float = (raw shr 8 and 0xF).toFloat()
    fun rawHumidityToSI(raw: Int): Float = raw / 2f
    fun rawTemperatureToSI(raw: Int): Float = raw * 0.2f - 5f

    fun rawALSToALSOnly(raw: Int?): Float? = raw?.let { rawALSToALSOnly(it) }
    fun rawALSToZVector(raw: Int?): Float? = raw?.let { rawALSToZVector(it) }
    fun rawALSToWaves(raw: Int?): Float? = raw?.let { rawALSToWaves(it) }
    fun rawHumidityToSI(raw: Int?): Float? = raw?.let { rawHumidityToSI(it) }
    fun rawTemperatureToSI(raw: Int?): Float? = raw?.let { rawTemperatureToSI(it) }
}
