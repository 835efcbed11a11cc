package com.cymetor.instrumentapi

import java.util.UUID

/**
 * Follows the state of a client's interaction with one instrument.
 */
interface InteractionMonitor {
    fun interactionPending(serialNumber: String, clientId: UUID?)
    fun interactionEstablished(serialNumber: String)
    fun interactionEnded(serialNumber: String, clientId: UUID?)
    fun interactionError(serialNumber: String, clientId: UUID?, reason: String?)
}
