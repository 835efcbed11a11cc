package com.cymetor.instrumentapi.instrumentops.uisettings

import android.content.Context

import com.cymetor.instrumentapi.BleException
import com.cymetor.instrumentapi.instrument.Instrument
import com.cymetor.instrumentapi.instrumentops.InstrumentCommand
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Success
import com.cymetor.utilities.Try

/**
 * Used when writing the ui settings to the instrument. A call to this class does a blocking
 * write with a delay of @param WRITE_DELAY (units of ms)
 */
class WriteUISettings(
    context: Context,
    serialNumber: String,
    private val uiSettings: UISettings,
    private val onCompletion: ((Try<Unit>) -> Unit)? = null)
    : InstrumentCommand(context, serialNumber, true) {

    override fun runCommand(instrument: Instrument) {
        requireNotNull(instrument.commProtocol).writeUiSettings(uiSettings)
        // Success is reported once writeUiSettings returns, before the pause, on this same thread.
        onCompletion?.invoke(Success(Unit))
        // Blocks this thread for one second after the callback has already run.
        Thread.sleep(WRITE_DELAY)
    }

    override fun runAsFailure(cause: BleException) {
        onCompletion?.invoke(Failure(cause))
    }

    companion object {
       private const val WRITE_DELAY = 1000L
    }
}
