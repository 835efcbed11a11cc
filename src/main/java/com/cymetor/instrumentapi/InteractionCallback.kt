package com.cymetor.instrumentapi

/**
 * Told by an [InstrumentInteraction] when it has ended or failed.
 */
interface InteractionCallback {
    fun interactionEnded(serialNumber: String)
    fun interactionError(serialNumber: String, interactionError: InteractionError)
}
