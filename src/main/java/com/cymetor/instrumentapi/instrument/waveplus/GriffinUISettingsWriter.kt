/*
 * Writes UI settings to the instrument, but only when they differ from the settings it already
 * holds. Only WavePlusUiSettings is accepted. The current settings are read first through
 * GriffinUISettingsReader and compared for equality. A failed read stops the process before any
 * write. So a write that changes something costs two blocking round trips, and an unchanged one
 * costs one.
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

class GriffinUISettingsWriter(val gattClient: GattClient, val gattProfile: AtGattProfile) {

    /**
     * Writes the settings to the instrument unless it already holds equal settings.
     */
    fun writeUISettings(uiSettings: UISettings): Try<Unit> {
        // Other UISettings types are rejected before the instrument is contacted.
        if (uiSettings !is WavePlusUiSettings) {
            return Failure(IllegalArgumentException("UISettings must be of type ${WavePlusUiSettings::class.java.simpleName}"))
        }

        return checkAndWrite(uiSettings)
    }

    private fun checkAndWrite(uiSettings: UISettings): Try<Unit> = isUpToDateCheck(uiSettings).let {
        when (it) {
            is Failure -> Failure(it.e)
            is Success -> if (it.value) Success(Unit) else write(uiSettings)
        }
    }

    private fun write(uiSettings: UISettings): Try<Unit> {
        val cmd = makeWriteUiSettingsCommand(uiSettings)

        // The response body is ignored; only success or failure is reported.
        return when (val wrappedResult = ASRACP(gattClient, gattProfile).writeBlockingUntilResponse(cmd)) {
            is Success -> Success(Unit)
            is Failure -> Failure(wrappedResult.e)
        }
    }

    private fun isUpToDateCheck(newUiSettings: UISettings): Try<Boolean> {
        val reader = GriffinUISettingsReader(gattClient, gattProfile)

        return when (val result = reader.readUiSettings()) {
            is Failure -> Failure(result.e)
            is Success -> Success(result.value == newUiSettings)
        }
    }

    private fun makeWriteUiSettingsCommand(uiSettings: UISettings): ByteArray {
        val buildByteArray = uiSettings.byteArray
        // Adds two header bytes to the serialized payload: a 4-byte payload gives a 6-byte command
        // of opcode, SET, then the payload bytes.
        val bytes = ByteArray(buildByteArray.size + 2)
        bytes[0] = GriffinCmd.UI_SETTINGS.code
        bytes[1] = Griffin.UISettingsCommand.SET.code
        System.arraycopy(buildByteArray, 0, bytes, 2, buildByteArray.size)

        return bytes
    }
}
