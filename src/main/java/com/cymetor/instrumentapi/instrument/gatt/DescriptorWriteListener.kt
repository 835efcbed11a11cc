/*
 * Observer for descriptor write results; GattClient hands every non-null descriptor and status to
 * all registered instances, regardless of uuid.
 */
package com.cymetor.instrumentapi.instrument.gatt

import android.bluetooth.BluetoothGattDescriptor
import java.util.UUID

abstract class DescriptorWriteListener(override val uuid: UUID): GattClientObserver {
    abstract fun onDescriptorWrite(
        descriptor: BluetoothGattDescriptor,
        status: Int
    )
}
