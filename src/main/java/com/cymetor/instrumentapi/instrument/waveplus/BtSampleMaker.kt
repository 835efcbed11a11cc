/*
 * Abstract base that turns an HourInfoBlock into BtSamples: one hourly sample plus one per
 * 5-minute slot. Subclasses fill the sensor values through addHourlyRecords and add5MinuteRecords.
 * This class derives the timestamps and record counters from dataSetInfo.baseTime and the block
 * index, and stamps the firmware versions given at construction.
 */
package com.cymetor.instrumentapi.instrument.waveplus

import com.cymetor.instrumentapi.instrumentops.getsensorvalues.BtSample
import com.cymetor.instrumentapi.instrumentops.getsensorvalues.SampleMetaData
import com.cymetor.instrumentapi.instrumentops.getsensorvalues.SensorRecord
import com.cymetor.instrumentapi.util.calcWavePlusRecordNumber
import com.cymetor.instrumentapi.util.makeGriffinSampleId
import java.util.ArrayList
import java.util.Date

abstract class BtSampleMaker(private val dataSetInfo: DataSetInfo, private val bleFwVersion: String, private val mspFwVersion: String, private val sub1FwVersion: String) {

    /**
     * Only the hourly sample carries the block's battery voltage and debug info; the 5-minute
     * samples leave them out.
     */
    internal open fun makeHourlyBtSample(block: HourInfoBlock): BtSample {

        val sensorRecordsHourly: ArrayList<SensorRecord> = ArrayList()

        addHourlyRecords(sensorRecordsHourly, block)

        // For block.index 2 this is baseTime + 3 h, the end of that block's hour.
        val hourlyTimestamp = hourlyTimestamp(dataSetInfo.baseTime, block)

        val hourlyDate = Date(hourlyTimestamp)

        return BtSample(hourlyDate,
            SampleMetaData(
                makeGriffinSampleId(dataSetInfo.sessionId, dataSetInfo.dataSetNumber, calcWavePlusRecordNumber(block.index, 0)),
                hourlyDate,
                Date(dataSetInfo.baseTime),
                cycle = dataSetInfo.dataSetNumber,
                recordCounter = (block.index + 1) * 12 - 1,
                ccFwVersion = bleFwVersion,
                mspFwVersion = mspFwVersion,
                sub1FwVersion = sub1FwVersion,
                batteryVoltage = block.vIn,
                verbose = block.debugInfo),
            values = sensorRecordsHourly)
    }


    abstract fun addHourlyRecords(sensorRecordsHourly: ArrayList<SensorRecord>, block: HourInfoBlock)

    /**
     * Implementations append to the list they are given; index selects the 5-minute slot within
     * the block.
     */
    abstract fun add5MinuteRecords(sensorRecords: ArrayList<SensorRecord>, block: HourInfoBlock, index: Int)

    internal fun makeBtSample5Min(block : HourInfoBlock, index : Int): BtSample {

        val sensorRecords5Minute: ArrayList<SensorRecord> = ArrayList()

        add5MinuteRecords(sensorRecords5Minute, block, index)

        val timestamp5Min = make5MinuteTimestamp(block, index)


        return BtSample(timestamp5Min,
            SampleMetaData(
                makeGriffinSampleId(dataSetInfo.sessionId, dataSetInfo.dataSetNumber, calcWavePlusRecordNumber(block.index, index)),
                timestamp5Min,
                Date(dataSetInfo.baseTime),
                cycle = dataSetInfo.dataSetNumber,
                recordCounter = block.index * 12 + index,
                ccFwVersion = bleFwVersion,
                mspFwVersion = mspFwVersion,
                sub1FwVersion = sub1FwVersion),
            values = sensorRecords5Minute)
    }

    private fun make5MinuteTimestamp(block : HourInfoBlock, index : Int): Date {
        val hourly = hourlyTimestamp(dataSetInfo.baseTime, block)

        val normalizedHourly = hourly - 3_600_000L // Start time of the block

        // With block.index 2 and index 0, the block starts at baseTime + 2 h and the slot ends at
        // + 2 h 5 min. Index 11 lands exactly on the hourly timestamp.
        return Date(normalizedHourly + ((index + 1) * 5L * 60_000L))
    }

    private fun hourlyTimestamp(baseTime : Long, block : HourInfoBlock) : Long {
        return baseTime + ((block.index + 1L) * 3_600_000L) // Add one because these timestamps represents the end time of the block.
    }
}
