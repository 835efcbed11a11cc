package com.cymetor.instrumentapi

import android.content.Context

import com.cymetor.instrumentapi.instrumentops.InstrumentCommand
import com.cymetor.utilities.Log

/**
 * Runs the commands of one interaction on its own [InteractionThread]. Disconnecting drops the
 * pending commands, disconnects the instrument on that thread, ends the thread, tells the callback
 * that the interaction has ended and then fails each dropped command, so its caller hears back.
 */
internal class InstrumentInteractionHandler(
    val context: Context,
    private val serialNumber: String,
    private val interactionCallback: InteractionCallback
) : InstrumentInteraction {

    private val thread = InteractionThread("Interaction-$serialNumber").apply { start() }

    override fun postCommand(command: InstrumentCommand) {
        thread.postCommand(command)
    }

    override fun disconnect(serialNumber: String) {
        thread.clearCommandQueue()
        postCommand(object : InstrumentCommand(context, serialNumber, false) {
            override fun runCommand(instrument: com.cymetor.instrumentapi.instrument.Instrument) {
                if (instrument.isConnected()) disconnect(instrument)
                end()
            }

            override fun runAsFailure(cause: BleException) {
                Log.d(TAG, "Ending interaction with $serialNumber: ${cause.message}")
                end()
            }
        })
    }

    private fun end() {
        thread.quit()
        interactionCallback.interactionEnded(serialNumber)
        thread.takePending().forEach {
            it.runAsFailure(BleException(10007, IllegalStateException("Interaction with $serialNumber ended")))
        }
    }

    companion object {
        private const val TAG = "InstrumentInteraction"
    }
}
