/*
 * Disconnects the client with up to three attempts of up to 5 seconds each, and then always closes
 * it. Like SimpleConnect, the object listens for its own state changes. Each attempt registers it,
 * issues the disconnect and waits on a semaphore that only a STATE_DISCONNECTED callback releases.
 */
package com.cymetor.instrumentapi.instrument.gatt.operations

import android.bluetooth.BluetoothProfile

import com.cymetor.instrumentapi.instrument.gatt.ConnectionStateChangedListener
import com.cymetor.instrumentapi.instrument.gatt.GattClient
import com.cymetor.instrumentapi.instrument.gatt.Result
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Success
import com.cymetor.utilities.Try

import java.util.UUID
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit

/**
 * Makes three disconnection attempts before deeming disconnection to have failed.
 */
internal class SimpleDisconnect(private val gattClient: GattClient) :
    ConnectionStateChangedListener(UUID.randomUUID()) {
    private val semaphore = Semaphore(1)

    fun disconnect(): Try<Unit> {
        try {
            for (i in 1..DISCONNECTION_ATTEMPTS) {
                val makeDisconnectionAttempt = makeDisconnectionAttempt()
                if (makeDisconnectionAttempt == Result.SUCCESS) {
                    return Success(Unit)
                }
            }
            return Failure(IllegalStateException("Failed to disconnect from instrument."))
        } finally {
            // This runs after success, failure and exceptions alike, so the client is closed
            // whatever the attempts returned.
            gattClient.internalClose()
        }
    }

    private fun makeDisconnectionAttempt(): Result {
        // A client already marked as disconnected succeeds without sending a request or waiting.
        if (gattClient.isDisconnected) {
            return Result.SUCCESS
        }

        try {
            gattClient.addGattObserver(this)
            semaphore.drainPermits()
            gattClient.disconnect()
            // Reaching DISCONNECTED within the window is the only success signal; the callback's
            // status is ignored.
            return if (semaphore.tryAcquire(DISCONNECT_THRESHOLD, TimeUnit.SECONDS)) {
                Result.SUCCESS
            } else {
                Result.ERROR
            }
        } finally {
            gattClient.removeGattObserver(this)
        }
    }

    override fun onConnectionStateChanged(status: Int, newState: Int) {
        when (newState) {
            BluetoothProfile.STATE_DISCONNECTED -> semaphore.release()
        }
    }

    private companion object {
        const val DISCONNECTION_ATTEMPTS: Int = 3
        const val DISCONNECT_THRESHOLD: Long = 5 // 5 seconds
    }
}
