/*
 * Posts a UI-settings read for the device's serial through its interaction client and reports the
 * result to fn inside ui. Exactly one of fn's two arguments is non-null: the settings on success,
 * or an Exception on error.
 */
package com.cymetor.aircurtain

import com.cymetor.instrumentapi.instrumentops.uisettings.ReadUISettings
import com.cymetor.instrumentapi.instrumentops.uisettings.ReadUISettingsCB
import com.cymetor.instrumentapi.instrumentops.uisettings.UISettings
import com.cymetor.utilities.ui

class ReadUiSettingsAction(val device: CymetorDevice, private val fn: (UISettings?, Exception?) -> Unit) : () -> Unit {
    override fun invoke() {
        device.interactionClient.postCommand(
            device.serial,
            ReadUISettings(
                AirCurtain.appContext,
                device.serial,
                object : ReadUISettingsCB {
                    override fun readSuccess(uiSettings: UISettings) {
                        ui {
                            fn(uiSettings, null)
                        }
                    }

                    override fun readError(message: String) {
                        // The error arrives only as a message string, so it is wrapped in an
                        // Exception before being handed to fn.
                        val ex = Exception(message)
                        ui {
                            fn(null, ex)
                        }
                    }
                },
            ),
        )
    }
}
