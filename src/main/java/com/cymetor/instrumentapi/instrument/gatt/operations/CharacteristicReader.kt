/*
 * Performs one blocking characteristic read by pairing a GATT read request with a temporary
 * listener. read registers the listener, starts the read through gattClient, then waits on a
 * semaphore that the listener releases when a read callback for the same characteristic UUID
 * arrives. The value captured by that callback becomes a Success. A refused start, a wait over
 * three seconds or a null value becomes a Failure wrapping an IOException.
 */
package com.cymetor.instrumentapi.instrument.gatt.operations

import android.bluetooth.BluetoothGattCharacteristic
import com.cymetor.instrumentapi.instrument.gatt.CharacteristicReadListener
import com.cymetor.instrumentapi.instrument.gatt.GattClient
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Success
import com.cymetor.utilities.Try
import java.io.IOException
import java.util.UUID
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit

class CharacteristicReader(val gattClient: GattClient) {

    fun read(characteristic: BluetoothGattCharacteristic): Try<ByteArray> {
        val readSemaphore = Semaphore(1)
        val characteristicToReadUUID = characteristic.uuid
        var readValue: ByteArray? = null

        // Callbacks for other characteristics return early, so an unrelated read neither wakes the
        // waiter nor unregisters this listener.
        val readListener = object : CharacteristicReadListener(UUID.randomUUID()) {
            override fun onCharacteristicRead(characteristic: BluetoothGattCharacteristic, status: Int) {
                if (characteristic.uuid != characteristicToReadUUID) {
                    return
                }
                readValue = characteristic.value
                gattClient.removeGattObserver(this)
                readSemaphore.release()
            }
        }

        // The listener is registered before readCharacteristic is called, so a callback that
        // arrives immediately still finds it.
        gattClient.addGattObserver(readListener)
        // Start without permits so tryAcquire only succeeds once the listener releases
        readSemaphore.drainPermits()
        if (!gattClient.readCharacteristic(characteristic)) {
            gattClient.removeGattObserver(readListener)
            val e = IOException("Failed to initiate read operation for characteristic. UUID: ${characteristic.uuid}")
            return Failure(e)
        }
        // On timeout the listener is still registered, so it is removed here; on success the
        // callback has already removed itself.
        if (!readSemaphore.tryAcquire(3, TimeUnit.SECONDS)) {
            gattClient.removeGattObserver(readListener)
            val e = IOException("Read characteristic timed out. UUID: ${characteristic.uuid}")
            return Failure(e)
        }
        // A matching callback that carried a null value still releases the semaphore, so that case
        // ends here as a Failure.
        val returnValue: ByteArray = readValue
                ?: return Failure(IOException("Read characteristic value was null. UUID: ${characteristic.uuid}"))

        return Success(returnValue)
    }
}
