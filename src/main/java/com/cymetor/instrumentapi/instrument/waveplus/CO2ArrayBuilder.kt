/*
 * Reads twelve 16-bit CO2 values from a byte list starting at offset 80. A slot is set to null
 * when its bytes are flagged as invalid.
 */
package com.cymetor.instrumentapi.instrument.waveplus

import com.cymetor.instrumentapi.util.buildUInt16
import java.util.ArrayList

internal object CO2ArrayBuilder {

    const val CO2_BASE = 80
    internal fun build(rawData: java.util.ArrayList<Byte>) : Array<Float?> {
        val co2mV: Array<Float?> = arrayOfNulls(12)

        var listOffset = 0      // list offset
        // Offsets 0, 2, ..., 22 fill slots 0 to 11. For example, offset 4 reads bytes 84 and 85
        // into slot 2.
        while (listOffset < 24) {
            co2mV[listOffset / 2] = extractCO2ValueNr( rawData,listOffset)
            listOffset += 2
        }

        return co2mV
    }

    private fun extractCO2ValueNr( rawData: ArrayList<Byte>,listOffset: Int) : Float? {
        val co2: Float?

        val start = listOffset + CO2_BASE

        val invalid = anyByteHavingInvalidValue(rawData, start, 2)

        if (invalid) {
            co2 = null
        } else {
            co2 = buildUInt16(rawData[start + 1], rawData[start+0]).toFloat()
        }

        return co2
    }
}
