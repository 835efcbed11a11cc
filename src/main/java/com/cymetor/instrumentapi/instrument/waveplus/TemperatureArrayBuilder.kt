/*
 * Turns a raw record into twelve Celsius temperatures, read as two-byte centi-kelvin values from
 * byte 20 onward. A pair flagged invalid yields null in its slot.
 */
package com.cymetor.instrumentapi.instrument.waveplus

import com.cymetor.instrumentapi.util.buildUInt16

internal object TemperatureArrayBuilder {

    private const val KELVIN_TO_CELSIUS_OFFSET = 27315
    const val TEMP_BASE = 20

    internal fun build(rawData: ArrayList<Byte>): Array<Float?> {
        val temperatureValues = arrayOfNulls<Float>(12)

        // tempIndex runs 0, 2, ..., 22, so the pairs span bytes 20 to 43 and fill slots 0 to 11.
        for (tempIndex in 0 until 24 step 2) {
            temperatureValues[tempIndex / 2] = extractTempValueNr(rawData, tempIndex)?.run { centiKelvinToCelsius(this) }
        }
        return temperatureValues
    }

    private fun extractTempValueNr(rawData: ArrayList<Byte>, tempIndex: Int): Int? {
        val byteIdx = tempIndex + TEMP_BASE

        return if (anyByteHavingInvalidValue(rawData, byteIdx, 2)) {
            null
        } else {
            buildUInt16(rawData[byteIdx + 1], rawData[byteIdx])
        }
    }

    private fun centiKelvinToCelsius(centiKelvin: Int): Float {
        // Example: 29315 gives (29315 - 27315) / 100 = 20.0.
        return (centiKelvin - KELVIN_TO_CELSIUS_OFFSET) / 100.0f
    }
}
