/*
 * Checks a self check response, then builds a SelfCheckSummary from its uptime, device type and
 * firmware version fields. Validation runs first, so every later index read (up to byte 9) is in
 * range. Any failure, whether from validation or from FwVersionInterpreter, comes back as a
 * Failure rather than being thrown. Byte 7 is never read.
 */
package com.cymetor.instrumentapi.instrument.conversion

import com.cymetor.core.entities.instrument.InstrumentType
import com.cymetor.core.util.FirmwareImageType
import com.cymetor.instrumentapi.instrument.waveplus.SelfCheckSummary
import com.cymetor.instrumentapi.instrument.waveplus.readfw.FwVersionInterpreter
import com.cymetor.instrumentapi.util.buildUInt32
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Success
import com.cymetor.utilities.Try

/**
 * Parses a self check response.
 *
 * Byte 0: opcode (0x6d), byte 1: response code, bytes 2-5: uptime,
 * byte 6: device type, bytes 8-9: firmware version.
 */
class SelfCheckSummaryParser {

    fun parse(params: ByteArray): Try<SelfCheckSummary> {
        val validation = validate(params)
        if (validation is Failure) {
            // Re-wrapped because validation is a Try<Unit> while parse returns a
            // Try<SelfCheckSummary>.
            return Failure(validation.e)
        }

        // Bytes 9 and 8 are handed over in that order, byte 9 first, and interpreted as an MSP
        // image version.
        val fwVersionTry = FwVersionInterpreter().interpret(byteArrayOf(params[9], params[8]), FirmwareImageType.MSP)
        return when (fwVersionTry) {
            is Failure -> Failure(fwVersionTry.e)
            is Success -> Success(
                SelfCheckSummary(
                    parseUptime(params),
                    parseInstrumentType(params),
                    fwVersionTry.value
                )
            )
        }
    }

    /**
     * buildUInt32 receives bytes 5 down to 2, so byte 5 is passed first, and the result is held in
     * a Long.
     */
    private fun parseUptime(params: ByteArray): Long = buildUInt32(params[5], params[4], params[3], params[2])

    /**
     * Any byte other than 0x00, 0x01 or 0x02, including DEVICE_TYPE_WAVE_MINI (0x03), falls to the
     * else branch and maps to UNKNOWN.
     */
    private fun parseInstrumentType(params: ByteArray): InstrumentType =
        when (params[6]) {
            DEVICE_TYPE_UNKNOWN -> InstrumentType.UNKNOWN
            DEVICE_TYPE_WAVE_PLUS -> InstrumentType.WAVE_PLUS
            DEVICE_TYPE_WAVE2 -> InstrumentType.WAVE2
            else -> InstrumentType.UNKNOWN
        }

    /**
     * Branches run top to bottom and the first match wins; the size < 2 check comes first so that
     * params[0] and params[1] can be read. For example, a 5-byte array starting 0x6d, 0x00 passes
     * the opcode and response checks and then fails on size. With response byte 0x03 instead, it
     * fails earlier with a RuntimeException reporting code 3.
     */
    private fun validate(params: ByteArray): Try<Unit> =
        when {
            params.size < 2 -> Failure(
                IllegalArgumentException(
                    "The ByteArray to parse must be 30 bytes long. Actual size was ${params.size}."
                )
            )
            params[0] != 109.toByte() -> Failure(
                IllegalArgumentException(
                    "Wrong opcode. Expected 109 (0x6d) but was ${params[0].toInt()}."
                )
            )
            params[1] != 0.toByte() -> Failure(
                RuntimeException(
                    "Command was not successful. Got response code: ${params[1].toInt()}."
                )
            )
            // Oversize input, or input too short to hold bytes 2-9, is only reported once opcode
            // and response code pass.
            params.size < 10 || params.size > 30 -> {
                Failure(
                    IllegalArgumentException(
                        "The ByteArray to parse must be 30 bytes long. Actual size was ${params.size}."
                    )
                )
            }
            else -> Success(Unit)
        }

    companion object {
        const val DEVICE_TYPE_UNKNOWN: Byte = 0x00
        const val DEVICE_TYPE_WAVE2: Byte = 0x01
        const val DEVICE_TYPE_WAVE_PLUS: Byte = 0x02
        const val DEVICE_TYPE_WAVE_MINI: Byte = 0x03
    }
}
