/*
 * Sends one command to the ASRACP characteristic and blocks the calling thread until a matching
 * notification arrives or a deadline passes. writeBlockingUntilResponse first registers a one-shot
 * listener with the GattClient. It then writes the bytes through writeParamsToAsracp and waits in
 * hasTimedOut on a semaphore. The listener releases that semaphore when a notification's first
 * byte equals the command's first byte. The reply comes back through a captured variable and is
 * checked for length and status before being returned as a Try.
 */
package com.cymetor.instrumentapi.instrument

import android.bluetooth.BluetoothGattCharacteristic

import com.cymetor.instrumentapi.instrument.gatt.AtGattProfile
import com.cymetor.instrumentapi.instrument.gatt.CharacteristicChangedListener
import com.cymetor.instrumentapi.instrument.gatt.GattClient
import com.cymetor.instrumentapi.instrument.gatt.Result
import com.cymetor.instrumentapi.util.makeHexString
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Success
import com.cymetor.utilities.Try

import java.io.IOException
import java.util.UUID
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit

class ASRACP(val gattClient: GattClient, val gattProfile: AtGattProfile) {

    companion object {
        private var TIMEOUT_CONSTANT_SECONDS = 5L
    }

    /**
     * Wall-clock deadline in milliseconds for the current wait. resetTimeout sets it just before
     * the write, and deadlineWasExceeded reads it.
     */
    private var timeOfDeadline = 0L

    fun resetTimeout() {
        timeOfDeadline = System.currentTimeMillis() + TIMEOUT_CONSTANT_SECONDS*1000
    }

    /**
     * Returns Success with the whole reply only when at least two bytes came back and the second
     * byte is zero. For example, command 05 answered by 05 00 succeeds, while 05 02 fails with
     * status 2. Empty input, a failed write, a timeout, a short reply and a non-zero status each
     * give a Failure.
     */
    fun writeBlockingUntilResponse(params: ByteArray): Try<ByteArray> {
        // This is filled in on the notification thread. Because the listener assigns it before
        // sem.release() and the caller reads it only after a successful tryAcquire, the assignment
        // is visible here.
        var asracpResponse = byteArrayOf()

        if (params.isEmpty()) {
            return Failure(IllegalArgumentException("The ASRACP command must contain at least 1 byte."))
        }

        val sem = Semaphore(0)

        // The observer is added before the write so a fast notification is not missed. It removes
        // itself after a matching reply, and is removed here if the write fails or times out.
        val observer = object : CharacteristicChangedListener(UUID.randomUUID()) {
            override fun onCharacteristicChanged(characteristic: BluetoothGattCharacteristic) {
                if (characteristic.uuid == gattProfile.asracpCharUUID) {
                    val asracpCommand = characteristic.value[0]
                    // Make sure that the response is for the command that was written earlier.
                    if (asracpCommand == params[0]) {
                        asracpResponse = characteristic.value
                        gattClient.removeGattObserver(this)
                        sem.release()
                    }
                }
            }
        }
        gattClient.addGattObserver(observer)

        sem.drainPermits()
        resetTimeout()
        if (writeParamsToAsracp(params) != Result.SUCCESS) {
            gattClient.removeGattObserver(observer)
            return Failure(IOException("Failed to write to ASRACP. CMD:" + params.makeHexString()))
        }

        if (hasTimedOut(sem)) {
            gattClient.removeGattObserver(observer)
            return Failure(IOException("Timed out writing to ASRACP. CMD:" + params.makeHexString()))
        }

        // A reply needs the echoed opcode in byte 0 and the status in byte 1.
        if (asracpResponse.size < 2) {
            return Failure(IOException(
                "ASRACP has got wrong size response, ${asracpResponse.size}, but should be at least 2. CMD:" + params.makeHexString()))
        }

        if (asracpResponse[1].toInt() != 0) {
            return Failure(IOException("ASRACP response indicates an error: " + asracpResponse[1] + ". CMD:" + params.makeHexString()))
        }

        return Success(asracpResponse)
    }

    private fun writeParamsToAsracp(params: ByteArray) : Result {
        gattProfile.asracpChar.value = params
        return if (gattClient.writeCharacteristic(gattProfile.asracpChar)) Result.SUCCESS else Result.ERROR
    }

    /**
     * Returns false as soon as a permit is taken. Returns true once a wait ends empty after the
     * deadline has passed. Otherwise it waits another TIMEOUT_CONSTANT_SECONDS.
     */
    private fun hasTimedOut(sem: Semaphore): Boolean {
        return when {
            lockWasReleased(sem) -> false
            deadlineWasExceeded() -> true
            else -> hasTimedOut(sem)
        }
    }

    private fun lockWasReleased(sem: Semaphore) =
        sem.tryAcquire(TIMEOUT_CONSTANT_SECONDS, TimeUnit.SECONDS)

    private fun deadlineWasExceeded() =
        System.currentTimeMillis() > timeOfDeadline

    /**
     * Status values that can appear in the second byte of a reply. writeBlockingUntilResponse
     * treats only 0 as success.
     */
    object ResponseCode {
        const val SUCCESS: Byte = 0
        const val UNKNOWN_OPCODE: Byte = 1
        const val INVALID_OPERAND: Byte = 2
        const val ABORT_UNSUCCESSFUL: Byte = 3
        const val PROCEDURE_NOT_COMPLETED: Byte = 4
    }
}
