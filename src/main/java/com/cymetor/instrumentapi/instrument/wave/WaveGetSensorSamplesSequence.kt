/*
 * Reads hourly historic sensor samples from a Wave device over BLE for a date window, and converts
 * collected samples into app-level sample objects. readSensorValues first returns empty data if
 * the window starts within the last hour. Otherwise it asks the device how many datasets it holds,
 * then queries each dataset's base time and record count to pick the datasets and record ranges
 * that overlap the window. Finally it requests sensors 0 through 9 for each chosen range. Every
 * request goes through ASRACP's blocking write, and replies arrive as ASR characteristic
 * notifications, so a temporary GATT observer is registered before each request and removed after
 * it.
 */
package com.cymetor.instrumentapi.instrument.wave

import android.bluetooth.BluetoothGattCharacteristic

import com.cymetor.deviceio.bleio.DeviceDataTypes
import com.cymetor.deviceio.bleio.DeviceWaveASRACPCommandBuilder
import com.cymetor.instrumentapi.fwutil.FwDate
import com.cymetor.instrumentapi.instrument.ASRACP
import com.cymetor.instrumentapi.instrument.HistoricData
import com.cymetor.instrumentapi.instrument.gatt.AtGattProfile
import com.cymetor.instrumentapi.instrument.gatt.CharacteristicChangedListener
import com.cymetor.instrumentapi.instrument.gatt.GattClient
import com.cymetor.instrumentapi.instrumentops.getsensorvalues.BtSample
import com.cymetor.instrumentapi.instrumentops.getsensorvalues.SampleMetaData
import com.cymetor.instrumentapi.instrumentops.getsensorvalues.SensorRecord
import com.cymetor.instrumentapi.util.hoursToMilliseconds
import com.cymetor.instrumentapi.util.TimeUtil
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Success

import java.util.Calendar
import java.util.Date
import java.util.UUID

class WaveGetSensorSamplesSequence(val gattClient: GattClient, val gattProfile: AtGattProfile) {

    /**
     * Describes one dataset to fetch: its device index, the base time of its record 0, and the
     * inclusive record range fromIndex..toIndex, where each index is one hour after the base time.
     */
    class DataSetInfo(val dataSetIndex:Int, val baseTime:Date, val fromIndex:Int, val toIndex:Int)

    fun readSensorValues(from: Date, to: Date): HistoricData {

        /**
         * Example: with the clock at 15:00, any from later than 14:00 returns an empty result
         * without touching the device.
         */
        if (hasNoNewSamples(from.time)) return HistoricData()

        val totalNumberOfSets = readDatasetCount()

        /**
         * If readDatasetCount fails it returns -1, so the range 0 until -1 is empty and no datasets are
         * read.
         */
        val dataSetsToReadFrom = findDataSetsToReadFrom(totalNumberOfSets, from, to)

        val resultDataSet: WaveDataSetBuilder = WaveDataSetBuilder()

        /**
         * Datasets are read in the order findDataSetsToReadFrom found them, and all of them feed
         * the same builder, whose historicData is returned.
         */
        dataSetsToReadFrom.forEach { datasetToReadFrom ->
            readSamplesFromDataSet(datasetToReadFrom, resultDataSet)
        }

        return resultDataSet.historicData
    }

    /**
     * True when from is less than one hour before the current time, or in the future.
     */
    private fun hasNoNewSamples(from: Long) =
        System.currentTimeMillis() - 1L.hoursToMilliseconds() < from

    private fun readSamplesFromDataSet(datasetToReadFrom: DataSetInfo, waveDataSet: WaveDataSetBuilder) {
        (0..9).forEach { sensorIndex -> readSensorIndexFromDataSet(sensorIndex, datasetToReadFrom, waveDataSet) }
        // Called once after all ten sensor reads, so the builder can close out this dataset before
        // the next one starts.
        waveDataSet.finishReadingForDataSet()
    }

    private fun readSensorIndexFromDataSet(sensorIndex: Int, datasetToReadFrom: DataSetInfo, waveDataSet: WaveDataSetBuilder) {
        val sensorIndexB = sensorIndex.toByte()
        val asrCommand = DeviceWaveASRACPCommandBuilder.buildASRACPCommandFormatA(
            1, // "Get sensor values"
            4, // "with base time"
            15,
            sensorIndexB,
            datasetToReadFrom.dataSetIndex.toByte(),
            datasetToReadFrom.fromIndex,
            datasetToReadFrom.toIndex
        )
        // The observer must be registered before the write, because notifications arrive while
        // writeBlockingUntilResponse waits; only notifications from the ASR characteristic are
        // passed to the builder.
        val gattObserver = object : CharacteristicChangedListener(UUID.randomUUID()) {
            override fun onCharacteristicChanged(characteristic: BluetoothGattCharacteristic) {
                if (characteristic.uuid != gattProfile.asrCharUUID) return

                val asrNotification = DeviceDataTypes.ASRNotification(characteristic.value)
                waveDataSet.appendAsrNotification(asrNotification)
            }
        }
        gattClient.addGattObserver(gattObserver)

        ASRACP(gattClient, gattProfile).writeBlockingUntilResponse(asrCommand)

        // Remove asr event observer
        gattClient.removeGattObserver(gattObserver)
        // Runs after the observer is removed, so no further notifications for this sensor reach
        // the builder once the sensor is finished.
        waveDataSet.finishReadingForSensor(sensorIndexB)
    }

