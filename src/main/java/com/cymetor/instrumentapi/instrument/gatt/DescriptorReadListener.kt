/*
 * Observer for descriptor read results; GattClient hands every non-null descriptor and status to
 * all registered instances, regardless of uuid.
 */
package com.cymetor.instrumentapi.instrument.gatt

import android.bluetooth.BluetoothGattDescriptor
import java.util.UUID

abstract class DescriptorReadListener(override val uuid: UUID): GattClientObserver {
    abstract fun onDescriptorRead(
        descriptor: BluetoothGattDescriptor,
        status: Int
    )
}
