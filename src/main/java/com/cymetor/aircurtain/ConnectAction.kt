/*
 * Posts a connection command for the device's serial through its interaction client and turns the
 * listener's outcome into one callback. Inside ui it updates the device's connected flag and then
 * calls fn, passing null on success or the error on failure.
 */
package com.cymetor.aircurtain

import com.cymetor.instrumentapi.instrumentops.ConnectionCommand
import com.cymetor.utilities.ui

class ConnectAction(val device: CymetorDevice, private val fn: (Throwable?) -> Unit) : () -> Unit {
    override fun invoke() {
        device.interactionClient.postCommand(
            device.serial,
            ConnectionCommand(
                AirCurtain.appContext,
                device.serial,
                object : ConnectionCommand.ConnectionListener {
                    override fun success() {
                        ui {
                            // The flag is set before fn runs, so fn already sees the new connected
                            // state.
                            device.privateConnected.value = true
                            fn(null)
                        }
                    }

                    override fun error(e: Throwable) {
                        ui {
                            device.privateConnected.value = false
                            fn(e)
                        }
                    }
                },
            ),
        )
    }
}
