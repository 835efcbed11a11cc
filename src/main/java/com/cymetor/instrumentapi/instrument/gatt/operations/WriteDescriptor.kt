/*
 * Serves as the base for operations that set a characteristic's configuration descriptor and write
 * it to the device. Subclasses call trySetDescriptorValue to stage the value on the descriptor
 * object, then call writeDescriptor. That starts the write and blocks the caller until the
 * descriptor-write callback arrives or 5 seconds pass. Both helpers act on the gattClient shared
 * with the subclass.
 */
package com.cymetor.instrumentapi.instrument.gatt.operations

import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor

import com.cymetor.instrumentapi.instrument.gatt.DescriptorWriteListener
import com.cymetor.instrumentapi.instrument.gatt.GattClient
import com.cymetor.instrumentapi.util.InstrumentDefines
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Success
import com.cymetor.utilities.Try

import java.io.IOException
import java.util.UUID
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit

internal abstract class WriteDescriptor(val gattClient: GattClient) {
    abstract operator fun invoke(
        characteristic: BluetoothGattCharacteristic,
        enable: Boolean
    ): Try<Unit>

    /**
     * Looks up the descriptor under InstrumentDefines.CLIENT_CHARACTERISTIC_CONFIG and returns
     * null when the characteristic lacks it. When enable is false, the given value is ignored in
     * favour of DISABLE_NOTIFICATION_VALUE. The value is only stored on the object here and
     * nothing is sent.
     */
    protected fun trySetDescriptorValue(
        characteristic: BluetoothGattCharacteristic,
        enable: Boolean,
        descriptorValue: ByteArray
    ): BluetoothGattDescriptor? {
        val descriptor = characteristic.getDescriptor(InstrumentDefines.CLIENT_CHARACTERISTIC_CONFIG)

        if (descriptor != null) {
            if (enable) {
                descriptor.value = descriptorValue
            } else {
                descriptor.value = BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE
            }
            return descriptor
        }
        return null
    }

    protected fun writeDescriptor(descriptor: BluetoothGattDescriptor): Try<Unit> {
        val sem = Semaphore(1)

        val descriptorWriteListener = object : DescriptorWriteListener(UUID.randomUUID()) {
            // Any status releases the wait. A Success from writeDescriptor therefore means a
            // callback arrived in time, not that the device accepted the value.
            override fun onDescriptorWrite(descriptor: BluetoothGattDescriptor, status: Int) {
                sem.release()
                gattClient.removeGattObserver(this)
            }
        }

        gattClient.addGattObserver(descriptorWriteListener)

        sem.drainPermits()
        val didSuccessfullyWriteDescriptor = gattClient.writeDescriptor(descriptor)
        // When the write never starts, no callback will come, so the listener is removed here
        // before failing.
        if (!didSuccessfullyWriteDescriptor) {
            gattClient.removeGattObserver(descriptorWriteListener)
            return Failure(IOException("Failed to initiate writeDescriptor on gattClient."))
        }

        return if (sem.tryAcquire(
                5,
                TimeUnit.SECONDS
            )
        ) Success(Unit) else {
            gattClient.removeGattObserver(descriptorWriteListener)
            Failure(IOException("Timed out while waiting for descriptor to be written."))
        }
    }
}
