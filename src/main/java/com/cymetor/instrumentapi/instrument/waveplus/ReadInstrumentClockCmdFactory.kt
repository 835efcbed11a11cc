/*
 * Builds the command that asks the instrument for its current date. The command's form depends on
 * the BLE firmware version.
 */
package com.cymetor.instrumentapi.instrument.waveplus

import com.cymetor.core.util.FirmwareImageType
import com.cymetor.instrumentapi.instrument.PassThrough
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Success
import com.cymetor.utilities.Try
import java.util.HashMap

class ReadInstrumentClockCmdFactory : CmdFactory<Any?>() {
    /**
     * Fails with IllegalArgumentException when the map has no BLE entry. It also returns any
     * failure from requiresPassThrough instead of a command.
     */
    override fun getCommand(fwVersions: HashMap<FirmwareImageType, String>, request: Any?): Try<ByteArray> =
        fwVersions[FirmwareImageType.BLE]?.let { blebasedfwversion ->
            when (val either = requiresPassThrough(blebasedfwversion)) {
                is Success -> {
                    // When pass-through is required, it sends a four-byte framed request ending in
                    // a 0 byte.
                    if (either.value) {
                        Success(
                                byteArrayOf(
                                        PassThrough.FLAG.code,
                                        PassThrough.GET_VALUE.code,
                                        PassThrough.CURRENT_DATE.code,
                                        0
                                )
                        )
                    } else {
                        // Without pass-through, the command is the single GET_CURRENT_DATE code
                        // byte.
                        Success(byteArrayOf(GriffinCmd.GET_CURRENT_DATE.code))
                    }
                }
                is Failure -> Failure(either.e)
            }

        } ?: Failure(IllegalArgumentException("Image type BLE was null."))

}