    private fun findDataSetsToReadFrom(totNumSets: Int, fromDate: Date, toDate: Date): ArrayList<DataSetInfo> {
        val dataSetsToReadFrom = ArrayList<DataSetInfo>()

        // Decide the range of datasets we want to obtain sensor values from
        // * one dataset is added to the list to be read into from the newest to oldest
        // * if some dataset is read that falls within the filter start date, the repetition of reading datasets in ended
        (0 until totNumSets).forEach { index ->
            val datasetBaseTime = readBaseTimeForDataSet(index) ?:  return@forEach

            // A dataset whose base time is after toDate is skipped, and so is one whose base time
            // could not be read.
            if (datasetBaseTime.after(toDate)) return@forEach

            addDataSetToReadFrom(datasetBaseTime, fromDate, toDate, index, dataSetsToReadFrom)

            // The return inside forEach exits the whole function, so once a dataset starting
            // before fromDate has been handled, no later index is queried.
            if (datasetBaseTime.before(fromDate)) return dataSetsToReadFrom // No need to read older datasets.

        }

        return dataSetsToReadFrom
    }

    private fun addDataSetToReadFrom(datasetBaseTime: Date, fromDate: Date, toDate: Date, index: Int, dataSetsToReadFrom: ArrayList<DataSetInfo>) {
        var lastIndex: Int
        var firstIndex: Int

        val totNumOfRecordsInSet = countRecordsInDataSet(index)

        firstIndex = 0
        lastIndex = totNumOfRecordsInSet - 1

        // A dataset starting before fromDate gets a later first index,
        // and every dataset gets an earlier last index.
        if (datasetBaseTime.before(fromDate)) {
            // * if base time is less than waveLaunchDate, skip the entire dataset
            if (datasetBaseTime.before(waveLaunchDate())) return
            // * if base time for dataset + totNumOfRecordsInSet less than filter from date, skip the entire dataset
            if (fromDate.after(datasetEndTime(datasetBaseTime, totNumOfRecordsInSet))) return

            // Record i covers base + i hours to base + i + 1 hours; example: base 10:00 and
            // fromDate 12:30 give firstIndex 2, since 11:00 and 12:00 are before 12:30 and 13:00
            // is not.
            while (indexIsBelowLowerBound(firstIndex, fromDate, datasetBaseTime))
                firstIndex++

            while (indexIsAboveUpperBound(lastIndex, toDate, datasetBaseTime))
                lastIndex--

        } else {

            // Example: base 10:00, 10 records and toDate 14:30 make lastIndex drop from 9 to 4,
            // the first record whose start (14:00) is not after toDate; the loop never takes it
            // below 0.
            while (indexIsAboveUpperBound(lastIndex, toDate, datasetBaseTime))
                lastIndex--
        }

        dataSetsToReadFrom.add(DataSetInfo(index, datasetBaseTime, firstIndex, lastIndex))
    }

    /**
     * End of the last record at one hour per record: base 10:00 with 5 records ends at 15:00.
     */
    private fun datasetEndTime(datasetBaseTime: Date, numRecords: Int) =
        Date(datasetBaseTime.time + numRecords * 3600L * 1000L)

    private fun indexIsBelowLowerBound(fromIndex: Int, fromDate: Date, datasetBaseTime: Date) =
        datasetBaseTime.time + (fromIndex + 1L) * 3600 * 1000 < fromDate.time

    private fun indexIsAboveUpperBound(toIndex: Int, toDate: Date, datasetBaseTime: Date) =
        toDate.time < (datasetBaseTime.time + toIndex * 3600L * 1000L) && toIndex > 0

    /**
     * Starts from the current date and time, then sets year 2017 and day-of-year 0; the default
     * lenient calendar rolls day 0 back to the last day of the previous year and keeps the current
     * time of day.
     */
    private fun waveLaunchDate()=
        Calendar.getInstance().let { calendar ->
            calendar.set(Calendar.YEAR, 2017)
            calendar.set(Calendar.DAY_OF_YEAR, 0)
            calendar.time
        }

