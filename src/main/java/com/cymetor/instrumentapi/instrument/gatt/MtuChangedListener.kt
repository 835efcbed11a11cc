/*
 * Observer, identified by its UUID, that receives a new MTU value and its status.
 */
package com.cymetor.instrumentapi.instrument.gatt

import java.util.UUID

abstract class MtuChangedListener(override val uuid: UUID) : GattClientObserver {
    abstract fun onMtuChanged(newMtu: Int, status: Int)
}
