/*
 * Observer for characteristic write results; GattClient passes every write, with its status, to
 * all registered instances whatever their uuid.
 */
package com.cymetor.instrumentapi.instrument.gatt

import android.bluetooth.BluetoothGattCharacteristic
import java.util.UUID

abstract class CharacteristicWriteListener(override val uuid: UUID): GattClientObserver {
    abstract fun onCharacteristicWrite(
        characteristic: BluetoothGattCharacteristic,
        status: Int
    )
}
