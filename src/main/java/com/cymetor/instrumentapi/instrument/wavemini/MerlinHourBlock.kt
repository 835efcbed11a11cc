/*
 * Holds one decoded hour of instrument data: header fields, per-record sensor lists and a hex dump
 * of the raw bytes. addBlockToList asks MerlinBtSampleMaker for one sample per record index and
 * appends to the caller's list only the samples stamped after from.
 */
package com.cymetor.instrumentapi.instrument.wavemini

import com.cymetor.instrumentapi.instrumentops.getsensorvalues.BtSample
import com.cymetor.utilities.Log
import java.util.Date

class MerlinHourBlock(
        val metadata: Metadata,
        val recordData: RecordData,
        val debugData: String
) {
    fun addBlockToList(list: ArrayList<BtSample>, btSampleMaker: MerlinBtSampleMaker, merlinDatasetInfo: MerlinDatasetInfo, from: Date) {
        (0 until metadata.recordsInBlock).forEach { recordIndex ->
            val newSample = btSampleMaker.makeBtSample5Min(merlinDatasetInfo, this, recordIndex)
            Log.d(MerlinHourBlock::class.java.simpleName, "From time: $from, Block start date: ${Date(metadata.baseTime)}, sample timestamp: ${newSample.timestamp}")
            // A sample stamped exactly at from is rejected; only strictly later samples are added.
            if (from.before(newSample.timestamp)) {
                list.add(newSample)
                Log.d(MerlinHourBlock::class.java.simpleName, "ADDED")
            } else {
                Log.d(MerlinHourBlock::class.java.simpleName, "REJECTED")
            }
        }
    }

    class Metadata(
            val hourIndex: Int,
            val datasetNumber: Int,
            val baseTime: Long, // in millis
            val voltage: Int,
            val waveCount: Int,
            val recordsInBlock: Int
    )

    /**
     * Each list is indexed by record position in the block, with null where the raw value was the
     * all-0xFF marker.
     */
    class RecordData(
            val lightLevel: List<Int?>,
            val temperature: List<Float?>, // degrees Celsius
            val pressure: List<Float?>,
            val humidity: List<Float?>,
            val bsec_voc: List<Int?>
    )
}
