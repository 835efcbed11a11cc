/*
 * Decodes twelve light values from single bytes at offsets 200 to 211.
 */
package com.cymetor.instrumentapi.instrument.waveplus

import com.cymetor.instrumentapi.util.buildUInt16

internal object LightArrayBuilder {

    internal fun build(rawData: RawArrayBuilder): Array<Int?> {
        val result = arrayOfNulls<Int>(12)

        for (i in 0 until result.size) {
            result[i] = extractLightValue(rawData, i)
        }
        return result
    }

    private fun extractLightValue(rawData: RawArrayBuilder, index: Int): Int? {
        val lightValueIndex = index + LIGHT_BASE
        if (anyByteHavingInvalidValue(rawData, lightValueIndex, 1)) return null

        // The value is returned unscaled as 0 to 254, because a byte of 0xFF has already produced
        // null.
        return buildUInt16(0, rawData[lightValueIndex])
    }

    const val LIGHT_BASE = 200
}