    /**
     * Returns the device's dataset count capped at 8, or -1 if the request fails; example: a
     * reported count of 12 yields 8.
     */
    private fun readDatasetCount(): Int {
        val asrCommand = DeviceWaveASRACPCommandBuilder.buildASRACPCommandFormatA(
                4, // "Get number of datasets"
                1, // "without timestamps"
                15,
                14, 0, 0, 0)


        val asracpTry = ASRACP(gattClient, gattProfile).writeBlockingUntilResponse(asrCommand)



        return when (asracpTry) {
            is Failure -> -1
            is Success -> {
                val indication = DeviceDataTypes.ASRACPIndication(asracpTry.value)
                when {
                    8 >= indication.totalNumSets -> indication.totalNumSets.toInt()
                    else -> 8
                }
            }
        }
    }

    /**
     * Returns the record count of one dataset from the indication's numRecords, or -1 when the
     * request fails.
     */
    private fun countRecordsInDataSet(dataSetIndex: Int): Int {

        val asrCommand = DeviceWaveASRACPCommandBuilder.buildASRACPCommandFormatA(
            4,
            1,
            15,
            0,
            dataSetIndex.toByte(),
            0,
            0
        )

        val asracpTry = ASRACP(gattClient, gattProfile).writeBlockingUntilResponse(asrCommand)

        return when (asracpTry) {
            is Failure -> -1
            is Success -> {
                val indication = DeviceDataTypes.ASRACPIndication(asracpTry.value)
                indication.numRecords.toInt()
            }
        }
    }

    /**
     * Get the timestamp of the given dataset index
     * (the base time of all samples in the corresponding dataset)
     */
    private fun readBaseTimeForDataSet(dataSetIndex: Int): Date? {

        val asrCommand = DeviceWaveASRACPCommandBuilder.buildASRACPCommandFormatA(
            1, // "Get sensor values"
            5, // "with base time"
            15, 0, dataSetIndex.toByte(), 0, 0
        )
        // Set by the observer from the last ASR notification that carries a base time; it stays
        // null if none arrives, which makes findDataSetsToReadFrom skip the dataset.
        var baseTime: Date? = null

        val gattObserver = object : CharacteristicChangedListener(UUID.randomUUID()) {
            override fun onCharacteristicChanged(characteristic: BluetoothGattCharacteristic) {
                if (characteristic.uuid != gattProfile.asrCharUUID) return

                val asrNote = DeviceDataTypes.ASRNotification(characteristic.value)
                if (asrNote.hasBaseTime()) baseTime = asrNote.baseTime
            }
        }

        // It is enough to have this observer active just during the "getSensorValues" command
        gattClient.addGattObserver(gattObserver)
        ASRACP(gattClient, gattProfile).writeBlockingUntilResponse(asrCommand)
        gattClient.removeGattObserver(gattObserver)

        return baseTime
    }

    /**
     * Converts one sample cross-section into a BtSample and appends it to btSampleList; each
     * record becomes a SensorRecord with the same type and value.
     */
    internal fun makeAndAddSample(sample: HistoricData.SampleCrossSection, startupCount: Int, baseTime: Long, nameAndVersion: DeviceDataTypes.NameAndVersion, bleFwVersion: String?, batteryStatus: DeviceDataTypes.BatteryInfo, btSampleList: ArrayList<BtSample>) {

        // recordType, value
        val sampleDataArr = ArrayList<SensorRecord>(sample.recordList.count())

        sample.recordList.forEach { record ->

            sampleDataArr.add(SensorRecord(record.recordType, record.value))
        }

        val helloDate = Date(sample.timestamp)
        // baseTime goes through TimeUtil's conversion and is stored as its own metadata field,
        // beside the sample timestamp.
        val timeSeconds1970 = TimeUtil().secondsSince1904toDate1970(baseTime)
        val sampleId = generateSampleID(startupCount, sample)

        // The dataset offset (startupCount minus dataSetIndex) and the record number are stored
        // separately, and they match the two parts of the sample ID.
        val metaData = SampleMetaData(sampleId.toString(), helloDate, timeSeconds1970, null, false, false, false,
            0.0f, false, (startupCount -  sample.metaData.dataSetIndex), sample.metaData.recordNumber, bleFwVersion, FwDate(nameAndVersion.fwDate).dateString, null,
            batteryStatus.batPercent, batteryStatus.batteryMV, null)

        btSampleList.add(BtSample(Date(sample.timestamp), metaData, sampleDataArr))
    }

    private fun generateSampleID(startupCount: Int, sample: HistoricData.SampleCrossSection): Long {

        // Example: startupCount 12, dataSetIndex 2 and recordNumber 345 give 10 * 100000000 + 345
        // = 1000000345; IDs stay distinct only while record numbers are below 100000000.
        var result = (startupCount -  sample.metaData.dataSetIndex).toLong()

        // Dataset offset in the high digits, record number in the low digits
        result *= 100000000
        result += sample.metaData.recordNumber

        return result
    }
}
