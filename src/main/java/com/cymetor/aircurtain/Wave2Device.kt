/*
 * Wave device built on the Griffin base, named "Wave", whose pulse makes the unit breathe white.
 */
package com.cymetor.aircurtain

import com.cymetor.instrumentapi.instrumentops.SendUICommand
import com.cymetor.instrumentapi.instrumentops.UICommand
import com.cymetor.utilities.ui

class Wave2Device(serial: String, mac: String): GriffinDevice(serial, mac, CymetorDevice.Model.Wave2) {
    override val modelName: String = "Wave"

    /**
     * Posts the command under this serial; its completion hands the reported Throwable, or null,
     * to fn inside ui.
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
