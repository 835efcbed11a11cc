/*
 * Parses the device's reply to a dataset-info request into DataSetInfo. checkFormatAndRemoveHeader
 * rejects error codes and unknown headers, then copies the 10 payload bytes into a new array.
 * invoke reads that array as base time (bytes 0-3), dataset number (4), session id (5), record
 * count (6-7) and slot count (8-9).
 */
package com.cymetor.instrumentapi.instrument.waveplus

import com.cymetor.instrumentapi.instrument.PassThrough
import com.cymetor.instrumentapi.util.buildUInt16
import com.cymetor.instrumentapi.util.buildUInt32
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Success
import com.cymetor.utilities.Try
import java.io.IOException

class ToDataSetInfo {
    /**
     * This is not declared operator, so callers must call invoke by name.
     */
    fun invoke(params: ByteArray): Try<DataSetInfo> {
        return when (val formatCheck = checkFormatAndRemoveHeader(params)) {
            is Success -> Success(
                DataSetInfo(
                baseTime = extractBaseTime(formatCheck.value),
                dataSetNumber = formatCheck.value[4].toInt(),
                sessionId = formatCheck.value[5].toInt(),
                recordCount = buildUInt16(formatCheck.value[7], formatCheck.value[6]),
                slotCount = buildUInt16(formatCheck.value[9], formatCheck.value[8])
            ))

            is Failure -> Failure(formatCheck.e)
        }
    }

    private fun extractBaseTime(params: ByteArray): Long {
        val secondsSinceInstrumentStart: Long
        // All four bytes 0xFF mean no time is set, so the base time becomes 0. Any other pattern
        // is built as a 32-bit value.
        if (params[0] == INVALID_FLAG && params[1] == INVALID_FLAG && params[2] == INVALID_FLAG && params[3] == INVALID_FLAG) {
            secondsSinceInstrumentStart = 0
        } else {
            secondsSinceInstrumentStart = buildUInt32(params[3], params[2], params[1], params[0])
        }
        // Example: 120 seconds becomes 120000 milliseconds.
        return secondsToMillis(secondsSinceInstrumentStart)
    }

    private fun checkFormatAndRemoveHeader(params: ByteArray): Try<ByteArray> {
        val strippedArray = ByteArray(10)

        try {
            // Byte 1 carries the status, and any non-zero value fails before the header is
            // inspected.
            if (params[1] != 0.toByte()) return Failure(IOException("Read dataset info failed with ASRACP error code ${params[1]}"))

            // Pass-through replies carry the payload at offset 3 and regular ones at offset 2;
            // both copy exactly 10 bytes.
            if (isPassThrough(params)) {
                stripPassThroughHeaderAndReserveBytes(params, strippedArray)
            } else if (params[0] == GriffinCmd.DATA_SET_INFO.code) {
                stripRegularHeaderAndReserveBytes(params, strippedArray)
            } else {
                return Failure(Exception())
            }
            // A payload of ten 0xFF bytes is treated as no dataset and fails.
            if (representsNull(strippedArray)) {
                return Failure(Exception())
            }
        } catch (oobExc: IndexOutOfBoundsException) {
            return Failure(oobExc)
        }
        return Success(strippedArray)
    }

    private fun isPassThrough(params: ByteArray) =
        params[0] == PassThrough.FLAG.code && params[2] == PassThrough.GET_DATASET_INFO.code

    private fun stripPassThroughHeaderAndReserveBytes(params: ByteArray, strippedArray: ByteArray) {
        System.arraycopy(params, 3, strippedArray, 0, 10)
    }

    private fun stripRegularHeaderAndReserveBytes(params: ByteArray, strippedArray: ByteArray) {
        System.arraycopy(params, 2, strippedArray, 0, 10)
    }

    private fun representsNull(strippedArray: ByteArray) = strippedArray.all { it == INVALID_FLAG }

    private fun secondsToMillis(secondsSinceInstrumentStart: Long): Long {
        return secondsSinceInstrumentStart * 1000
    }

    companion object {
        private const val INVALID_FLAG: Byte = 0xFF.toByte()
    }
}
