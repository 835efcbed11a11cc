/*
 * Reads the firmware versions of the attached instrument and passes them to a ReadFwVersionsCB,
 * reporting every failure to the same callback as a BleException.
 */
package com.cymetor.instrumentapi.instrumentops

import android.content.Context

import com.cymetor.instrumentapi.BleException
import com.cymetor.instrumentapi.instrument.Instrument
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Log
import com.cymetor.utilities.Success

/**
 * Retrieves attached device firmware versions
 */
class ReadFwVersions(context: Context, serialNumber: String, private val readFwVersionsCB: ReadFwVersionsCB) : InstrumentCommand(context, serialNumber, true) {

    companion object {
        private const val TAG = "ReadFwVersions"
    }

    override fun runCommand(instrument: Instrument) {
        val result = requireNotNull(instrument.commProtocol).readFwVersions()
        when (result) {
            is Failure -> {
                Log.i(TAG, "Not able to read firmware versions $result")
                // The original failure is only logged; the callback gets a new BleException with
                // code 20002 and the serial number in its message.
                readFwVersionsCB.readError(BleException(20002, serialNumber + " not able to read firmware versions"))
            }
            is Success -> {
                readFwVersionsCB.fwVersions(result.value)
            }
        }
    }

    override fun runAsFailure(cause: BleException) {
        Log.e(TAG, "Instrument is not available $serialNumber")
        // When the command cannot run, the incoming BleException is passed on unchanged.
        readFwVersionsCB.readError(cause)
    }

}
