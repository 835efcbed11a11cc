/*
 * Wave Plus device on the Griffin base, reporting "Wave Plus" and pulsing with the same
 * BREATHE_WHITE command as Wave2Device.
 */
package com.cymetor.aircurtain

import com.cymetor.instrumentapi.instrumentops.SendUICommand
import com.cymetor.instrumentapi.instrumentops.UICommand
import com.cymetor.utilities.ui

class WavePlusDevice(serial: String, mac: String): GriffinDevice(serial, mac, CymetorDevice.Model.WavePlus) {
    override val modelName: String = "Wave Plus"

    /**
     * The command is addressed by serial, and fn is called inside ui with whatever Throwable or
     * null the command reports.
     */
    override fun pulse(fn: (Throwable?) -> Unit) {
        interactionClient.postCommand(
            serial,
            SendUICommand(
                AirCurtain.appContext,
                serial,
                UICommand.Operation.BREATHE_WHITE,
                { ui { fn(it) } }
            )
        )
    }
}
