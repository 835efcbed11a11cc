/*
 * Decodes the device's reply to an RF region write into the region the device now reports.
 * requiresPassThrough chooses the layout, and sizes are checked before any indexing. A wrong size
 * or marker becomes a Failure with an IOException, while an unknown region byte becomes a Failure
 * with IllegalStateException.
 */
package com.cymetor.instrumentapi.instrument.waveplus.rfregion

import com.cymetor.core.entities.Region
import com.cymetor.core.util.FirmwareImageType
import com.cymetor.instrumentapi.instrument.waveplus.ParserFactory
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Success
import com.cymetor.utilities.Try

/**
 *  Parses response to write RF region command.
 *  The instruction differs based on BLE FW version.
 */
class WriteRfRegionResponseParser : ParserFactory<Region>() {
    override fun parseResponse(fwVersions: Map<FirmwareImageType, String>, rawResponse: ByteArray): Try<Region> {
        // As in the read parser, a missing BLE entry makes error() throw rather than return a
        // Failure.
        return when (val passThroughRequired = requiresPassThrough(fwVersions[FirmwareImageType.BLE] ?: error("Image type BLE was null."))) {
            is Success -> if (passThroughRequired.value) interpretAsPassThrough(rawResponse) else interpretAsNormal(rawResponse)
            is Failure -> Failure(passThroughRequired.e)
        }
    }

    private fun interpretAsNormal(rawResponse: ByteArray): Try<Region> {
        return when {
            rawResponse.size != RfRegionCommand.RESPONSE_BYTE_COUNT                  ->
                Failure(java.io.IOException("Response size was ${rawResponse.size}. Expected ${RfRegionCommand.RESPONSE_BYTE_COUNT}"))

            // Unlike the read reply, byte 0 is not checked here. Only the 10-byte size and 0x0A at
            // index 2 gate the region byte at index 6.
            rawResponse[2] != RfRegionCommand.AT_VALUE_COMM_SETTINGS                 ->
                Failure(java.io.IOException("Expected ${RfRegionCommand.AT_VALUE_COMM_SETTINGS} response, received invalid subcommand response ${rawResponse[1]}, "))
            else                                                                     ->
                parseRegion(rawResponse[6])
        }
    }

    private fun interpretAsPassThrough(rawResponse: ByteArray): Try<Region> {
        return when {
            rawResponse.size != RfRegionCommand.RESPONSE_BYTE_COUNT_PASSTHROUGH      ->
                Failure(java.io.IOException("Response size was ${rawResponse.size}. Expected ${RfRegionCommand.RESPONSE_BYTE_COUNT_PASSTHROUGH}"))

            // There is no GET_VALUE check here. For example, an 11-byte reply with 0x0A at index 3
            // and 1 at index 7 yields EUROPE.
            rawResponse[3] != RfRegionCommand.AT_VALUE_COMM_SETTINGS                 ->
                Failure(java.io.IOException("Expected ${RfRegionCommand.AT_VALUE_COMM_SETTINGS} response, received invalid subcommand response ${rawResponse[1]}, "))
            else -> parseRegion(rawResponse[7])
        }
    }

    private fun parseRegion(byteData: Byte): Try<Region> {
        return try {
            Success(Region.getRegion(byteData))
        } catch (e: IllegalStateException) {
            Failure(e)
        }
    }
}
