/*
 * Extends the hourly-block read of ReadSensorSampleSequence with one debug log line. The parent
 * does the actual read, and the same map comes back unchanged after the counts are logged.
 */
package com.cymetor.instrumentapi.instrument.waveplus

import com.cymetor.core.util.FirmwareImageType
import com.cymetor.instrumentapi.instrument.BtSampleMakerFactory
import com.cymetor.instrumentapi.instrument.gatt.AtGattProfile
import com.cymetor.instrumentapi.instrument.gatt.GattClient
import com.cymetor.utilities.Log
import java.util.Date

/**
 * Variant of [ReadSensorSampleSequence] that only adds logging of the read hourly blocks.
 */
class AnalyticsReadSensorSamplesSequence(
    gattClient: GattClient,
    gattProfile: AtGattProfile,
    fwVersions: HashMap<FirmwareImageType, String>,
    btSampleMakerFactory: BtSampleMakerFactory
) : ReadSensorSampleSequence(gattClient, gattProfile, fwVersions, btSampleMakerFactory) {

    companion object {
        private val TAG = AnalyticsReadSensorSamplesSequence::class.java.simpleName
    }

    override fun readHourlyBlocksFromInstrument(
        from: Date,
        to: Date,
        dataSetOffset: Int,
        dataSetInfo: DataSetInfo
    ) : Map<Int, HourInfoBlock> {
        // The result is keyed by Int, with one HourInfoBlock per entry, and is returned as is.
        val requestedHourIndices = super.readHourlyBlocksFromInstrument(from, to, dataSetOffset, dataSetInfo)

        val sampleIndexArray = requestedHourIndices.keys.toIntArray()
        val sampleAllIndices = requestedHourIndices.toList()
        // The first two logged sizes always match, because one counts the map's entries and the
        // other counts its keys.
        Log.d(TAG, "block indexes Good: ${sampleAllIndices.size}, indexes: ${sampleIndexArray.size} all:${sampleIndexes.size}")
        return requestedHourIndices
    }
}
