package com.cymetor.instrumentapi

import com.cymetor.instrumentapi.instrumentops.InstrumentCommand

/**
 * A running interaction with one instrument: commands posted to it run one after another.
 */
interface InstrumentInteraction {
    fun postCommand(command: InstrumentCommand)
    fun disconnect(serialNumber: String)
}
