/*
 * Reads the connected instrument's internal clock and passes the value, or the failure's
 * throwable, to a Callback; runCommand then sleeps one second before returning.
 */
package com.cymetor.instrumentapi.instrumentops

import android.content.Context

import com.cymetor.instrumentapi.BleException
import com.cymetor.instrumentapi.instrument.Instrument
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Log
import com.cymetor.utilities.Success

/**
 * Retrieves internal clock from connected instrument
 */
class ReadInstrumentClock(context: Context, serialNumber: String, private val callback: Callback) : InstrumentCommand(context, serialNumber, true) {

    companion object {
        private const val TAG = "ReadInstrumentClock"
    }

    override fun runCommand(instrument: Instrument) {
        // commProtocol must be set; a null value throws before any callback is made.
        val result = requireNotNull(instrument.commProtocol).readDeviceClock()
        when (result) {
            is Success -> {
                callback.success(result.value)
            }
            is Failure -> {
                Log.e(TAG, "Failed to read clock", result.e)
                callback.failed(result.e)
            }
        }
        // Runs after either outcome, once the callback has returned, so runCommand stays busy for
        // one more second.
        Thread.sleep(1000)
    }

    override fun runAsFailure(cause: BleException) {
        // The BleException is passed on as the Throwable, the same callback used for read
        // failures.
        callback.failed(cause)
    }

    interface Callback {
        fun success(sensorTime: Long)
        fun failed(cause: Throwable)
    }
}
