/*
 * Validates a 34-byte Merlin self check response and decodes it into a MerlinSelfCheckSummary for
 * a WAVE_MINI instrument. parseFromSelfCheckResult checks size, opcode and status first. It then
 * hands two 4-byte firmware slices to MerlinFwVersionInterpreter, extracts the flag word, and
 * reads uptime and system time while building the summary. In the 32-byte payload after the
 * header, uptime is at offsets 0–3, BLE firmware at 4–7, Sub1 firmware at 16–19, flags at 26–27
 * and system time at 28–31. Each multi-byte field is passed to its builder with the higher index
 * first, and any failure returns at once.
 */
package com.cymetor.instrumentapi.instrument.wavemini

import com.cymetor.core.entities.instrument.InstrumentType
import com.cymetor.instrumentapi.instrument.wavemini.MerlinSelfCheckSummary.Flag
import com.cymetor.instrumentapi.util.buildUInt16
import com.cymetor.instrumentapi.util.buildUInt32
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Success
import com.cymetor.utilities.Try

internal class MerlinSelfCheckSummaryParser() {
    // Merlin responses contain the opcode in the first byte, and a status byte in the second byte.
    // After those two bytes, the actual self check result starts.
    private val headerOffset = 2
    /**
     * Two header bytes plus a 32-byte payload, which covers exactly the highest index read below,
     * headerOffset + 31.
     */
    private val inputSizeWithHeader = headerOffset + 32

    fun parseFromSelfCheckResult(params: ByteArray): Try<MerlinSelfCheckSummary> {

        val validation = validateInput(params)
        // Validation has to come first because the extractors below read up to index 33 and would
        // throw on a shorter array.
        if (validation is Failure) return Failure(validation.e)
        val bleFwVersionParseResult = MerlinFwVersionInterpreter().interpret(
                getBleFwByteArray(params))
        if (bleFwVersionParseResult is Failure) return Failure(bleFwVersionParseResult.e)
        val sub1FwVersionParseResult = MerlinFwVersionInterpreter().interpret(
                getSub1FwByteArray(params))
        if (sub1FwVersionParseResult is Failure) return Failure(sub1FwVersionParseResult.e)
        val flags = getFlags(params)

        // The casts cannot fail, because each Failure case has already returned above.
        val selfCheckSummary = createSelfCheckSummary(
                params,
                bleFwVersionParseResult as Success,
                sub1FwVersionParseResult as Success,
                flags)

        return Success(selfCheckSummary)
    }

    private fun getFlags(params: ByteArray): Set<Flag> {
        // Payload byte 27 is the first argument and byte 26 the second. For example, with a
        // readMask of 0x0003, a flag word of 0x0001 does not report the flag, while 0x0003 or
        // 0x0007 does.
        val flagData = buildUInt16(params[headerOffset + 27], params[headerOffset + 26])
        // A flag is reported when every bit of its readMask is set in the 16-bit value.
        return Flag.values().filter { flag ->
            flag.readMask.and(flagData) == flag.readMask
        }.toSet()
    }

    private fun validateInput(params: ByteArray): Try<Unit> {
        // The size check runs first so that the reads of params[0] and params[1] below stay in
        // bounds.
        if (params.size != inputSizeWithHeader) {
            return Failure(MerlinErrorDirectory.malformedResponse("Wrong input size. Should be $inputSizeWithHeader, but was ${params.size}"))
        } else if (params[0] != 109.toByte()) {
            return Failure(makeWrongResponseError(params).e)
        } else if (params[1] != 0.toByte()) {
            return Failure(MerlinErrorDirectory.fromStatusCode(params[1], "Error when requesting self check."))
        }
        return Success(Unit)
    }

    private fun getBleFwByteArray(params: ByteArray) =
            byteArrayOf(
                    params[headerOffset + 7],
                    params[headerOffset + 6],
                    params[headerOffset + 5],
                    params[headerOffset + 4])

    private fun getSub1FwByteArray(params: ByteArray) =
            byteArrayOf(
                    params[headerOffset + 19],
                    params[headerOffset + 18],
                    params[headerOffset + 17],
                    params[headerOffset + 16])

    private fun createSelfCheckSummary(
            params: ByteArray,
            bleFwSuccess: Success<String>,
            sub1FwSusccess: Success<String>,
            flags: Set<Flag>
    ): MerlinSelfCheckSummary {

        return MerlinSelfCheckSummary(
                getUptime(params),
                InstrumentType.WAVE_MINI,
                bleFwSuccess.value,
                sub1FwSusccess.value,
            getSystemTimeByteArray(params),
                flags)
    }

    /**
     * @return Uptime in ms
     */
    private fun getUptime(params: ByteArray): Long {
        // The device value is multiplied by 1000 to give milliseconds; for example, four bytes
        // forming 3600 yield 3,600,000.
        return buildUInt32(params[headerOffset + 3], params[headerOffset + 2],
                params[headerOffset + 1], params[headerOffset + 0]) * 1_000L
    }

    /**
     * @return System time in ms
     */
    private fun getSystemTimeByteArray(params: ByteArray): Long {
            // Scaled to milliseconds the same way as getUptime, with payload byte 31 passed first.
            return buildUInt32(
                    params[headerOffset + 31],
                    params[headerOffset + 30],
                    params[headerOffset + 29],
                    params[headerOffset + 28]) * 1_000L
    }

    /**
     * Names the expected opcode 109 and the received first byte; validateInput takes .e from this
     * Failure and wraps it again.
     */
    private fun makeWrongResponseError(value: ByteArray): Failure<Throwable> {
        return Failure(MerlinErrorDirectory.opcodeMismatch(109.toByte(), value[0]))
    }
}
