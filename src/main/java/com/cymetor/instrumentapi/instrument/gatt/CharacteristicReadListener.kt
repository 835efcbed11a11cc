/*
 * Observer for characteristic read results; GattClient passes every read, with its status, to all
 * registered instances whatever their uuid.
 */
package com.cymetor.instrumentapi.instrument.gatt

import android.bluetooth.BluetoothGattCharacteristic
import java.util.UUID

abstract class CharacteristicReadListener(override val uuid: UUID): GattClientObserver {
    abstract fun onCharacteristicRead(
        characteristic: BluetoothGattCharacteristic,
        status: Int
    )
}
