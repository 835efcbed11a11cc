/*
 * Each request for a characteristic, a descriptor, the connection priority, the MTU or service
 * discovery answers with a Boolean, while the service queries return the services themselves.
 */
package com.cymetor.instrumentapi.instrument.gatt

import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import java.util.UUID

/** The requests a [GattClient] passes on to the GATT. */
interface GattClientTransactions {
    fun writeCharacteristic(btChar: BluetoothGattCharacteristic): Boolean
    fun readCharacteristic(btChar: BluetoothGattCharacteristic): Boolean
    fun setCharacteristicNotification(btChar: BluetoothGattCharacteristic, isEnabled: Boolean): Boolean
    fun writeDescriptor(btGattDescriptor: BluetoothGattDescriptor): Boolean
    fun requestConnectionPriority(connectionPriority: Int): Boolean
    fun requestMtu(mtu: Int): Boolean
    fun getServices(): List<BluetoothGattService>
    fun discoverServices(): Boolean
    /**
     * The result is nullable, so a caller must handle a uuid with no service.
     */
    fun getService(uuid: UUID): BluetoothGattService?
}
