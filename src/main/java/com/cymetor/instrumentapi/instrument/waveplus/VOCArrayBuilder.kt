/*
 * Turns a raw record into twelve VOC samples of 8 bytes each, starting at byte 104. A sample with
 * any flagged byte becomes null.
 */
package com.cymetor.instrumentapi.instrument.waveplus

import com.cymetor.instrumentapi.util.buildUInt16
import com.cymetor.instrumentapi.util.buildUInt32

internal object VOCArrayBuilder {

    const val VOC_BASE = 104

    internal fun build(rawData: ArrayList<Byte>): Array<SampleVOC?> {
        val sampleVOCs = ArrayList<SampleVOC?>(12)

        // vocIndex runs 0, 8, ..., 88, so the samples cover bytes 104 to 199.
        for (vocIndex in 0 until 96 step 8) {
            sampleVOCs.add(extractSampleVOC(rawData, vocIndex))
        }
        return sampleVOCs.toTypedArray()
    }

    private fun extractSampleVOC(rawData: ArrayList<Byte>, vocIndex: Int): SampleVOC? {
        val byteIdx = vocIndex + VOC_BASE

        return if (anyByteHavingInvalidValue(rawData, byteIdx, 8)) {
            null
        } else {
            // Only bytes 2-7 of each sample are read: level from 2-3 and resistance from 4-7, with
            // the higher offset passed first.
            SampleVOC(
                level = buildUInt16(rawData[byteIdx + 3], rawData[byteIdx + 2]),
                resistance = buildUInt32(rawData[byteIdx + 7], rawData[byteIdx + 6], rawData[byteIdx + 5], rawData[byteIdx + 4])
            )
        }
    }
}
