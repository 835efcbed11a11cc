/*
 * Performs one blocking characteristic write. write registers a listener, asks gattClient to write
 * the characteristic, and then waits up to one second for a write callback with the same UUID to
 * release a zero-permit semaphore. A refused start or a timeout removes the listener and returns a
 * Failure with an IOException. The callback's status argument is not read, so any matching
 * callback yields Success(Unit).
 */
package com.cymetor.instrumentapi.instrument.gatt.operations

import android.bluetooth.BluetoothGattCharacteristic
import com.cymetor.instrumentapi.instrument.gatt.CharacteristicWriteListener
import com.cymetor.instrumentapi.instrument.gatt.GattClient
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Success
import com.cymetor.utilities.Try
import java.io.IOException
import java.util.UUID
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit

class CharacteristicWriter(val gattClient: GattClient) {

    fun write(characteristic: BluetoothGattCharacteristic): Try<Unit> {
        val writtenCharacteristicUUID = characteristic.uuid
        // Zero permits, so tryAcquire succeeds only after the listener's release.
        val sem = Semaphore(0)
        val listener = object : CharacteristicWriteListener(UUID.randomUUID()) {
            override fun onCharacteristicWrite(characteristic: BluetoothGattCharacteristic, status: Int) {
                if (characteristic.uuid == writtenCharacteristicUUID) {
                    sem.release()
                    // Only a write callback whose UUID matched removes the listener.
                    gattClient.removeGattObserver(this)
                }
            }
        }
        gattClient.addGattObserver(listener)
        if (!gattClient.writeCharacteristic(characteristic)) {
            val e = IOException("Failed to initiate write operation for characteristic. UUID: ${characteristic.uuid}")
            gattClient.removeGattObserver(listener)
            return Failure(e)
        }
        // The wait is one second here, where the read waits three.
        return if (sem.tryAcquire(1, TimeUnit.SECONDS)) {
            Success(Unit)
        } else {
            gattClient.removeGattObserver(listener)
            Failure(IOException("Write characteristic timed out. UUID: ${characteristic.uuid}"))
        }
    }
}
