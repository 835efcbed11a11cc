/*
 * Negotiates the MTU and blocks the calling thread until the answer arrives. A non-null
 * gattClient.mtu short-circuits the request. Otherwise a one-shot listener is registered and the
 * request is sent, and the caller waits up to 5 seconds on a semaphore that the listener releases.
 * The outcome is read back from gattClient.mtu, so the returned value depends on that field and
 * not on the callback's status.
 */
package com.cymetor.instrumentapi.instrument.gatt.operations

import android.bluetooth.BluetoothGatt

import com.cymetor.instrumentapi.instrument.gatt.GattClient
import com.cymetor.instrumentapi.instrument.gatt.MtuChangedListener
import com.cymetor.reporting.Reporting
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Log
import com.cymetor.utilities.Success
import com.cymetor.utilities.Try

import java.io.IOException
import java.util.UUID
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit

internal class SetMtuOperation(val gattClient: GattClient) {

    internal fun setMtu(mtu: Int): Try<Int> {
        val currentMtu = gattClient.mtu
        if (currentMtu != null) {
            Log.d(TAG, "[SetMtuOperation] MTU already set: $currentMtu")
            return Success(currentMtu)
        }

        val sem = Semaphore(1)

        // The listener releases on every callback, failure included, and then unregisters itself,
        // so a single callback ends the wait.
        val mtuObserver = object : MtuChangedListener(UUID.randomUUID()) {
            override fun onMtuChanged(newMtu: Int, status: Int) {
                if (status == BluetoothGatt.GATT_FAILURE) {
                    Reporting.log(Exception("Failed to set mtu ($newMtu)"))
                } else {
                    Log.d(TAG, "[SetMtuOperation] New MTU value set: $newMtu")
                    gattClient.setNewMtu(newMtu)
                }
                sem.release()
                gattClient.removeGattObserver(this)
            }
        }

        gattClient.addGattObserver(mtuObserver)

        // The semaphore starts with one permit. Draining it to zero makes tryAcquire wait for the
        // callback's release instead of succeeding at once.
        sem.drainPermits()
        val didSuccessfullyCallMtuRequest = gattClient.requestMtu(mtu)
        val didNotTimeOut = sem.tryAcquire(5, TimeUnit.SECONDS)
        // After a timeout the listener is still registered, so it is removed here.
        if (!didNotTimeOut) {
            gattClient.removeGattObserver(mtuObserver)
        }
        val newMtu = gattClient.mtu

        return if (newMtu != null) Success(newMtu) else Failure(
            IOException(
                "Failed to set the MTU. Analysis: " +
                        "didSuccessfullyRequestMtu = $didSuccessfullyCallMtuRequest, " +
                        "did not timeout = $didNotTimeOut"
            )
        )
    }

    companion object {
        val TAG: String = SetMtuOperation::class.java.simpleName
    }
}
