package com.cymetor.instrumentapi.interactioncontrol

import com.cymetor.instrumentapi.InstrumentInteraction
import com.cymetor.instrumentapi.InteractionCallback
import com.cymetor.instrumentapi.InteractionMonitor
import com.cymetor.instrumentapi.instrumentops.InstrumentCommand
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * Hands out interactions with instruments to clients, one instrument at a time, and runs their
 * commands.
 */
abstract class InteractionController : InteractionCallback {
    /** The running interaction per serial number. */
    val activeInteractions: MutableMap<String, InstrumentInteraction> = ConcurrentHashMap()
    /** The clients bound to a running interaction, per serial number. */
    val activeMonitors = ConcurrentHashMap<String, ConcurrentHashMap<UUID, InteractionMonitor>>()
    /** The clients waiting for an interaction, per serial number. */
    val pendingMonitors = ConcurrentHashMap<String, ConcurrentHashMap<UUID, InteractionMonitor>>()

    abstract fun postCommand(serialNumber: String, command: InstrumentCommand)
    abstract fun endInteraction(serialNumber: String, clientId: UUID)
    abstract fun establishInteraction(serialNumber: String, clientId: UUID, interactionMonitor: InteractionMonitor)
}
