/*
 * Turns decoded hour blocks of instrument data into app samples. makeBtSample5Min builds one
 * sample for a single five-minute slot of a block. It combines the slot's sensor readings, a
 * timestamp offset from the block's base time, and metadata from both the block and the dataset
 * info. makeCurrentRecords reduces the newest slot of a block to a map of temperature, humidity
 * and VOC. Both rely on add5MinuteRecords, which reads every sensor series at the same slot index.
 */
package com.cymetor.instrumentapi.instrument.wavemini

import com.cymetor.instrumentapi.instrumentops.getsensorvalues.BtSample
import com.cymetor.instrumentapi.instrumentops.getsensorvalues.RecordType
import com.cymetor.instrumentapi.instrumentops.getsensorvalues.SampleMetaData
import com.cymetor.instrumentapi.instrumentops.getsensorvalues.SensorRecord
import com.cymetor.instrumentapi.util.calcWavePlusRecordNumber
import com.cymetor.instrumentapi.util.makeMerlinSampleId

import java.util.Date

class MerlinBtSampleMaker{

    companion object {
        /**
         * Index of the twelfth and last five-minute slot in an hour block; only that slot carries
         * the block's debug text.
         */
        private const val LAST_INDEX_IN_BLOCK = 11
    }

    /**
     * index is the slot within the block, 0 to 11; it selects the readings, offsets the timestamp
     * and, together with the block's hour index, forms both the sample id and the record counter.
     */
    fun makeBtSample5Min(merlinDatasetInfo: MerlinDatasetInfo, block: MerlinHourBlock, index: Int): BtSample {
            val records = ArrayList<SensorRecord>()
            add5MinuteRecords(records, block, index)
            val recordDate = make5MinuteTimestamp(block, index)
            val sampleId = makeMerlinSampleId(
                merlinDatasetInfo.randomId,
                merlinDatasetInfo.datasetIndex,
                calcWavePlusRecordNumber(block.metadata.hourIndex, index))

            val startTimeMillis = merlinDatasetInfo.startTime
            // With hourIndex 2 and index 5 the record counter is 2 * 12 + 5 = 29; proximityEvent
            // is true whenever the block counted any waves.
            val aSampleMetaData = SampleMetaData(
                sampleId,
                recordDate,
                basetime = Date(startTimeMillis),
                // 12 five-minute records per hour block
                recordCounter = block.metadata.hourIndex * 12 + index,
                proximityEvent = block.metadata.waveCount > 0,
                cycle = block.metadata.datasetNumber,
                ccFwVersion = merlinDatasetInfo.bleFwVersion,
                batteryVoltage = block.metadata.voltage,
                verbose = debugDataOrNull(index, block))
            return BtSample(recordDate, aSampleMetaData, records)
    }

    private fun debugDataOrNull(index: Int, block: MerlinHourBlock): String? {
        return if(index == LAST_INDEX_IN_BLOCK) block.debugData else null
    }

    fun makeCurrentRecords(block: MerlinHourBlock): HashMap<RecordType, Float?> {
        val records = ArrayList<SensorRecord>()
        // Assumes recordsInBlock is at least one; a block with 7 records reads slot 6.
        val latestLiveRecordIndex = block.metadata.recordsInBlock - 1
        add5MinuteRecords(records, block, latestLiveRecordIndex)
        return parseLatestRecordsIntoRecordMap(records)
    }

    /**
     * Keeps only temperature, humidity and VOC; light and pressure records are dropped, and a type
     * with no record gets no key.
     */
    private fun parseLatestRecordsIntoRecordMap(records: List<SensorRecord>): HashMap<RecordType, Float?> {
        val responseMap = HashMap<RecordType, Float?>()
        for(record in records) {
            when(record.recordType) {
                RecordType.TEMPERATURE_CELSIUS -> responseMap[RecordType.TEMPERATURE_CELSIUS] = record.value?.toFloat()
                RecordType.HUMIDITY -> responseMap[RecordType.HUMIDITY] = record.value?.toFloat()
                RecordType.VOC_LEVEL -> responseMap[RecordType.VOC_LEVEL] = record.value?.toFloat()
                else -> {}
            }
        }
        return responseMap
    }

    /**
     * Appends one record per series in the order light, VOC, temperature, humidity, pressure,
     * skipping null readings, so the list holds zero to five records.
     */
    private fun add5MinuteRecords(records: ArrayList<SensorRecord>, hourBlock: MerlinHourBlock, recordNumberInBlock: Int) {
        val lightLevel = hourBlock.recordData.lightLevel[recordNumberInBlock]
        if (lightLevel != null) {
            records.add(SensorRecord(RecordType.AMBIENT_LIGHT, lightLevel))
        }
        val vocLevel = hourBlock.recordData.bsec_voc[recordNumberInBlock]
        if (vocLevel != null) {
            records.add(SensorRecord(RecordType.VOC_LEVEL, vocLevel))
        }
        val temperatureCelsius = hourBlock.recordData.temperature[recordNumberInBlock]
        if (temperatureCelsius != null) {
            records.add(SensorRecord(RecordType.TEMPERATURE_CELSIUS, temperatureCelsius))
        }
        val humidityPercent = hourBlock.recordData.humidity[recordNumberInBlock]
        if (humidityPercent != null) {
            records.add(SensorRecord(RecordType.HUMIDITY, humidityPercent))
        }
        val pressurePascal = hourBlock.recordData.pressure[recordNumberInBlock]
        if (pressurePascal != null) {
            records.add(SensorRecord(RecordType.PRESSURE_PASCAL, pressurePascal))
        }
    }

    /**
     * Slot index times five minutes past the block's base time; e.g. index 3 gives baseTime +
     * 900000 ms.
     */
    private fun make5MinuteTimestamp(block: MerlinHourBlock, index: Int): Date {
        val number5MinBlock = index.toLong()
        val fiveMinutesMillis: Long = 5 * (60 * 1000)
        val timestampMillis = block.metadata.baseTime + number5MinBlock * fiveMinutesMillis
        return Date(timestampMillis)
    }
}
