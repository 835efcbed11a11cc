package com.cymetor.instrumentapi

import android.content.Context

import com.cymetor.instrumentapi.instrument.Instrument
import com.cymetor.instrumentapi.instrumentops.DisconnectCommand
import com.cymetor.instrumentapi.instrumentops.InstrumentCommand
import com.cymetor.utilities.Log

/**
 * Runs the commands of one interaction on its own [InteractionThread]. Once a disconnect is asked
 * for, the interaction is ending: the commands posted from then on are kept for the connection
 * that follows. Disconnecting drops the commands posted before, disconnects the instrument on the
 * thread and fails each dropped command, so its caller hears back. With no command kept, it then
 * ends the thread and tells the callback that the interaction has ended; otherwise the interaction
 * goes on with the kept commands, and ends once they have run unless one of them (a connection
 * command) connected the instrument again.
 */
internal class InstrumentInteractionHandler(
    val context: Context,
    private val serialNumber: String,
    private val interactionCallback: InteractionCallback
) : InstrumentInteraction {

    private val thread = InteractionThread("Interaction-$serialNumber").apply { start() }
    private val kept = mutableListOf<InstrumentCommand>()
    private var isEnding = false

    @Synchronized
    override fun postCommand(command: InstrumentCommand) {
        if (isEnding) kept.add(command) else thread.postCommand(command)
        if (command is DisconnectCommand && !isEnding) {
            isEnding = true
            // Runs only when the disconnect failed and the interaction goes on.
            thread.postCommand(object : InstrumentCommand(context, serialNumber, false) {
                override fun runCommand(instrument: Instrument) = goOn()
                override fun runAsFailure(cause: BleException) {}
            })
        }
    }

    @Synchronized
    private fun goOn() {
        isEnding = false
        kept.forEach { thread.postCommand(it) }
        kept.clear()
    }

    @Synchronized
    override fun disconnect(serialNumber: String) {
        isEnding = true
        thread.clearCommandQueue()
        thread.postCommand(object : InstrumentCommand(context, serialNumber, false) {
            override fun runCommand(instrument: Instrument) {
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
        // From here on, a command posted to an interaction that ends goes to its thread, which fails it.
        val goesOn = synchronized(this) { kept.isNotEmpty().also { isEnding = it } }
        if (!goesOn) {
            thread.quit()
            interactionCallback.interactionEnded(serialNumber)
        }
        thread.takePending().forEach {
            it.runAsFailure(BleException(10007, IllegalStateException("Interaction with $serialNumber ended")))
        }
        if (goesOn) {
            goOn()
            // Once they have run, it ends after all unless one of them connected the instrument.
            thread.postCommand(object : InstrumentCommand(context, serialNumber, false) {
                override fun runCommand(instrument: Instrument) {
                    if (!instrument.isConnected()) this@InstrumentInteractionHandler.disconnect(serialNumber)
                }

                override fun runAsFailure(cause: BleException) = this@InstrumentInteractionHandler.disconnect(serialNumber)
            })
        }
    }

    companion object {
        private const val TAG = "InstrumentInteraction"
    }
}
