package com.cymetor.instrumentapi.instrument.gatt

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService

import java.util.UUID

/**
 * Actual implementation of [GattClient].
 *
 * This implementation simply propagates the method calls to the underlying gatt, and should
 * be used whenever the default gatt client is desired.
 *
 * To get different functionality of [GattClient] use a subclass.
 *
 * @see LoggingGattClient
 */
open class GattClientImpl : GattClient() {
    /**
     * Every request goes through the nullable bluetoothGatt. While it is null, requests return
     * false as if the stack had refused them, so callers must treat false as "not sent", not only
     * as "rejected".
     */
    override fun writeCharacteristic(btChar: BluetoothGattCharacteristic) =
        bluetoothGatt?.writeCharacteristic(btChar)
            ?: false

    override fun readCharacteristic(btChar: BluetoothGattCharacteristic) =
        bluetoothGatt?.readCharacteristic(btChar)
            ?: false

    override fun setCharacteristicNotification(
        btChar: BluetoothGattCharacteristic,
        isEnabled: Boolean
    ) = bluetoothGatt?.setCharacteristicNotification(btChar, isEnabled)
        ?: false

    override fun writeDescriptor(btGattDescriptor: BluetoothGattDescriptor) =
        bluetoothGatt?.writeDescriptor(btGattDescriptor)
            ?: false

    override fun requestConnectionPriority(connectionPriority: Int) =
        bluetoothGatt?.requestConnectionPriority(connectionPriority)
            ?: false

    override fun requestMtu(mtu: Int) =
        bluetoothGatt?.requestMtu(mtu)
            ?: false

    /**
     * With no gatt this is an empty list, so it looks the same as a device whose services are not
     * discovered.
     */
    override fun getServices(): List<BluetoothGattService> =
        bluetoothGatt?.services
            ?: emptyList()

    override fun discoverServices() =
        bluetoothGatt?.discoverServices()
            ?: false

    /**
     * Null both when no gatt is held and when the device lacks the service.
     */
    override fun getService(uuid: UUID) =
        bluetoothGatt?.getService(uuid)
}
