/*
 * Supplies the WaveGen2 record layout to BtSampleMaker by overriding its two hooks. Neither hook
 * clears or replaces entries: both only append to the lists they are given, in a fixed order, and
 * each call adds a fixed number of records. The hourly hook repeats the last slot's readings after
 * the radon values and ends with input voltage.
 */
package com.cymetor.instrumentapi.instrument

import com.cymetor.instrumentapi.instrument.waveplus.BtSampleMaker
import com.cymetor.instrumentapi.instrument.waveplus.DataSetInfo
import com.cymetor.instrumentapi.instrument.waveplus.HourInfoBlock
import com.cymetor.instrumentapi.instrumentops.getsensorvalues.RecordType
import com.cymetor.instrumentapi.instrumentops.getsensorvalues.SensorRecord

/**
 * BtSampleMaker for WaveGen2.
 *
 * Records temperature, humidity and ambient light per 5-minute sample, and
 * adds the radon summary and input voltage to the hourly records.
 */
class Wave2BtSampleMaker(dataSetInfo: DataSetInfo, bleFwVersion: String, mspFwVersion: String, sub1FwVersion: String) :
    BtSampleMaker(dataSetInfo, bleFwVersion, mspFwVersion, sub1FwVersion) {

    /**
     * Adds three records for the slot at index. The index must be valid for temperature, humidity
     * and lightArray, or the array access throws.
     */
    override fun add5MinuteRecords(sensorRecords: ArrayList<SensorRecord>, block: HourInfoBlock, index: Int) {
        sensorRecords.add(SensorRecord(RecordType.TEMPERATURE_CELSIUS, block.temperature[index]))
        sensorRecords.add(SensorRecord(RecordType.HUMIDITY, block.humidity[index]))
        sensorRecords.add(SensorRecord(RecordType.AMBIENT_LIGHT, block.lightArray[index]))
    }

    /**
     * Reads slot 11 directly, so temperature, humidity and lightArray must each hold at least
     * twelve entries. Each call adds 14 records: 10 radon, 3 slot readings and 1 voltage.
     */
    override fun addHourlyRecords(sensorRecordsHourly: ArrayList<SensorRecord>, block: HourInfoBlock) {
        // When radon is null, each of the ten radon records is still added, with a null value.
        // This keeps the hourly list the same length and order whether or not radon data is
        // present.
        sensorRecordsHourly.add(SensorRecord(RecordType.HCTS_Bk, block.radon?.hcts_Bk))
        sensorRecordsHourly.add(SensorRecord(RecordType.HCTS_Rn222L, block.radon?.hcts_Rn222L))
        sensorRecordsHourly.add(SensorRecord(RecordType.HCTS_Rn222H, block.radon?.hcts_Rn222H))
        sensorRecordsHourly.add(SensorRecord(RecordType.HCTS_SA, block.radon?.hcts_SA))
        sensorRecordsHourly.add(SensorRecord(RecordType.HCTS_Po21xL, block.radon?.hcts_Po21xL))
        sensorRecordsHourly.add(SensorRecord(RecordType.HCTS_Po21xH, block.radon?.hcts_Po21xH))
        sensorRecordsHourly.add(SensorRecord(RecordType.HCTS_COMPERATOR, block.radon?.hcts_comparator))
        sensorRecordsHourly.add(SensorRecord(RecordType.HCTS_PROCESSED, block.radon?.hcts_processed))
        sensorRecordsHourly.add(SensorRecord(RecordType.RADON_24H_AVG, block.radon?.concSTA))
        sensorRecordsHourly.add(SensorRecord(RecordType.RADON_LT_AVERAGE, block.radon?.concLTA))

        // Measurements from 55-60 minutes
        sensorRecordsHourly.add(SensorRecord(RecordType.TEMPERATURE_CELSIUS, block.temperature[11]))
        sensorRecordsHourly.add(SensorRecord(RecordType.HUMIDITY, block.humidity[11]))
        sensorRecordsHourly.add(SensorRecord(RecordType.AMBIENT_LIGHT, block.lightArray[11]))

        // Input voltage is added once per hour, as the final record.
        sensorRecordsHourly.add(SensorRecord(RecordType.V_IN, block.vIn))
    }
}
