/*
 * Runs as an instrument command that reads UI settings and reports through the callback:
 * runCommand gives either success or an error, while runAsFailure logs the cause and gives an
 * error.
 */
package com.cymetor.instrumentapi.instrumentops.uisettings

import android.content.Context

import com.cymetor.instrumentapi.BleException
import com.cymetor.instrumentapi.instrument.Instrument
import com.cymetor.instrumentapi.instrumentops.InstrumentCommand
import com.cymetor.utilities.Log
import com.cymetor.utilities.Success

class ReadUISettings(
    context: Context,
    serialNumber: String,
    private val readUISettingsCB: ReadUISettingsCB
) : InstrumentCommand(context, serialNumber, true) {
    override fun runCommand(instrument: Instrument) {
        val uiSettings = requireNotNull(instrument.commProtocol).readUiSettings()
        // Any non-Success result maps to a fixed error message; a Success value that is not
        // UISettings makes the cast throw.
        if (uiSettings is Success<*>) {
            readUISettingsCB.readSuccess(uiSettings.value as UISettings)
        } else {
            readUISettingsCB.readError("Did not receive UI Settings.")
        }
    }

    override fun runAsFailure(cause: BleException) {
        Log.e(TAG, "Failed to read ui settings", cause)
        readUISettingsCB.readError("Set to fail immediately.")
    }

    companion object {
        private val TAG = ReadUISettings::class.java.simpleName
    }
}
