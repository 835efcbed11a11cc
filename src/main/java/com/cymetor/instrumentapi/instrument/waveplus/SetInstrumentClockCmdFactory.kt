/*
 * Builds the byte command that sets the instrument clock to a given number of seconds, choosing
 * one of two frame layouts by the BLE firmware version. getCommand looks up that version and asks
 * requiresPassThrough whether the pass-through frame is needed. It then wraps the bytes in
 * Success, while a missing version or a failed check becomes Failure.
 */
package com.cymetor.instrumentapi.instrument.waveplus

import com.cymetor.core.util.FirmwareImageType
import com.cymetor.instrumentapi.instrument.PassThrough
import com.cymetor.instrumentapi.util.getByteFromUInt32
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Success
import com.cymetor.utilities.Try

class SetInstrumentClockCmdFactory : CmdFactory<SetInstrumentClockCmdFactory.Request>() {

    data class Request(val timeToSetSeconds: Long)

    override fun getCommand(fwVersions: HashMap<FirmwareImageType, String>, request: Request): Try<ByteArray> {
        /**
         * Without a BLE entry no layout can be chosen, so the call fails before any byte is built.
         */
        val bleVersion = fwVersions[FirmwareImageType.BLE] ?: return Failure(IllegalArgumentException("Image type BLE was null."))
        when (val requiresPassThroughResult = requiresPassThrough(bleVersion)) {
            is Failure -> return Failure(requiresPassThroughResult.e)
            is Success -> {
                // The pass-through frame is 10 bytes: FLAG, SET_VALUE, the fixed bytes 1, 0, 0, 0,
                // then the bytes getByteFromUInt32 returns for indices 0 to 3.
                return if (requiresPassThroughResult.value) {
                    Success(
                        byteArrayOf(
                            PassThrough.FLAG.code,
                            PassThrough.SET_VALUE.code,
                            1,
                            0,
                            0,
                            0,
                            request.timeToSetSeconds.getByteFromUInt32(0),
                            request.timeToSetSeconds.getByteFromUInt32(1),
                            request.timeToSetSeconds.getByteFromUInt32(2),
                            request.timeToSetSeconds.getByteFromUInt32(3)
                        ))
                } else {
                    // The direct frame is 5 bytes: SET_CURRENT_DATE followed by the same four time
                    // bytes in the same order.
                    Success(
                        byteArrayOf(
                        GriffinCmd.SET_CURRENT_DATE.code,
                        request.timeToSetSeconds.getByteFromUInt32(0),
                        request.timeToSetSeconds.getByteFromUInt32(1),
                        request.timeToSetSeconds.getByteFromUInt32(2),
                        request.timeToSetSeconds.getByteFromUInt32(3)
                    ))
                }
            }
        }
    }
}
