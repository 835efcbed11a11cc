/*
 * Reads the instrument's clock as epoch milliseconds. It builds the read-clock command from the
 * firmware versions and writes it through ASRACP, blocking until a response arrives. The first
 * response byte picks between two layouts. A pass-through reply is 11 bytes and a direct reply is
 * 10 bytes; both carry a four-byte seconds count in their last four bytes, which is scaled to
 * milliseconds. A failure at any step comes back as a Failure and is never thrown.
 */
package com.cymetor.instrumentapi.instrument.waveplus

import com.cymetor.core.util.FirmwareImageType
import com.cymetor.instrumentapi.instrument.ASRACP
import com.cymetor.instrumentapi.instrument.PassThrough
import com.cymetor.instrumentapi.instrument.gatt.AtGattProfile
import com.cymetor.instrumentapi.instrument.gatt.GattClient
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Success
import com.cymetor.utilities.Try

import java.io.IOException
import java.util.HashMap

internal object GriffinClockReader {

    fun readInstrumentClock(gattClient: GattClient, gattProfile: AtGattProfile, fwVersions: HashMap<FirmwareImageType, String>): Try<Long> {
        // The read-clock command takes no request data, so null is passed.
        val readDeviceClockCmdResult = ReadInstrumentClockCmdFactory().getCommand(fwVersions, null)
        val readDeviceClockCmd = when (readDeviceClockCmdResult) {
            is Failure -> return Failure(readDeviceClockCmdResult.e)
            is Success -> readDeviceClockCmdResult.value
        }
        val acsracp = ASRACP(gattClient, gattProfile)
        // Transport failures are wrapped in an IOException that keeps the original as its cause.
        return when (val result = acsracp.writeBlockingUntilResponse(readDeviceClockCmd)) {
            is Failure -> Failure(IOException("ReadDeviceClock failed: ${result.e.message}", result.e))
            is Success -> validateAndParse(result.value)
        }
    }

    private fun validateAndParse(result: ByteArray): Try<Long> {
        if (result.isEmpty()) {
            return Failure(IOException("ReadDeviceClock failed. Unexpected response format (${result.size}, expected 10 or 11"))
        }
        // Only the pass-through flag or the GET_CURRENT_DATE opcode is accepted as a leading byte;
        // any other value is reported as a format failure.
        return when (result[0]) {
            ResultByteType.PASS_THROUGH.type -> validateAndParsePassThrough(result)
            ResultByteType.DEFAULT.type -> validateAndParseRegular(result)
            else -> Failure(IOException("ReadDeviceClock failed. Unexpected response format (${result.size}, expected 10 or 11"))
        }
    }

    private fun validateAndParseRegular(result: ByteArray): Try<Long> {
        if (result.size != 10) {
            return Failure(IOException("ReadDeviceClock failed. Unexpected value length (${result.size}, expected 10"))
        }
        // The seconds count sits in bytes 6 to 9 and is passed to buildUInt32 from byte 9 down to
        // byte 6.
        val secondsSince1970: Long = com.cymetor.instrumentapi.util.buildUInt32(result[9], result[8], result[7], result[6])
        return Success(secondsToMilliseconds(secondsSince1970))
    }

    private fun validateAndParsePassThrough(result: ByteArray): Try<Long> {
        if (result.size != 11) {
            return Failure(IOException("ReadDeviceClock failed. Unexpected value length (${result.size}, expected 11"))
        }
        // The pass-through layout has one extra leading byte, so the seconds field shifts to bytes
        // 7 to 10.
        val secondsSince1970 = com.cymetor.instrumentapi.util.buildUInt32(result[10], result[9], result[8], result[7])
        return Success(secondsToMilliseconds(secondsSince1970))
    }

    private fun secondsToMilliseconds(seconds: Long): Long {
        // For example, 1,600,000,000 s becomes 1,600,000,000,000 ms.
        return seconds * 1000
    }

    /**
     * Maps each accepted leading response byte to the parser for its layout.
     */
    private enum class ResultByteType(val type: Byte) {
        PASS_THROUGH(PassThrough.FLAG.code),
        DEFAULT(GriffinCmd.GET_CURRENT_DATE.code)
    }
}
