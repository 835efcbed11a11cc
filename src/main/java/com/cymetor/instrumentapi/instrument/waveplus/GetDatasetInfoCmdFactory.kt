/*
 * Builds the request bytes that ask the instrument for information about one data set. The BLE
 * firmware version is looked up first, and requiresPassThrough decides from it which of two byte
 * layouts to send. Either way the caller's offset byte goes last.
 */
package com.cymetor.instrumentapi.instrument.waveplus

import com.cymetor.core.util.FirmwareImageType
import com.cymetor.instrumentapi.instrument.PassThrough
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Success
import com.cymetor.utilities.Try

import java.util.HashMap

internal class GetDatasetInfoCmdFactory : CmdFactory<GetDatasetInfoCmdFactory.Request>() {
    public override fun getCommand(fwVersions: HashMap<FirmwareImageType, String>, request: Request): Try<ByteArray> {
        // Without a BLE version no command can be chosen, so the lookup fails before anything is
        // built.
        val bleFwVersionString: String = fwVersions[FirmwareImageType.BLE] ?: return Failure(IllegalArgumentException("Image type BLE was null."))
        return when (val passThroughResult = requiresPassThrough(bleFwVersionString)) {
            is Failure -> Failure(passThroughResult.e)
            is Success -> if (passThroughResult.value) {
                // Pass-through form: flag byte, pass-through opcode, offset.
                Success(byteArrayOf(PassThrough.FLAG.code, PassThrough.GET_DATASET_INFO.code, request.dataSetOffset))
            } else {
                // Direct form: opcode 2, then offset.
                Success(byteArrayOf(GriffinCmd.DATA_SET_INFO.code, request.dataSetOffset))
            }
        }
    }

    data class Request(val dataSetOffset: Byte)
}
