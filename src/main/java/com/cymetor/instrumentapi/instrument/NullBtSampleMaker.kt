/*
 * Fallback sample-maker used when the protocol type is not recognised. It passes its constructor
 * arguments to the base class, but its two record hooks leave the given lists untouched, so it
 * adds no 5-minute or hourly records.
 */
package com.cymetor.instrumentapi.instrument

import com.cymetor.instrumentapi.instrument.waveplus.BtSampleMaker
import com.cymetor.instrumentapi.instrument.waveplus.DataSetInfo
import com.cymetor.instrumentapi.instrument.waveplus.HourInfoBlock
import com.cymetor.instrumentapi.instrumentops.getsensorvalues.SensorRecord

import java.util.ArrayList

class NullBtSampleMaker(dataSetInfo: DataSetInfo,
                        bleFwVersion: String,
                        mspFwVersion: String,
                        sub1FwVersion: String) : BtSampleMaker(dataSetInfo, bleFwVersion, mspFwVersion, sub1FwVersion) {

    override fun add5MinuteRecords(sensorRecords: ArrayList<SensorRecord>, block: HourInfoBlock, index: Int) {
        //do nothing
    }

    override fun addHourlyRecords(sensorRecordsHourly: ArrayList<SensorRecord>, block: HourInfoBlock) {
        //do nothing
    }
}
