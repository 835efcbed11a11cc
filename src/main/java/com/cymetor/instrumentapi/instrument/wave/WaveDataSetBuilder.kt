/*
 * Gathers the sample packets of a historic data set, which arrive as ASR notifications, into
 * per-sensor tables and turns them into time-stamped sample cross sections in historicData.
 * Callers feed notifications to appendAsrNotification, call finishReadingForSensor to unpack one
 * sensor's packets into 16-bit raw records, and finally call finishReadingForDataSet to join
 * records by number and empty the tables. Sensor indices 0 to 4 select radon, ambient light,
 * long-term radon, temperature and humidity, and other indices are ignored. baseTime must come
 * from a notification carrying a base time before the set is finished.
 */
package com.cymetor.instrumentapi.instrument.wave

import com.cymetor.deviceio.bleio.DeviceDataTypes.ASRNotification
import com.cymetor.instrumentapi.instrument.HistoricData
import com.cymetor.instrumentapi.instrument.conversion.SensorRecordValueFormatter
import com.cymetor.instrumentapi.instrumentops.getsensorvalues.RecordType
import com.cymetor.instrumentapi.instrumentops.getsensorvalues.SensorRecord
import com.cymetor.instrumentapi.util.InstrumentDefines

import java.util.Date
import java.util.TreeMap

class WaveDataSetBuilder {
    companion object {}

    /**
     * Set only by a notification that carries a base time. It is read in finishReadingForDataSet
     * whenever radon records exist, and reading it before it is set throws
     * UninitializedPropertyAccessException.
     */
    lateinit var baseTime: Date
    private var dataSetIndex: Int = 0
    /**
     * clear() does not empty this, so cross sections from successive data sets accumulate here,
     * keyed by timestamp.
     */
    val historicData: HistoricData = HistoricData()

    /**
     * Packets are keyed by record sequence number, so a TreeMap iterates them in ascending order.
     * A packet repeating a sequence number replaces the earlier one.
     */
    private var radonBytePackets = TreeMap<Int, ByteArray>()
    private val longTermRadonBytePackets = TreeMap<Int, ByteArray>()
    private var temperatureBytePackets = TreeMap<Int, ByteArray>()
    private var humidityBytePackets = TreeMap<Int, ByteArray>()
    private var alsBytePackets = TreeMap<Int, ByteArray>()

    /**
     * Raw 16-bit records are keyed by record number. The five tables are later joined on that
     * number.
     */
    private var rawRadonRecords = TreeMap<Int, Int>()
    private var rawLongTermRadonRecords = TreeMap<Int, Int>()
    private var rawTemperatureRecords = TreeMap<Int, Int>()
    private var rawHumidityRecords = TreeMap<Int, Int>()
    private var rawALSRecords = TreeMap<Int, Int>()



    fun appendAsrNotification(notification: ASRNotification) {
        // A single notification can carry both a base time and samples. The metadata is stored
        // first.
        if (notification.hasBaseTime()) {
            setDataSetMetaData(notification)
        }
        if (hasSamples(notification)) {
            appendSamplePacketToSensorArray(notification)
        }
    }

    private fun setDataSetMetaData(notification: ASRNotification) {
        baseTime = notification.baseTime
        dataSetIndex = notification.dataSetIndex.toInt()
    }

    private fun appendSamplePacketToSensorArray(notification: ASRNotification) {
        when (notification.sensorIndex) {
            0.toByte() -> radonBytePackets[notification.recordSequenceNumber] = notification.sensorSamples
            1.toByte() -> alsBytePackets[notification.recordSequenceNumber] = notification.sensorSamples
            2.toByte() -> longTermRadonBytePackets[notification.recordSequenceNumber] = notification.sensorSamples
            3.toByte() -> temperatureBytePackets[notification.recordSequenceNumber] = notification.sensorSamples
            4.toByte() -> humidityBytePackets[notification.recordSequenceNumber] = notification.sensorSamples
        }
    }

    // A set 0x10 flag marks a notification without sample data
    private fun hasSamples(notification: ASRNotification) =
        (notification.flags.toInt() and 0x10) == 0

    /**
     * Only the sensor named here is unpacked. A sensor whose packets are never finished keeps an
     * empty record table, and its lookups in finishReadingForDataSet return null.
     */
    fun finishReadingForSensor(sensorIndex: Byte) {
        when (sensorIndex) {
            0.toByte() -> parseRadonPacketsIntoRecordList()
            1.toByte() -> parseALSPacketsIntoRecordList()
            2.toByte() -> parseLtRadonPacketsIntoRecordList()
            3.toByte() -> parseTemperaturePacketsIntoRecordList()
            4.toByte() -> parseHumidityPacketsIntoRecordList()
        }
    }

    private fun parseALSPacketsIntoRecordList() {
        rawALSRecords = parsePacketsIntoRecordList(alsBytePackets.entries)
    }

