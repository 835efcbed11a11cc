/*
 * Builds the bytes that set the device's RF region. The BLE firmware version decides between a
 * ten-byte pass-through SET_VALUE message and a single-byte command.
 */
package com.cymetor.instrumentapi.instrument.waveplus.rfregion

import com.cymetor.core.entities.Region
import com.cymetor.core.util.FirmwareImageType
import com.cymetor.instrumentapi.instrument.PassThrough
import com.cymetor.instrumentapi.instrument.waveplus.CmdFactory
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Success
import com.cymetor.utilities.Try

import java.util.HashMap

/**
 *  Prepares the byte sequence for writing the RF region.
 *  The instruction differs based on BLE FW version.
 */
class WriteRFRegionCommandFactory: CmdFactory<Region>()  {

    override fun getCommand(
        fwVersions: HashMap<FirmwareImageType, String>,
        request: Region
    ): Try<ByteArray> {
        // A missing BLE entry comes back as a Failure rather than as an exception.
        val bleFwVersion = fwVersions[FirmwareImageType.BLE]
            ?: return Failure(
                IllegalArgumentException("Image type BLE was null.")
            )
        return when (val passThroughRequired = requiresPassThrough(bleFwVersion)) {
            is Failure -> Failure(passThroughRequired.e)
            is Success -> Success(createWriteByteSequence(request, passThroughRequired.value))
        }
    }

    private fun createWriteByteSequence(rfRegion: Region, passThrough: Boolean): ByteArray {
        return if(passThrough) {
            // The region byte sits at index 6, after FLAG, SET_VALUE, the value id 10 and three
            // zeros. For example, EUROPE gives FLAG, SET_VALUE, 10, 0, 0, 0, 1, 0, 0, 0.
            byteArrayOf(
                PassThrough.FLAG.code, PassThrough.SET_VALUE.code,
                RF_REGION_VALUE.toByte(), 0x00, 0x00, 0x00,
                rfRegion.getGriffinByte(), 0x00, 0x00, 0x00)
        } else {
            // Single-byte write commands used when no pass-through is required
            byteArrayOf(
                when (rfRegion) {
                    // The other two regions are matched here, so the else branch covers only
                    // UNDEFINED and sends 118.
                    Region.EUROPE            -> 119
                    Region.NORTH_AMERICA     -> 120
                    else                     -> 118
                }
            )
        }
    }

    companion object {
        /**
         * This is the same value id, 10, as in the read factory and as AT_VALUE_COMM_SETTINGS.
         */
        private const val RF_REGION_VALUE = 10
    }
}
