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
        // With zero permits, tryAcquire succeeds only after a write callback for this UUID
        // releases one.
        val sem = Semaphore(0)
        val listener = object : CharacteristicWriteListener(UUID.randomUUID()) {
            override fun onCharacteristicWrite(characteristic: BluetoothGattCharacteristic, status: Int) {
                if (characteristic.uuid == writtenCharacteristicUUID) {
                    sem.release()
                }
                // Any write callback removes the listener, whether or not its UUID matched.
                gattClient.removeGattObserver(this)
            }
        }
        gattClient.addGattObserver(listener)
        if (!gattClient.writeCharacteristic(characteristic)) {
            val e = IOException("Failed to initiate write operation for characteristic. UUID: ${characteristic.uuid}")
            return Failure(e)
        }
        // Waits at most 1 second on the calling thread; the callback status is not checked, so any
        // matching callback gives Success.
        return if (sem.tryAcquire(1, TimeUnit.SECONDS)) {
            Success(Unit)
        } else {
            Failure(IOException("Write characteristic timed out. UUID: ${characteristic.uuid}"))
        }
    }
}
