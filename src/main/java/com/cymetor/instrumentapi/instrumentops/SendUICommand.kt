/*
 * Sends one UI operation to an instrument and reports the outcome through an optional callback,
 * which gets null on success or the error otherwise.
 */
package com.cymetor.instrumentapi.instrumentops

import android.content.Context
import com.cymetor.instrumentapi.BleException
import com.cymetor.instrumentapi.instrument.Instrument
import com.cymetor.utilities.Log

class SendUICommand(context: Context,
                    serialNumber: String,
                    private val operation: UICommand.Operation,
                    private val fn: ((Throwable?) -> Unit)? = null
): InstrumentCommand(context, serialNumber, true) {

    override fun runCommand(instrument: Instrument) {
        requireNotNull(instrument.commProtocol).sendUiCommand(operation).let {
            Log.d(TAG, "UI command was sent.")
            // Blocks the calling thread for two seconds after sending, so the callback runs only
            // after this delay, whatever the result.
            Thread.sleep(2000)
            when (it) {
                is com.cymetor.utilities.Success -> fn?.invoke(null)
                is com.cymetor.utilities.Failure -> fn?.invoke(it.e)
            }
        }
    }

    override fun runAsFailure(cause: BleException) {
        Log.e(TAG, "Command failed", cause)
        fn?.invoke(cause)
    }

    companion object {
        private val TAG = SendUICommand::class.java.simpleName
    }
}
