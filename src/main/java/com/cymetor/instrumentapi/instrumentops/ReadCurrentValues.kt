/*
 * Reads the instrument's current sensor values once and gives them to a ReadCurrentValuesCB
 * together with a timestamp, or gives it an exception when the read fails or the command cannot
 * run.
 */
package com.cymetor.instrumentapi.instrumentops

import android.content.Context

import com.cymetor.instrumentapi.BleException
import com.cymetor.instrumentapi.instrument.Instrument
import com.cymetor.instrumentapi.instrumentops.getsensorvalues.RecordType
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Success

import java.util.Calendar
import java.util.HashMap

/**
 * Read current sensor values from connected instrument
 */
class ReadCurrentValues constructor(context: Context, serialNumber: String, private val callback: ReadCurrentValuesCB) : InstrumentCommand(context, serialNumber, false) {

    override fun runCommand(instrument: Instrument) {
        val result = requireNotNull(instrument.commProtocol).readCurrentValues()
        if (result is Success) {
            // The timestamp is this device's clock in milliseconds, taken after the read returns,
            // not a time from the instrument.
            callback.success(Calendar.getInstance().timeInMillis, result.value)
        } else if (result is Failure) {
            // The failure's exception is wrapped as the cause of a new Exception.
            callback.failed(java.lang.Exception(result.e))
        }
    }

    override fun runAsFailure(cause: BleException) {
        callback.failed(Exception("Cannot run command, possibly interaction has ended", cause))
    }

    interface ReadCurrentValuesCB {
        /**
         * Values are keyed by RecordType, one Float per type returned by readCurrentValues.
         */
        fun success(timestamp: Long, currentValues: HashMap<RecordType, Float>)
        fun failed(e: Exception)
    }
}
