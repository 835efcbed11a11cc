/*
 * Builds the bytes that ask the device for its RF region. The BLE firmware version decides between
 * a ten-byte pass-through request and a single-byte command.
 */
package com.cymetor.instrumentapi.instrument.waveplus.rfregion

import com.cymetor.core.util.FirmwareImageType
import com.cymetor.instrumentapi.instrument.PassThrough
import com.cymetor.instrumentapi.instrument.waveplus.CmdFactory
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Success
import com.cymetor.utilities.Try

import java.util.HashMap

/**
 *  Prepares the instruction for requesting the RF region.
 *  The instruction differs based on BLE FW version.
 */
class ReadRFRegionCommandFactory: CmdFactory<Any?>() {

    override fun getCommand(
        fwVersions: HashMap<FirmwareImageType, String>,
        request: Any?): Try<ByteArray> {
        // A missing BLE entry is returned as a Failure rather than thrown, and the request
        // argument is never read.
        val bleFwVersion = fwVersions[FirmwareImageType.BLE]
            ?: return Failure(IllegalArgumentException("Image type BLE was null."))
        // A Failure from requiresPassThrough is passed on with its original exception.
        return when (val passThroughRequired = requiresPassThrough(bleFwVersion)) {
            is Failure -> Failure(passThroughRequired.e)
            is Success -> {
                if (passThroughRequired.value) {
                    Success(PASSTHROUGH_COMMAND)
                } else {
                    // Single-byte read command used when no pass-through is required
                    Success(byteArrayOf(121))
                }
            }
        }
    }

    companion object {
        private const val RF_REGION_VALUE = 10
        /**
         * The ten bytes are FLAG, GET_VALUE, the value id 10 and then seven zeros. The id 10
         * equals AT_VALUE_COMM_SETTINGS, which the response parser checks in the reply.
         */
        private val PASSTHROUGH_COMMAND = byteArrayOf(PassThrough.FLAG.code, PassThrough.GET_VALUE.code, RF_REGION_VALUE.toByte(), 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00)
    }
}
