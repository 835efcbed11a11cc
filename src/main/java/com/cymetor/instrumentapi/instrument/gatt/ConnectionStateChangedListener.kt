/*
 * Observer that GattClient calls with the status and new state, after it has recorded the state
 * and, on disconnect, closed the client.
 */
package com.cymetor.instrumentapi.instrument.gatt

import java.util.UUID

abstract class ConnectionStateChangedListener(override val uuid: UUID) : GattClientObserver {
    abstract fun onConnectionStateChanged(status: Int, newState: Int)
}
