/*
 * Supplies the Wave Plus record layout to BtSampleMaker. For each slot it appends temperature,
 * humidity, pressure, CO2, both VOC values and light. Each hour it appends the radon values, the
 * same seven readings for the last slot, and input voltage. Unlike the WaveGen2 layout, it adds
 * pressure, CO2 and VOC records. Entries are only appended, so their order in the list follows
 * call order and the order of the lines below.
 */
package com.cymetor.instrumentapi.instrument

import com.cymetor.instrumentapi.instrument.waveplus.BtSampleMaker
import com.cymetor.instrumentapi.instrument.waveplus.DataSetInfo
import com.cymetor.instrumentapi.instrument.waveplus.HourInfoBlock
import com.cymetor.instrumentapi.instrumentops.getsensorvalues.RecordType
import com.cymetor.instrumentapi.instrumentops.getsensorvalues.SensorRecord

class WavePlusBtSampleMaker(dataSetInfo: DataSetInfo, bleFwVersion: String, mspFwVersion: String, sub1FwVersion: String)
    : BtSampleMaker(dataSetInfo, bleFwVersion, mspFwVersion,sub1FwVersion) {

    /**
     * Adds seven records per call. A null voc entry gives null level and resistance values instead
     * of failing, but an index out of range for any array throws.
     */
    override fun add5MinuteRecords(sensorRecords: ArrayList<SensorRecord>, block: HourInfoBlock, index: Int) {
        sensorRecords.add(SensorRecord(RecordType.TEMPERATURE_CELSIUS, block.temperature[index]))
        sensorRecords.add(SensorRecord(RecordType.HUMIDITY, block.humidity[index]))
        sensorRecords.add(SensorRecord(RecordType.PRESSURE_PASCAL, block.pressure[index]))
        sensorRecords.add(SensorRecord(RecordType.CO2, block.co2[index]))
        sensorRecords.add(SensorRecord(RecordType.VOC_LEVEL, block.voc[index]?.level))
        sensorRecords.add(SensorRecord(RecordType.VOC_RESISTANCE, block.voc[index]?.resistance))
        sensorRecords.add(SensorRecord(RecordType.AMBIENT_LIGHT, block.lightArray[index]))
    }

    /**
     * Slot 11 starts at minute 55 (11 × 5), so every per-slot array must hold at least twelve
     * entries. Each call adds 18 records: 10 radon, 7 slot readings and 1 voltage.
     */
    override fun addHourlyRecords(sensorRecordsHourly: ArrayList<SensorRecord>, block: HourInfoBlock) {
        // Radon is read through a nullable reference. A block with no radon still produces all ten
        // radon records, each with a null value, so positions in the list stay fixed.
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
        sensorRecordsHourly.add(SensorRecord(RecordType.PRESSURE_PASCAL, block.pressure[11]))
        sensorRecordsHourly.add(SensorRecord(RecordType.CO2, block.co2[11]))
        sensorRecordsHourly.add(SensorRecord(RecordType.VOC_LEVEL, block.voc[11]?.level))
        sensorRecordsHourly.add(SensorRecord(RecordType.VOC_RESISTANCE, block.voc[11]?.resistance))
        sensorRecordsHourly.add(SensorRecord(RecordType.AMBIENT_LIGHT, block.lightArray[11]))

        // Input voltage comes last, once per hour, after the slot readings.
        sensorRecordsHourly.add(SensorRecord(RecordType.V_IN, block.vIn))
    }
}
