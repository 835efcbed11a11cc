/*
 * Reports whether any of numberOfBytes consecutive bytes starting at offset equals 0xFF. It
 * returns at the first match and returns false when numberOfBytes is zero.
 */
@file:JvmName("HourInfoBlockKt")

package com.cymetor.instrumentapi.instrument.waveplus

internal fun anyByteHavingInvalidValue(rawData: RawArrayBuilder, offset: Int, numberOfBytes: Int): Boolean {
    for (i in 0 until numberOfBytes) {
        if (rawData.isInvalidValue(offset, i)) return true
    }
    return false
}

// 0xFF marks a value as not available
private fun RawArrayBuilder.isInvalidValue(offset: Int, index: Int) = get(offset + index) == 0xFF.toByte()
