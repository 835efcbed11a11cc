/*
 * Posts a command that writes the given UI settings to the device's serial through its interaction
 * client.
 */
package com.cymetor.aircurtain

import com.cymetor.instrumentapi.instrumentops.uisettings.UISettings
import com.cymetor.instrumentapi.instrumentops.uisettings.WriteUISettings
import com.cymetor.utilities.Try
import com.cymetor.utilities.ui

class WriteUiSettingsAction(
    val device: CymetorDevice,
    val uiSettings: UISettings,
    private val fn: (Try<Unit>) -> Unit,
) :
    () -> Unit {
    override fun invoke() {
        device.interactionClient.postCommand(
            device.serial,
            WriteUISettings(
                AirCurtain.appContext,
                device.serial,
                uiSettings,
                { ui { fn(it) } },
            ),
        )
    }
}
