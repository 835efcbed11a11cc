/*
 * Connects an instrument on demand and reports the result to a ConnectionListener. It is built
 * without requiring a connection, so run passes it the instrument even while disconnected and
 * calls runAsFailure only when the serial number is missing from DeviceHolder.
 */
package com.cymetor.instrumentapi.instrumentops

import android.content.Context

import com.cymetor.instrumentapi.BleException
import com.cymetor.instrumentapi.instrument.Instrument
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Log

class ConnectionCommand(
    context: Context,
    serialNumber: String,
    private val connectionListener: ConnectionListener
) : InstrumentCommand(context, serialNumber, false) {

    companion object {
        private val TAG = ConnectionCommand::class.java.simpleName
    }

    interface ConnectionListener {
        fun success()
        fun error(e: Throwable)
    }

    override fun runCommand(instrument: Instrument) {
        // An already connected instrument reports success at once without calling connect again.
        if (instrument.isConnected()) {
            connectionListener.success()
        } else {
            try {
                instrument.connect().also {
                    if (it is Failure) {
                        Log.e(TAG, "Connection command error.", it.e)
                        connectionListener.error(it.e)
                    } else {
                        Log.d(TAG, "Connection command succeeded.")
                        connectionListener.success()
                    }
                }
            } catch (e: BleException) {
                // A BleException thrown by connect is reported the same way as a returned Failure.
                Log.e(TAG, "Connection command error", e)
                connectionListener.error(e)
            }
        }
    }

    override fun runAsFailure(cause: BleException) {
        connectionListener.error(cause)
    }
}
