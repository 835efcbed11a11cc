/*
 * Decodes twelve relative-humidity values, one byte per slot at offsets 44 to 55.
 */
package com.cymetor.instrumentapi.instrument.waveplus

import com.cymetor.instrumentapi.util.buildUInt16

internal object HumidityArrayBuilder {

    const val HUMIDITY_BASE = 44

    internal fun build(rawData: RawArrayBuilder): Array<Float?> {
        val result = arrayOfNulls<Float>(12)

        for (i in 0 until result.size) {
            result[i] = extractHumidityValue(rawData, i)
        }
        return result
    }

    private fun extractHumidityValue(rawData: RawArrayBuilder, index: Int): Float? {
        val humidityValueIndex = index + HUMIDITY_BASE
        if (anyByteHavingInvalidValue(rawData, humidityValueIndex, 1)) {
            return null
        }

        // The byte is halved, so raw 90 gives 45.0. A result above 100, meaning raw above 200,
        // becomes null, and so does a 0xFF byte.
        return (buildUInt16(0, rawData[humidityValueIndex]) / 2.0f)
            .takeUnless { humidityIsOutOfRange(it) }
    }

    private fun humidityIsOutOfRange(relativeHumidity: Float) =
            relativeHumidity < 0 ||
            100 < relativeHumidity
}
