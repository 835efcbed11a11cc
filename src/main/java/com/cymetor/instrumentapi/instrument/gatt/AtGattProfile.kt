package com.cymetor.instrumentapi.instrument.gatt

import android.bluetooth.BluetoothGattCharacteristic
import java.util.UUID

/**
 * Each UUID pairs with a characteristic var that holds the matching characteristic.
 */
abstract class AtGattProfile {

    internal abstract val deviceInfoServiceUUID: UUID

    // Device information service
    abstract var btSigDisFirmwareRevisionChar: BluetoothGattCharacteristic

    internal abstract val airSensorServiceUUID: UUID

    // Air sensor service characteristics
    internal abstract val asrCharUUID: UUID
    abstract var asrChar: BluetoothGattCharacteristic

    internal abstract val asracpCharUUID: UUID
    abstract var asracpChar: BluetoothGattCharacteristic
}