    private fun parseRadonPacketsIntoRecordList() {
        rawRadonRecords = parsePacketsIntoRecordList(radonBytePackets.entries)
    }

    private fun parseLtRadonPacketsIntoRecordList() {
        rawLongTermRadonRecords = parsePacketsIntoRecordList(longTermRadonBytePackets.entries)
    }

    private fun parseHumidityPacketsIntoRecordList() {
        rawHumidityRecords = parsePacketsIntoRecordList(humidityBytePackets.entries)
    }

    private fun parseTemperaturePacketsIntoRecordList() {
        rawTemperatureRecords = parsePacketsIntoRecordList(temperatureBytePackets.entries)
    }

    private fun parsePacketsIntoRecordList(packets: Set<Map.Entry<Int, ByteArray>>): TreeMap<Int, Int> {
        val recordList = TreeMap<Int, Int>()
        packets.forEach { packetEntry ->
            putPacketInList(recordList, packetEntry)
        }
        return recordList
    }

    // Each packet holds consecutive two-byte records, numbered from the packet's sequence number
    private fun putPacketInList(recordList: TreeMap<Int, Int>, anEntry: Map.Entry<Int, ByteArray>): TreeMap<Int, Int> {
        // For example, a six-byte packet with key 10 yields records 10, 11 and 12. A later packet
        // whose range overlaps overwrites those record numbers, because packets are visited in
        // ascending key order.
        var key = anEntry.key
        val packet = anEntry.value
        var byte = 0
        // Steps two bytes at a time and reads packet[byte + 1], so each packet is expected to hold
        // an even number of bytes.
        while (byte < packet.size) {
            recordList[key++] = buildIntFromTwoBytesAtPosition(packet, byte)
            byte += 2
        }
        return recordList
    }

    /**
     * The byte at byte + 1 is passed as the first argument and the byte at byte as the second.
     */
    private fun buildIntFromTwoBytesAtPosition(packet: ByteArray, byte: Int) = InstrumentDefines.BUILD_UINT16(
        packet[byte + 1], packet[byte]
    )

    /**
     * Empties both packet and record tables. It leaves baseTime, dataSetIndex and historicData
     * untouched, so a later set without a base-time notification reuses the previous base time.
     */
    private fun clear() {
        rawRadonRecords.clear()
        rawLongTermRadonRecords.clear()
        rawTemperatureRecords.clear()
        rawHumidityRecords.clear()
        rawALSRecords.clear()
        radonBytePackets.clear()
        longTermRadonBytePackets.clear()
        temperatureBytePackets.clear()
        humidityBytePackets.clear()
        alsBytePackets.clear()
    }

    fun finishReadingForDataSet() {
        val valueFormatter = SensorRecordValueFormatter()
        // Radon record numbers drive the join. A record number present only in another sensor's
        // table produces no cross section.
        rawRadonRecords.keys.forEach { recordNumber ->
            val sampleList =  arrayListOf<SensorRecord>()
            sampleList.add(SensorRecord(RecordType.RADON_24H_AVG, rawRadonRecords[recordNumber]?.toFloat() ?: -1F))
            // A missing long-term radon record becomes -1F. The other sensors pass a possibly null
            // raw value straight to the formatter.
            sampleList.add(SensorRecord(RecordType.RADON_LT_AVERAGE, rawLongTermRadonRecords[recordNumber]?.toFloat() ?: -1F))
            sampleList.add(SensorRecord(RecordType.HUMIDITY, valueFormatter.rawHumidityToSI(rawHumidityRecords[recordNumber])))
            sampleList.add(SensorRecord(RecordType.TEMPERATURE_CELSIUS, valueFormatter.rawTemperatureToSI(rawTemperatureRecords[recordNumber])))
            sampleList.add(SensorRecord(RecordType.AMBIENT_LIGHT, valueFormatter.rawALSToALSOnly(rawALSRecords[recordNumber])))
            sampleList.add(SensorRecord(RecordType.HAND_WAVE_COUNT, valueFormatter.rawALSToWaves(rawALSRecords[recordNumber])))
            sampleList.add(SensorRecord(RecordType.ACCELEROMETER, valueFormatter.rawALSToZVector(rawALSRecords[recordNumber])))

            val crossSectionMetaData =
                HistoricData.CrossSectionMetaData(baseTime.time, dataSetIndex, recordNumber)
            // With baseTime at 0 ms, record 0 maps to 3,600,000 ms and record 2 to 10,800,000 ms.
            // A later set producing the same timestamp replaces the earlier cross section.
            historicData.samples[calcTimestamp(recordNumber)] =
                HistoricData.SampleCrossSection(calcTimestamp(recordNumber), sampleList, crossSectionMetaData)
        }
        clear()
    }

    // Records are one hour apart, the first one an hour after the base time
    internal fun calcTimestamp(recordNumber: Int) = baseTime.time + (recordNumber + 1L) * 60L * 60L * 1000L
}
