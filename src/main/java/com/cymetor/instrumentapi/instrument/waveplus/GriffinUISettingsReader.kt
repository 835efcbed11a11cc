/*
 * Reads the UI settings from the instrument. A two-byte GET request is written through a new
 * ASRACP built on the stored client and profile, blocking until a response arrives. The response
 * bytes are parsed into WavePlusUiSettings. Transport and parse failures are both returned as
 * Failure.
 */
package com.cymetor.instrumentapi.instrument.waveplus

import com.cymetor.instrumentapi.instrument.ASRACP
import com.cymetor.instrumentapi.instrument.gatt.AtGattProfile
import com.cymetor.instrumentapi.instrument.gatt.GattClient
import com.cymetor.instrumentapi.instrumentops.uisettings.UISettings
import com.cymetor.instrumentapi.instrumentops.uisettings.griffin.WavePlusUiSettings
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Success
import com.cymetor.utilities.Try

class GriffinUISettingsReader(val gattClient: GattClient, val gattProfile: AtGattProfile) {

    fun readUiSettings(): Try<UISettings> {
        // UI settings opcode, then the GET sub-command byte taken from Griffin.
        val cmd = byteArrayOf(GriffinCmd.UI_SETTINGS.code, Griffin.UISettingsCommand.GET.code)
        val result = ASRACP(gattClient, gattProfile).writeBlockingUntilResponse(cmd)

        return when (result) {
            is Failure -> Failure(result.e)
            is Success -> tryParseUiSettings(result)
        }
    }

    /**
     * Only converts the parsed WavePlusUiSettings result to the general UISettings type; a parse
     * error passes through unchanged.
     */
    private fun tryParseUiSettings(result: Success<ByteArray>): Try<UISettings> {
        return when (val builtUiSettings = WavePlusUiSettings.buildFromAsracpResponse(result.value)) {
            is Success -> Success(builtUiSettings.value)
            is Failure -> Failure(builtUiSettings.e)
        }
    }
}
