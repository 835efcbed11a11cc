/*
 * Reads the RF region in one blocking round trip. The factory builds the request, ASRACP sends it
 * and waits for the reply, and RfRegionResponseParser decodes it. A Failure at any step is passed
 * on with its exception.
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

class ReadRfRegionCommand(private val asracp: ASRACP, private val firmwareVersions: HashMap<FirmwareImageType, String>) : RfRegionCommand() {

    /**
     * Wraps the GATT client and profile in a new ASRACP for this command.
     */
    constructor(gattClient: GattClient, gattProfile: AtGattProfile, firmwareVersions: HashMap<FirmwareImageType, String>) : this(ASRACP(gattClient, gattProfile), firmwareVersions)

    private val commandFactory = ReadRFRegionCommandFactory()

    fun readRFRegion(): Try<Region> {
        return when (val command = commandFactory.getCommand(firmwareVersions, null)) {
            is Success -> {
                when (val response = asracp.writeBlockingUntilResponse(command.value)) {
                    is Success -> {
                        parser.parseResponse(firmwareVersions, response.value)
                    }
                    is Failure -> Failure(response.e)
                }
            }
            is Failure -> Failure(command.e)
        }
    }

    /**
     * Like every property, this is initialised at construction, so it is ready before readRFRegion
     * can run even though it is declared after it.
     */
    private val parser = RfRegionResponseParser()

}
