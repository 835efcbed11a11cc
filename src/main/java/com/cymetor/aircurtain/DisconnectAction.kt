/*
 * Posts a disconnect command for the device's serial. On success it clears the connected flag,
 * reports null through fn inside ui, ends the client's interaction for that serial and logs. On
 * failure it reports a fixed exception and leaves the connected flag and the interaction as they
 * were.
 */
package com.cymetor.aircurtain

import com.cymetor.instrumentapi.instrumentops.DisconnectCommand
import com.cymetor.utilities.Log
import com.cymetor.utilities.ui

class DisconnectAction(val device: CymetorDevice, private val fn: (Throwable?) -> Unit):()->Unit {
    override fun invoke() {
        device.interactionClient.postCommand(
            device.serial,
            DisconnectCommand(
                AirCurtain.appContext,
                device.serial,
                object : DisconnectCommand.DisconnectCB {
                    override fun success() {
                        // Unlike the rest of this handler, the flag is set outside the ui block.
                        device.privateConnected.value = false
                        ui { fn(null) }
                        device.interactionClient.endInteraction(device.serial)
                        
                        Log.d(CymetorDevice.TAG, "Disconnected from ${device.serial}")
                    }

                    override fun failed() {
                        ui {
                            fn(Exception("You can connect, but you can never disconnect"))
                        }
                    }
                },
            ),
        )
    }
}
