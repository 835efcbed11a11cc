/*
 * Writes an RF region and confirms it. The command factory builds the request, ASRACP sends it and
 * blocks for the reply, and the reply is parsed and compared with the region that was asked for.
 * Failures from building, sending or parsing are passed on with their original exception.
 */
package com.cymetor.instrumentapi.instrument.waveplus.rfregion

import com.cymetor.core.entities.Region
import com.cymetor.core.util.FirmwareImageType
import com.cymetor.instrumentapi.instrument.ASRACP
import com.cymetor.instrumentapi.instrument.gatt.AtGattProfile
import com.cymetor.instrumentapi.instrument.gatt.GattClient
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Success
import com.cymetor.utilities.Try

import java.util.HashMap

class WriteRfRegionCommand(private val asracp: ASRACP, private val firmwareVersions: HashMap<FirmwareImageType, String>) : RfRegionCommand() {

    constructor(gattClient: GattClient, atGattProfile: AtGattProfile, firmwareVersions: HashMap<FirmwareImageType, String>) : this(ASRACP(gattClient, atGattProfile), firmwareVersions)

    fun write(rfRegion: Region): Try<Region> {
        return when (val command = createWriteByteSequence(rfRegion)) {
            is Success -> {
                val response = asracp.writeBlockingUntilResponse(command.value)
                when (response) {
                    is Success -> {
                        parseResponse(
                            response.value,
                            rfRegion
                        )
                    }
                    is Failure -> Failure(response.e)
                }
            }
            is Failure -> Failure(command.e)
        }
    }

    /**
     * Succeeds only when the device reports the requested region. For example, writing EUROPE and
     * getting a reply whose region byte is 0 yields a Failure naming both EUROPE and UNDEFINED.
     */
    private fun parseResponse(responsePayload: ByteArray, expectedRegion: Region): Try<Region> {
        val parsedResponse: Try<Region> = parser.parseResponse(firmwareVersions, responsePayload)

        // A parse Failure skips the comparison and is returned as it is.
        when(parsedResponse) {
            is Success -> {
                if(parsedResponse.value != expectedRegion) {
                    return Failure(IllegalStateException("Expected $expectedRegion but device responded with ${parsedResponse.value}"))
                }
            }
            is Failure -> Unit
        }

        return parsedResponse
    }

    private fun createWriteByteSequence(rfRegion: Region): Try<ByteArray> {
        return WriteRFRegionCommandFactory().getCommand(firmwareVersions, rfRegion)
    }

    /**
     * This parser checks only the layout and the region byte; the equality test is done in
     * parseResponse.
     */
    private val parser = WriteRfRegionResponseParser()

}
