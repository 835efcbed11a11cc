/*
 * Decodes the device's reply to an RF region read into a Region. parseResponse asks
 * requiresPassThrough which reply layout applies. The matching check then confirms the size and
 * marker bytes before the region byte is handed to getRegion. Every size or marker mismatch
 * becomes a Failure carrying an IOException.
 */
package com.cymetor.instrumentapi.instrument.waveplus.rfregion

import com.cymetor.core.entities.Region
import com.cymetor.core.util.FirmwareImageType
import com.cymetor.instrumentapi.instrument.PassThrough
import com.cymetor.instrumentapi.instrument.waveplus.ParserFactory
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Success
import com.cymetor.utilities.Try

/**
 *  Parses the response to the read RF region command.
 *  The response layout differs based on BLE FW version.
 */
class RfRegionResponseParser : ParserFactory<Region>() {
    override fun parseResponse(fwVersions: Map<FirmwareImageType, String>, rawResponse: ByteArray): Try<Region> {
        // If the BLE entry is missing, error() throws IllegalStateException straight out of this
        // method; it is not wrapped in a Failure.
        return when (val passThroughRequired = requiresPassThrough(fwVersions[FirmwareImageType.BLE] ?: error("Image type BLE was null."))) {
            is Success -> if (passThroughRequired.value) interpretAsPassThrough(rawResponse) else interpretAsNormal(rawResponse)
            is Failure -> Failure(passThroughRequired.e)
        }
    }

    private fun interpretAsNormal(rawResponse: ByteArray): Try<Region> {
        return when {
            // The size is checked first, so the index reads below never go out of bounds.
            rawResponse.size != RfRegionCommand.RESPONSE_BYTE_COUNT ->
                Failure(java.io.IOException("Response size was ${rawResponse.size}. Expected ${RfRegionCommand.RESPONSE_BYTE_COUNT}"))

            // 121 is the single-byte read RF region command echoed back by the device
            rawResponse[0] != 121.toByte() ->
                Failure(java.io.IOException("Responded ${rawResponse[0]}" +
                    ". Expected GET_VALUE(${PassThrough.GET_VALUE}"))

            // The normal layout is exactly 10 bytes, with 121 at index 0, 0x0A at index 2 and the
            // region byte at index 6.
            rawResponse[2] != RfRegionCommand.AT_VALUE_COMM_SETTINGS ->
                Failure(java.io.IOException("Expected ${RfRegionCommand.AT_VALUE_COMM_SETTINGS} " +
                    "response, received invalid subcommand response ${rawResponse[1]}" +
                    ", "))

            else ->
                parseRegion(rawResponse[6])
        }
    }

    private fun interpretAsPassThrough(rawResponse: ByteArray): Try<Region> {
        return when {
            // The pass-through layout is 11 bytes, with the GET_VALUE code at index 2, 0x0A at
            // index 3 and the region byte at index 7. For example, byte 2 at index 7 yields
            // NORTH_AMERICA.
            rawResponse.size != RfRegionCommand.RESPONSE_BYTE_COUNT_PASSTHROUGH ->
                Failure(java.io.IOException("Response size was ${rawResponse.size}. Expected ${RfRegionCommand.RESPONSE_BYTE_COUNT_PASSTHROUGH}"))

            rawResponse[2] != PassThrough.GET_VALUE.code ->
                Failure(java.io.IOException("Responded ${rawResponse[2]}" +
                    ". Expected GET_VALUE(${PassThrough.GET_VALUE}"))

            rawResponse[3] != RfRegionCommand.AT_VALUE_COMM_SETTINGS ->
                Failure(java.io.IOException("Expected ${RfRegionCommand.AT_VALUE_COMM_SETTINGS} " +
                    "response, received invalid subcommand response ${rawResponse[1]}" +
                    ", "))

            else ->
                parseRegion(rawResponse[7])
        }
    }

    /**
     * getRegion throws IllegalStateException for unknown bytes, and catching it turns a value such
     * as 3 into a Failure.
     */
    private fun parseRegion(byteData: Byte): Try<Region> {
        return try {
            Success(Region.getRegion(byteData))
        } catch (e: IllegalStateException) {
            Failure(e)
        }
    }

}
