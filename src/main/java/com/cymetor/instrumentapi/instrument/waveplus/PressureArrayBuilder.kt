/*
 * Decodes twelve pressure values from two-byte pairs at offsets 56 to 79.
 */
package com.cymetor.instrumentapi.instrument.waveplus

import com.cymetor.instrumentapi.util.buildUInt16

internal object PressureArrayBuilder {

    const val PRESSURE_BASE = 56

    internal fun build(rawData: RawArrayBuilder): Array<Float?> {
        val result = arrayOfNulls<Float>(12)

        // i runs 0, 2, …, 22, so slot 3 reads offsets 62 and 63.
        for (i in 0 until result.size * 2 step 2) { // i = array-index * 2 because each value spans two bytes
            result[i / 2] = extractPaValueNr(rawData, i)
        }
        return result
    }

    private fun extractPaValueNr(rawData: RawArrayBuilder, index: Int): Float? {
        val pressureValueIndex = index + PRESSURE_BASE
        if (anyByteHavingInvalidValue(rawData, pressureValueIndex, 2)) {
            return null
        }

        // The result is null if either byte is 0xFF. Otherwise the byte at the higher offset is
        // passed first, and the 16-bit value is doubled.
        return buildUInt16(rawData[pressureValueIndex + 1], rawData[pressureValueIndex]) * 2.0f
    }
}
