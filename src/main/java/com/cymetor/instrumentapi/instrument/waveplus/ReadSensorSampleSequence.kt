/*
 * Reads the instrument's stored sensor history over GATT and returns it as validated samples.
 * invoke runs a fixed sequence and reports progress after each step: a skip check, setting the
 * clock, reading the self-check summary, and reading the BLE and sub-1 GHz firmware versions. It
 * then picks the data sets that overlap [from, now] and reads their hour blocks, oldest data set
 * first. Hour blocks arrive as notifications while an ASRACP read command blocks, and a sample
 * maker chosen from the data set info and firmware versions converts them. A failure before the
 * data reading aborts with Failure; failures during the reading are only logged or reported.
 */
package com.cymetor.instrumentapi.instrument.waveplus

import android.bluetooth.BluetoothGattCharacteristic

import com.cymetor.core.util.FirmwareImageType
import com.cymetor.instrumentapi.instrument.ASRACP
import com.cymetor.instrumentapi.instrument.BtSampleMakerFactory
import com.cymetor.instrumentapi.instrument.conversion.SelfCheckSummaryParser
import com.cymetor.instrumentapi.instrument.gatt.AtGattProfile
import com.cymetor.instrumentapi.instrument.gatt.CharacteristicChangedListener
import com.cymetor.instrumentapi.instrument.gatt.GattClient
import com.cymetor.instrumentapi.instrument.waveplus.readfw.CCFwImageVersionReader
import com.cymetor.instrumentapi.instrument.waveplus.readfw.ExternalFlashImageVersionReader
import com.cymetor.instrumentapi.instrumentops.getsensorvalues.BtSample
import com.cymetor.instrumentapi.util.getLSB
import com.cymetor.instrumentapi.util.getMSB
import com.cymetor.instrumentapi.util.hoursToMilliseconds
import com.cymetor.reporting.Reporting
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Log
import com.cymetor.utilities.Success
import com.cymetor.utilities.Try

import java.util.Date
import java.util.TreeMap
import java.util.UUID

