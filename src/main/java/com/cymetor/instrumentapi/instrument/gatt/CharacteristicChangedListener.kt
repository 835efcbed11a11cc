/*
 * Observer for characteristic notifications; GattClient keys it by uuid but passes it every
 * changed characteristic, not only those matching that uuid.
 */
package com.cymetor.instrumentapi.instrument.gatt

import android.bluetooth.BluetoothGattCharacteristic
import java.util.UUID

abstract class CharacteristicChangedListener(override val uuid: UUID) : GattClientObserver {
    abstract fun onCharacteristicChanged(characteristic: BluetoothGattCharacteristic)
}
