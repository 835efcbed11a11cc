/*
 * Observer, identified by its UUID, that is given the gatt and status after service discovery.
 */
package com.cymetor.instrumentapi.instrument.gatt

import android.bluetooth.BluetoothGatt

import java.util.UUID

abstract class ServicesDiscoveredListener(override val uuid: UUID) : GattClientObserver {
    abstract fun onServicesDiscovered(gatt: BluetoothGatt, status: Int)
}
