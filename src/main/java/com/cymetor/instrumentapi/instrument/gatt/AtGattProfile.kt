package com.cymetor.instrumentapi.instrument.gatt

import android.bluetooth.BluetoothGattCharacteristic
import java.util.UUID

/**
 * Each UUID getter pairs with a nullable characteristic var that holds the matching
 * characteristic, or null while unset.
 */
abstract class AtGattProfile {

    internal abstract fun getDeviceInfoServiceUUID(): UUID

    // Device information service
    abstract var btSigDisFirmwareRevisionChar: BluetoothGattCharacteristic?

    internal abstract fun getAirSensorServiceUUID(): UUID

    // Air sensor service characteristics
    internal abstract fun getAsrCharUUID(): UUID
    abstract var asrChar: BluetoothGattCharacteristic?

    internal abstract fun getAsracpCharUUID(): UUID
    abstract var asracpChar: BluetoothGattCharacteristic?
}
