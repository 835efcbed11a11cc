/*
 * Holds one parsed hourly block: per-slot arrays for each sensor, the header bytes, a radon
 * summary and a hex dump. addBlockToList asks the BtSampleMaker for eleven 5-minute samples and
 * then the hourly sample. It appends only samples timestamped strictly after `from`, so a sample
 * exactly at `from` is skipped.
 */
package com.cymetor.instrumentapi.instrument.waveplus

import com.cymetor.instrumentapi.instrumentops.getsensorvalues.BtSample
import java.util.Date

class HourInfoBlock (
    val temperature: Array<Float?>,
    val humidity: Array<Float?>,
    val pressure: Array<Float?>,
    val co2: Array<Float?>,
    val voc: Array<SampleVOC?>,
    val lightArray: Array<Int?>,
    val flags: Byte,
    val dataset: Byte,
    val vIn: Int,
    val orientationAndWaves: Byte,
    val lastSlot: Byte,
    val index: Int,
    val radon: RadonHourlySummary?,
    val debugInfo: String
) {

    fun addBlockToList(list: ArrayList<BtSample>, btSampleMaker: BtSampleMaker, from: Date) {
        // Eleven 5-minute samples, followed by the hourly sample
        for (i in 0 until 11) {
            val s = btSampleMaker.makeBtSample5Min(this, i)
            if (from.before(s.timestamp)) list.add(s)
        }

        val s = btSampleMaker.makeHourlyBtSample(this)
        if (from.before(s.timestamp)) list.add(s)
    }
}
