/*
 * Turns a requested start time into the byte command that asks the instrument for stored samples,
 * choosing a whole-dataset, current-record or newest-hours request. The choice compares the start
 * time with the dataset base time from MerlinDatasetInfo and with the device clock, and every
 * command begins with the byte 0x01. Results are wrapped in Try, so a start time matching no
 * branch comes back as a Failure.
 */
package com.cymetor.instrumentapi.instrument.wavemini

import com.cymetor.instrumentapi.util.getByteFromUInt16
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Success
import com.cymetor.utilities.Try
import java.util.Date

class MerlinGetSamplesCommandCreator {
    /**
     * Branches are checked in order, so a start time equal to the base time takes the
     * whole-dataset path; the last branch is reached only when neither earlier comparison holds.
     */
    fun createCommand(from: Date, to: Date, dataSetOffset: Int, dataSetInfo: MerlinDatasetInfo): Try<ByteArray> {
        val datasetStart = Date(dataSetInfo.startTime)
        return when {
            // Anything starting at or before the dataset start fetches the whole dataset
            from.before(datasetStart) || from == datasetStart -> Success(makeGetAllRecordsCommand(dataSetOffset))
            from.after(datasetStart) ->
                when {
                    isLessThanFiveMinutesIntoPast(from) ->
                        Success(makeGetCurrentRecordCommand())
                    else ->
                        Success(makeNewestHoursCommand(from, datasetStart, dataSetOffset, dataSetInfo.hoursInDataset))
                }
            else -> makeFailureWithThrowable(from, dataSetInfo)
        }
    }

    private fun makeFailureWithThrowable(from: Date, dataSetInfo: MerlinDatasetInfo): Failure<ByteArray> {
        return Failure(MerlinErrorDirectory.genericFailure("No valid get GET RECORDS command matches the the requested range. Get records from: $from. Dataset basetime: ${Date(dataSetInfo.startTime)}"))
    }

    @Suppress("PrivatePropertyName")
    fun makeGetCurrentRecordCommand(): ByteArray {
        val GET_RECORDS_IDENTIFIER = 1.toByte()
        val GET_CURRENT_RECORD_IDENTIFIER = 4.toByte()
        return byteArrayOf(GET_RECORDS_IDENTIFIER, GET_CURRENT_RECORD_IDENTIFIER)
    }

    /**
     * Differences are in milliseconds, so 300000 is five minutes; a start time in the future gives
     * a negative difference and also counts as recent.
     */
    private fun isLessThanFiveMinutesIntoPast(from: Date) =
            Date().time - from.time < 300000

    @Suppress("PrivatePropertyName")
    private fun makeNewestHoursCommand(from: Date, baseTime: Date, dataSetOffset: Int, hoursInDataset: Int): ByteArray {
        // Steps i down while block i starts after from. With 10 hours in the
        // dataset and from 7.5 h after the base time, i stops at 7, so 3 hours are fetched.
        // Because from is after the base time, the loop ends by i = 0, so the count stays within
        // 0..hoursInDataset.
        var i = hoursInDataset
        while (hourBlockIsOnOrAboveLowerBound(i, from, baseTime)) i -= 1
        val hoursToFetch = hoursInDataset - i
        val GET_RECORDS_IDENTIFIER = 0x01.toByte()
        val GET_HOURS_IDENTIFIER = 0x02.toByte()
        // The dataset offset keeps only its low eight bits through toByte, and the hour count is
        // split into two bytes by getByteFromUInt16, index 0 first.
        return byteArrayOf(
                GET_RECORDS_IDENTIFIER,
                GET_HOURS_IDENTIFIER,
                dataSetOffset.toByte(),
                getByteFromUInt16(hoursToFetch, 0),
                getByteFromUInt16(hoursToFetch, 1)
        )
    }

    @Suppress("PrivatePropertyName")
    private fun hourBlockIsOnOrAboveLowerBound(fromIndex: Int, fromDate: Date, datasetBaseTime: Date): Boolean {
        // True only when the block starts strictly after fromDate, so a block starting exactly at
        // fromDate stops the loop.
        return fromDate.time - timeOfBlockStartAtIndex(datasetBaseTime, fromIndex) < 0L
    }

    @Suppress("PrivatePropertyName")
    private fun timeOfBlockStartAtIndex(datasetBaseTime: Date, fromIndex: Int): Long {
        val HOUR_IN_MILLIS = 3600000L
        // Int times Long is computed in Long, so large indexes do not overflow Int; index 3 gives
        // the base time plus 10800000 ms.
        return datasetBaseTime.time + (fromIndex * HOUR_IN_MILLIS)
    }

    /**
     * Three-byte request, 0x01 0x01 plus the low byte of the dataset offset, carrying no time
     * bound.
     */
    @Suppress("PrivatePropertyName")
    private fun makeGetAllRecordsCommand(dataSetOffset: Int) =
            byteArrayOf(
                    0x01.toByte(),
                    0x01.toByte(),
                    dataSetOffset.toByte()
            )
}
