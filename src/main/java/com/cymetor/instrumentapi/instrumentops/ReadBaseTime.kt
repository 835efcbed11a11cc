/*
 * Reads the instrument's base time through its comm protocol and reports it to a BaseTimeCB,
 * passing either the value or an error message that includes the failure's message.
 */
package com.cymetor.instrumentapi.instrumentops

import android.content.Context

import com.cymetor.instrumentapi.BleException
import com.cymetor.instrumentapi.instrument.Instrument
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Success

/**
 * Retrieve the absolute base time from the device
 */
class ReadBaseTime(context: Context, serialNumber: String, private val callback: BaseTimeCB) : InstrumentCommand(context, serialNumber, true) {

    override fun runCommand(instrument: Instrument) {
        // commProtocol must be set; a null value throws before any callback is made.
        val result = requireNotNull(instrument.commProtocol).readBaseTime()
        if (result is Success) {
            callback.readSuccess(result.value)
        } else if (result is Failure) {
            callback.readError("Failed to read base time. Error description: " + result.e.message)
        }
    }

    override fun runAsFailure(cause: BleException) {
        // The BleException cause is not included in the message passed on.
        callback.readError("Command could not be run.")
    }
}
