/*
 * Disconnects an instrument and polls until it reports disconnected, then tells the DisconnectCB
 * which way it went; runAsFailure fires only when DeviceHolder lacks the serial number.
 */
package com.cymetor.instrumentapi.instrumentops

import android.content.Context

import com.cymetor.instrumentapi.BleException
import com.cymetor.instrumentapi.instrument.Instrument

class DisconnectCommand(context: Context, serialNumber: String, private val disconnectCB: DisconnectCB) :
    InstrumentCommand(context, serialNumber, false) {

    override fun runCommand(instrument: Instrument) {
        instrument.disconnect()
        val disconnectStartTime = System.currentTimeMillis()
        // Polls every 10 ms; timedOut ends the wait once more than 10,000 ms have passed.
        while (instrument.isConnected()) {
            Thread.sleep(10)
            if (timedOut(disconnectStartTime)) break
        }
        // The final check, not the loop exit, picks the callback.
        if (instrument.isConnected())
            disconnectCB.failed()
        else
            disconnectCB.success()
    }

    private fun timedOut(disconnectStartTime: Long): Boolean {
        return 10_000 < (System.currentTimeMillis() - disconnectStartTime)
    }

    interface DisconnectCB {
        fun success()
        fun failed()
    }

    override fun runAsFailure(cause: BleException) {
        disconnectCB.failed()
    }
}