open class ReadSensorSampleSequence(
    val gattClient: GattClient,
    val gattProfile: AtGattProfile,
    val fwVersions: HashMap<FirmwareImageType, String>,
    private val btSampleMakerFactory: BtSampleMakerFactory
) {

    /**
     * Hour indexes of blocks built during the latest readHourlyBlocksFromInstrument call. It is
     * cleared at the start of each call, so after invoke it holds only the last data set read.
     */
    protected val sampleIndexes: MutableList<Int> = ArrayList()

    /**
     * progress receives (step, 5) for steps 0 through 5. A failure while setting the clock,
     * reading the self-check summary or reading the BLE version ends the call with that Failure. A
     * missing sub-1 GHz version only becomes an empty string.
     */
    operator fun invoke(from: Date, progress: ((i: Int, n: Int) -> Unit)? = null): Try<List<BtSample>> {
        // For example, with now at 10:00 and from at 9:15, 9:00 < 9:15 holds, so an empty list is
        // returned without contacting the instrument.
        if (hasNoNewSamples(from.getTime())) return Success(ArrayList())
        progress?.invoke(0, 5)
        val clockResult = SetClockSequence(gattClient, gattProfile, fwVersions).setAndCheckClockWasSet()
        if (clockResult is Failure) return Failure(clockResult.e)
        progress?.invoke(1, 5)
        val fwAndHwVersionsTry = getSelfCheckSummary()
        var fwAndHwVersions: SelfCheckSummary
        fwAndHwVersions = when (fwAndHwVersionsTry) {
            is Success -> fwAndHwVersionsTry.value
            is Failure -> return Failure(fwAndHwVersionsTry.e)
        }
        progress?.invoke(2, 5)
        val bleFwVersionTry = CCFwImageVersionReader(gattClient, gattProfile).invoke()
        val bleFwVersion = when (bleFwVersionTry) {
            is Success -> bleFwVersionTry.value
            is Failure -> return Failure(bleFwVersionTry.e)
        }
        val start = from
        // now is captured once, so data set selection and record reading share the same upper
        // bound.
        val now = Date(System.currentTimeMillis())
        val dataSetInfoMap: TreeMap<Int, DataSetInfo> = findDataSetsToReadFrom(start, now)
        progress?.invoke(3, 5)
        // The firmware version from the self-check summary is what is passed on as the MSP
        // version.
        val mspFwVersion = fwAndHwVersions.fwVersion

        val sub1FwVersion = getSub1Version(bleFwVersion)

        progress?.invoke(4, 5)
        val samples = readSensorDataFromInstrument(
            start, now, dataSetInfoMap, bleFwVersion, mspFwVersion, sub1FwVersion
        )
        progress?.invoke(5, 5)
        // The samples are filtered and reported against the original from date before they are
        // returned.
        return Success(BtSampleValidator(BadSampleReporterImpl()).filterOutAndReportBadSamples(from, samples))
    }

    /**
     * True when lastValidTimestamp is later than one hour before the current time.
     */
    private fun hasNoNewSamples(lastValidTimestamp: Long) =
        System.currentTimeMillis() - 1L.hoursToMilliseconds() < lastValidTimestamp

    /**
     * Sends the single-byte command through ASRACP, blocks until the reply arrives, and parses it.
     * A write failure is passed through unchanged.
     */
    private fun getSelfCheckSummary(): Try<SelfCheckSummary> = when (val res =
        ASRACP(gattClient, gattProfile).writeBlockingUntilResponse(byteArrayOf(0x6D))) {
        is Success -> SelfCheckSummaryParser().parse(res.value)
        is Failure -> Failure(res.e)
    }

    /**
     * A Failure or a null value from the reader both collapse to "", so this step never aborts the
     * sequence.
     */
    private fun getSub1Version(bleFwVersion: String): String {
        return when (val sub1FwVersionTry = ExternalFlashImageVersionReader(bleFwVersion, gattClient, gattProfile)
            .invoke(ExternalFlashImageVersionReader.Chip.SUB_1_GHZ)) {
            is Success -> sub1FwVersionTry.value
            is Failure -> null
        } ?: ""
    }


    /**
     * Walks the data sets in descending offset order. A data set that yields no hour blocks is
     * skipped before any sample maker is requested. Blocks are converted in the returned map's
     * iteration order, and the samples of each data set are appended in turn.
     */
    private fun readSensorDataFromInstrument(
        from: Date,
        until: Date,
        dataSetInfoMap: TreeMap<Int, DataSetInfo>,
        bleFwVersion: String,
        mspFwVersion: String,
        su1FwVersion: String
    ): ArrayList<BtSample> {

        val samples = ArrayList<BtSample>()
        // The TreeMap keys ascend, so reversing them puts the highest offset, the oldest data,
        // first: for example {0, 1, 2} becomes [2, 1, 0].
        val iDataSetToFetch = dataSetInfoMap.keys.reversed() // older first
        Log.d(TAG, "data sets to fetch $iDataSetToFetch")
        for (dataSet in iDataSetToFetch) {
            val dataSetInfo = dataSetInfoMap[dataSet] ?: continue
            val hourBlocks = readHourlyBlocksFromInstrument(from, until, dataSet, dataSetInfo)
            if (hourBlocks.isEmpty()) {
                continue
            }
            val sampleMaker = btSampleMakerFactory.getSampleMakerForProtocol(
                dataSetInfo, bleFwVersion, mspFwVersion, su1FwVersion
            )
            val newSamples = ArrayList<BtSample>()
            for (hourBlock in hourBlocks.values) {
                hourBlock.addBlockToList(newSamples, sampleMaker, from)
            }
            samples.addAll(newSamples)
        }
        return samples
    }

    /**
     * Reads the DataSetInfo at offsets 0, 1, 2 and onward until a set base time is at or before
     * fromDate. It keeps each set whose base time is at or before toDate. For example, with
     * fromDate 100 and base times 300, 200, 50, offsets 0 to 2 are read and all three are kept,
     * since 100 < 50 fails. A read failure is reported and stops the walk, and the sets found so
     * far are still returned.
     */
    private fun findDataSetsToReadFrom(fromDate: Date, toDate: Date): TreeMap<Int, DataSetInfo> {
        var offsetToRead: Byte = 0
        var earliestValidBaseTime = Long.MAX_VALUE
        val toReturn = TreeMap<Int, DataSetInfo>()
        // A start date in the future returns an empty map without reading anything.
        if (fromDate.after(Date())) {
            return toReturn
        }
        // Walk back through the data sets until one starts before fromDate
        while (fromDate.time < earliestValidBaseTime) {
            // The next offset is computed in byte arithmetic before the read; reportError
            // subtracts one from it to name the offset that failed.
            val nextOffset = (offsetToRead + 1).toByte()
            val result =
                ReadDataSetInfo.read(ReadDataSetInfo.ReadRequest(offsetToRead, gattClient, gattProfile, fwVersions))
            when (result) {
                is Success -> {
                    val dataSet = result.value
                    if (dataSet.baseTimeIsSet()) {
                        earliestValidBaseTime = dataSet.baseTime
                        if (toDate.time >= earliestValidBaseTime) {
                            toReturn[offsetToRead.toInt()] = dataSet
                        }
                    }
                    // The offset advances even when the base time is not set, so such a data set
                    // is skipped and the walk continues.
                    offsetToRead = nextOffset
                }
                is Failure -> {
                    reportError(nextOffset, earliestValidBaseTime, result)
                    break
                }
            }
        }
        return toReturn
    }

    /**
     * earliestValidBaseTime is still Long.MAX_VALUE in the message if no base time was read before
     * the failure.
     */
    private fun reportError(
        nextOffset: Byte,
        earliestValidBaseTime: Long,
        result: Failure<DataSetInfo>
    ) {
        Reporting.log(
            Exception(
                "Failed to read dataset info. Offset ${nextOffset - 1}/$earliestValidBaseTime", result.e
            )
        )
    }


    /**
     * Registers a listener and then writes the read command, which blocks until ASRACP responds.
     * Meanwhile, notifications on the ASR characteristic feed bytes to the builder. Each complete
     * block is stored by its hour index, so a repeated index replaces the map entry but is added
     * to sampleIndexes again. The result is empty when zero hours are needed or the command cannot
     * be built. A failed write is only logged, and any blocks already collected are returned.
     */
    protected open fun readHourlyBlocksFromInstrument(
        from: Date,
        to: Date,
        dataSetOffset: Int,
        dataSetInfo: DataSetInfo
    ): Map<Int, HourInfoBlock> {

        // Clearing here means sampleIndexes describes only this data set.
        sampleIndexes.clear()
        val hourInfoBlockBuilder = HourInfoBlockBuilder()
        val validHourBlocks = LinkedHashMap<Int, HourInfoBlock>()
        var totalBytesRead = 0
        val asracp = ASRACP(gattClient, gattProfile)
        val numberOfHoursToFetch = dataSetInfo.numberOfHoursInRange(from, to)
        if (numberOfHoursToFetch == 0) {
            Log.d(TAG, "Skipping reading 0 hours from datasetIndex $dataSetOffset")
            return validHourBlocks
        }
        val obsId = UUID.randomUUID()
        val asracpDoneObs = object : CharacteristicChangedListener(obsId) {
            override fun onCharacteristicChanged(characteristic: BluetoothGattCharacteristic) {
                if (characteristic.uuid == gattProfile.asrCharUUID) {
                    // Each data notification resets the ASRACP timeout, so a long transfer keeps
                    // the blocking write alive while data is still arriving.
                    asracp.resetTimeout()
                    totalBytesRead += characteristic.value.size
                    val quality = hourInfoBlockBuilder.appendAndCountMissingBytes(ArrayList(characteristic.value.asList()))
                    // A count of zero missing bytes means the current block is complete, so it is
                    // built and the builder moves on.
                    if (quality == 0) {
                        buildAndAddHourBlock()
                    }
                }

                if (characteristic.uuid == gattProfile.asracpCharUUID) {
                    Log.d(TAG, "ASRACP Changed")
                    // Removal on the ASRACP notification stops later data from being handled. The
                    // removal after the write covers the case where this notification never comes.
                    gattClient.removeGattObserver(this)
                }
            }

            fun buildAndAddHourBlock() {
                val result = hourInfoBlockBuilder.build()
                if (result is Success) {
                    val hourBlock = result.value
                    val hour = hourBlock.index
                    validHourBlocks[hour] = hourBlock
                    sampleIndexes.add(hour)
                    Log.d(TAG, "Hour blocks added ${validHourBlocks.size}")
                } else {
                    // A block that fails to build is reported and dropped, and reading continues
                    // with the next one.
                    Reporting.log((result as Failure).e)
                }
            }
        }

        when (val commandResult = getRecordsCommand(numberOfHoursToFetch, dataSetOffset, dataSetInfo)) {
            is Success -> {
                val readCommand = commandResult.value
                // The listener is added before the write so that notifications triggered by the
                // command are not missed.
                gattClient.addGattObserver(asracpDoneObs)

                when (val result = asracp.writeBlockingUntilResponse(readCommand)) {
                    is Failure -> logError(result.e)
                    is Success -> Unit
                }
                gattClient.removeGattObserver(asracpDoneObs)

                return validHourBlocks
            }
            is Failure -> {
                logError(commandResult.e)
                return mapOf()
            }
        }
    }

    private fun logError(asracpError: Throwable) {
        asracpError.printStackTrace()
        Log.e(
            TAG,
            "An error has occurred while reading records: ${asracpError.message}",
            asracpError
        )
    }

    /**
     * If the requested hours reach the record count, all records are requested; otherwise, records
     * younger than that many hours are requested. For example, with recordCount 48, a request for
     * 72 hours asks for all records, and a request for 5 hours asks for the last 5. A negative
     * hour count yields Failure.
     */
    private fun getRecordsCommand(
        hoursToGet: Int, dataSetOffset: Int, dataSetInfo: DataSetInfo
    ): Try<ByteArray> {
        if (hoursToGet >= dataSetInfo.recordCount) {
            val readCommand: ByteArray = buildReadTimeSeriesCommand(
                RangeCode.ALL_RECORDS, dataSetOffset.toByte(), 0, 0
            )
            Log.i(
                TAG,
                "Getting all records on dataset index $dataSetOffset, command: ${readCommand.str()}"
            )
            return Success(readCommand)
        } else {
            Log.d(TAG, "Hours to get: $hoursToGet")
            if (hoursToGet < 0) {
                Log.d(TAG, "Fetch samples error. Returning. Requested samples from $hoursToGet hours into the past.")
                return Failure(IllegalArgumentException("Requested samples from $hoursToGet hours into the past."))
            }
            val readCommand =
                buildReadTimeSeriesCommand(
                    RangeCode.ALL_RECORDS_YOUNGER_THAN_N_HOURS,
                    dataSetOffset.toByte(),
                    hoursToGet, 0
                )
            Log.i(
                TAG,
                "Getting all records younger than $hoursToGet on dataset index $dataSetOffset, command: ${readCommand.str()}"
            )
            return Success(readCommand)
        }
    }

    /**
     * Of these codes, this class only builds commands with ALL_RECORDS and
     * ALL_RECORDS_YOUNGER_THAN_N_HOURS.
     */
    enum class RangeCode {
        ALL_RECORDS,
        ALL_RECORDS_YOUNGER_THAN_N_HOURS,
        ALL_RECORDS_ABOVE,
        ALL_RECORDS_WITHIN,
        FIRST_RECORD,
        LAST_RECORD,
    }

    /**
     * Builds a 9-byte command: the op code, the range code byte, two zero bytes, the data set
     * index, then minIndex and maxIndex, each as LSB followed by MSB.
     */
    private fun buildReadTimeSeriesCommand(
        rangeCode: RangeCode,
        dataSetIndex: Byte,
        minIndex: Int,
        maxIndex: Int
    ): ByteArray {

        val readTimeSeriesCommand = byteArrayOf(
            1, // op code: report stored records
            rangeCode(rangeCode),
            0,
            0,
            dataSetIndex,
            minIndex.getLSB(),
            minIndex.getMSB(),
            maxIndex.getLSB(),
            maxIndex.getMSB()
        )
        Log.i(TAG, "Read time series command: ${readTimeSeriesCommand.str()}")
        return readTimeSeriesCommand
    }

    /**
     * The explicit mapping to 0x01 through 0x06 keeps the wire values fixed even if the enum
     * entries are reordered.
     */
    private fun rangeCode(rangeCode: RangeCode) =
        when (rangeCode) {
            RangeCode.ALL_RECORDS -> 0x01
            RangeCode.ALL_RECORDS_YOUNGER_THAN_N_HOURS -> 0x02
            RangeCode.ALL_RECORDS_ABOVE -> 0x03
            RangeCode.ALL_RECORDS_WITHIN -> 0x04
            RangeCode.FIRST_RECORD -> 0x05
            RangeCode.LAST_RECORD -> 0x06
        }.toByte()

    companion object {
        private val TAG = ReadSensorSampleSequence::class.java.simpleName
    }
}
