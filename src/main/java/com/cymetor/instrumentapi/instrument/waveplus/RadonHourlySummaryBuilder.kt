/*
 * Decodes a block of ten hourly radon readings from raw bytes. Each pair of bytes becomes one
 * unsigned 16-bit value, and the whole summary is rejected if any pair fails validation.
 */
package com.cymetor.instrumentapi.instrument.waveplus

import com.cymetor.instrumentapi.util.buildUInt16

internal object RadonHourlySummaryBuilder {
    /**
     * Reads bytes 0 through 19 in pairs, in order, and returns null at the first pair flagged
     * invalid. For example, radon2 uses offset 4, checks bytes 4 and 5, and passes byte 5 first as
     * the high byte.
     */
    fun build(rawData: ArrayList<Byte>): RadonHourlySummary? {
        // Each hourly value is a little-endian UInt16 starting at the given offset
        fun anyInvalidItem(offset: Int) = anyByteHavingInvalidValue(rawData, offset, 2)
        val radon0 = if (anyInvalidItem(0)) return null else buildUInt16(rawData[1], rawData[0])
        val radon1 = if (anyInvalidItem(2)) return null else buildUInt16(rawData[3], rawData[2])
        val radon2 = if (anyInvalidItem(4)) return null else buildUInt16(rawData[5], rawData[4])
        val radon3 = if (anyInvalidItem(6)) return null else buildUInt16(rawData[7], rawData[6])
        val radon4 = if (anyInvalidItem(8)) return null else buildUInt16(rawData[9], rawData[8])
        val radon5 = if (anyInvalidItem(10)) return null else buildUInt16(rawData[11], rawData[10])
        val radon6 = if (anyInvalidItem(12)) return null else buildUInt16(rawData[13], rawData[12])
        val radon7 = if (anyInvalidItem(14)) return null else buildUInt16(rawData[15], rawData[14])
        val radon8 = if (anyInvalidItem(16)) return null else buildUInt16(rawData[17], rawData[16])
        val radon9 = if (anyInvalidItem(18)) return null else buildUInt16(rawData[19], rawData[18])

        // Only reached when all ten pairs passed the check, so the summary never holds a partial
        // set of readings.
        return RadonHourlySummary(
            radon0,
            radon1,
            radon2,
            radon3,
            radon4,
            radon5,
            radon6,
            radon7,
            radon8,
            radon9
        )
    }
}
