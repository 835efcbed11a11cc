package com.cymetor.instrumentapi.interactioncontrol

import com.cymetor.instrumentapi.BleException
import com.cymetor.instrumentapi.InstrumentInteraction
import com.cymetor.instrumentapi.InteractionError
import com.cymetor.instrumentapi.InteractionMonitor
import com.cymetor.instrumentapi.InteractionProvider
import com.cymetor.instrumentapi.instrumentops.InstrumentCommand

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class InteractionControllerImpl(private val interactionProvider: InteractionProvider) :
    InteractionController() {
    /**
     * One controller per process, so every client shares the same active and pending maps.
     */
    companion object {
        private var instance: InteractionController? = null

        /**
         * Synchronized so two threads calling first cannot each build a controller.
         */
        @Synchronized
        fun getInstance(provider: InteractionProvider): InteractionController {
            // Once an instance exists, the provider argument is ignored.
            return instance
                ?: InteractionControllerImpl(provider).also { instance = it }
        }
    }

    /**
     * Post command to instrument with [serialNumber].
     * @param serialNumber The serial number of the corresponding instrument interaction.
     */
    override fun postCommand(serialNumber: String, command: InstrumentCommand) {
        // Commands are never queued: with no active interaction for this serial number the command
        // fails at once.
        val interaction: InstrumentInteraction? = activeInteractions[serialNumber]
        if (interaction != null) {
            interaction.postCommand(command)
        } else {
            command.runAsFailure(
                BleException(
                    10007,
                    IllegalStateException("No active interactions for $serialNumber")
                )
            )
        }
    }

    /**
     * End interaction for instrument represented by [serialNumber] on behalf of client identified by [clientId].
     * @param serialNumber   The serial number of the instrument to end interaction with.
     * @param clientId       Identifier for the entity identifier to end instrument interaction on behalf of.
     */
    override fun endInteraction(serialNumber: String, clientId: UUID) {
        // Drop this client from the pending list, and drop the serial number entirely once no
        // client is waiting for it.
        pendingMonitors[serialNumber]?.let {
            it.remove(clientId)
            // if no more pending interactions for serial number then remove from map
            if (it.isEmpty()) pendingMonitors.remove(serialNumber)
        }

        // Only this client is told the interaction ended; the others stay bound.
        activeMonitors[serialNumber]?.let {
            it[clientId]?.interactionEnded(serialNumber, clientId)
            it.remove(clientId)

            // The last client leaving disconnects the instrument, but the entry stays in
            // activeInteractions until interactionEnded removes it.
            if (it.isEmpty()) {
                activeInteractions[serialNumber]?.disconnect(serialNumber)
            }
        }
    }

    /**
     * Callback for when an interaction ends; the first pending serial number is then established.
     * @param serialNumber The serial number of the instrument interaction that is ending.
     */
    override fun interactionEnded(serialNumber: String) {
        // inform subscribers that interaction has been ended
        activeMonitors[serialNumber]?.forEach { (clientId, interactionMonitor) ->
            interactionMonitor.interactionEnded(
                serialNumber,
                clientId
            )
        }

        // Both maps are cleared before pending clients are promoted, so establishInteraction below
        // sees no active instrument.
        activeMonitors.remove(serialNumber)
        activeInteractions.remove(serialNumber)

        // Here "first" follows ConcurrentHashMap iteration order, not the order the requests
        // arrived.
        pendingMonitors.keys.firstOrNull()?.let {
            // Every client waiting on that serial number is established in turn.
            pendingMonitors[it]?.forEach { (clientId, interactionMonitor) ->
                this@InteractionControllerImpl.establishInteraction(
                    it,
                    clientId,
                    interactionMonitor
                )
            }
            // The promoted clients are now bound in activeMonitors, so the pending entry is
            // dropped.
            pendingMonitors.remove(it)
        }
    }

    /**
     * Callback for when an error occurs in an interaction.
     * @param serialNumber             The serial number of the instrument interaction with an error occurrence.
     * @param interactionError         The error that occurred.
     */
    override fun interactionError(serialNumber: String, interactionError: InteractionError) {
        // Every client bound to this serial number gets the error, as text; the interaction stays
        // active.
        activeMonitors[serialNumber]?.forEach { (clientId, interactionMonitor) ->
            interactionMonitor.interactionError(serialNumber, clientId, interactionError.toString())
        }
    }

    /**
     * Entities can establish an interaction with an instrument represented by [serialNumber].
     * @param serialNumber       The serial number of the instrument to establish interaction with.
     * @param clientId           Identifier for the entity to establish an interaction with the instrument.
     * @param interactionMonitor The monitor for state events during the interaction.
     */
    override fun establishInteraction(
        serialNumber: String,
        clientId: UUID,
        interactionMonitor: InteractionMonitor
    ) {
        // only one instrument may be interacted with at a time
        activeInteractions[serialNumber]
            .let { interaction ->
                when {
                    // if another instrument is already active then add to pending clients
                    activeInteractions.size >= 1 && interaction == null -> {
                        // The client waits for a different instrument; it is promoted when the
                        // active interaction ends.
                        bindMonitorFor(pendingMonitors, serialNumber, clientId, interactionMonitor)
                        interactionMonitor.interactionPending(serialNumber, clientId)
                    }
                    // otherwise proceed with request
                    else -> {
                        // Applies when no instrument is active or this one already is. For a
                        // serial number already active, the old interaction is disconnected and
                        // replaced.
                        interaction?.disconnect(serialNumber)
                        activeInteractions[serialNumber] = interactionProvider.getInteraction(
                            serialNumber,
                            this@InteractionControllerImpl
                        )
                        // The client is bound before it is told the interaction is established.
                        bindMonitorFor(activeMonitors, serialNumber, clientId, interactionMonitor)
                        interactionMonitor.interactionEstablished(serialNumber)
                    }
                }
            }
    }

    /**
     * Bind interaction monitor to map with provided [serialNumber] and [clientId].
     */
    private fun bindMonitorFor(
        targetMonitors: ConcurrentHashMap<String, ConcurrentHashMap<UUID, InteractionMonitor>>,
        serialNumber: String,
        clientId: UUID,
        interactionMonitor: InteractionMonitor
    ) {
        // Creates the per-serial map on first use. A monitor already bound for the same client
        // gets a "Concurrent interaction request." error before it is replaced.
        targetMonitors
            .getOrPut(serialNumber) { ConcurrentHashMap() }
            .also {
                it[clientId]?.interactionError(
                    serialNumber,
                    clientId,
                    "Concurrent interaction request."
                )
            }[clientId] = interactionMonitor
    }
}
