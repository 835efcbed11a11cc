/*
 * Connects to one device with up to three attempts, each bounded by a 5-second wait. The class is
 * its own connection-state listener. Each attempt registers it, starts the connection and blocks
 * on a semaphore that onConnectionStateChanged releases when a final state arrives, and the shared
 * result field records which state it was. A failed attempt is followed by a full
 * SimpleDisconnect, which also closes the client.
 */
package com.cymetor.instrumentapi.instrument.gatt.operations

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile
import android.content.Context

import com.cymetor.instrumentapi.BleException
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
 * Makes three connection attempts before deeming connection to have failed.
 */
internal class SimpleConnect(
    private val context: Context,
    private val device: BluetoothDevice,
    private val gattClient: GattClient
) : ConnectionStateChangedListener(UUID.randomUUID()) {
    private val semaphore = Semaphore(1)
    /**
     * The callback thread writes this field, and the waiting thread reads it after acquiring the
     * semaphore.
     */
    private var result = Result.ERROR

    fun connect(): Try<Unit> {
        // In the worst case this loop takes three 5-second waits plus three disconnects of up to
        // 15 seconds each, about 60 seconds in total.
        for (i in 1..CONNECTION_ATTEMPTS) {
            val makeConnectionAttempt = makeConnectionAttempt()
            if (makeConnectionAttempt == Result.SUCCESS) {
                return Success(Unit)
            }
            // If not, we should disconnect for good measure
            SimpleDisconnect(gattClient).disconnect()
        }

        return Failure(
            BleException(
                10004,
                "Failed to connect to Bluetooth device after $CONNECTION_ATTEMPTS attempts.",
                "Switch off and on Bluetooth on the phone"
            )
        )
    }

    private fun makeConnectionAttempt(): Result {
        try {
            gattClient.addGattObserver(this)
            // Draining to zero ensures that only a state change after this point can satisfy
            // tryAcquire.
            semaphore.drainPermits()
            gattClient.connect(device, context)
            return if (semaphore.tryAcquire(CONNECT_THRESHOLD, TimeUnit.SECONDS)) {
                // Even after a release, a client that already reports itself disconnected counts
                // as an error.
                if (gattClient.isDisconnected) Result.ERROR else result
            } else {
                Result.ERROR
            }
        } finally {
            gattClient.removeGattObserver(this)
        }
    }

    override fun onConnectionStateChanged(status: Int, newState: Int) {
        // Any final state, including values not listed here, reaches the release below. Connecting
        // and disconnecting return early, so the wait goes on.
        when (newState) {
            BluetoothProfile.STATE_CONNECTED -> {
                result = Result.SUCCESS
            }
            BluetoothProfile.STATE_DISCONNECTED -> {
                result = Result.ERROR
            }
            // Intermediate steps, ignore
            BluetoothProfile.STATE_CONNECTING, BluetoothProfile.STATE_DISCONNECTING -> return
        }
        semaphore.release()
    }

    private companion object {
        const val CONNECTION_ATTEMPTS: Int = 3
        const val CONNECT_THRESHOLD: Long = 5 // 5 seconds
    }
}
