/*
 * Runs GATT service discovery and blocks the caller until it ends, retrying failed attempts.
 * discoverServices calls discoverGattServices up to five times and stops at the first Success.
 * Each attempt registers a one-shot ServicesDiscoveredListener, asks gattClient to start
 * discovery, and suspends until the listener resumes the continuation or a ten-second timeout
 * cancels it. An attempt succeeds only with a success status and at least one non-null service.
 * The observer is removed at most once, by whichever of the callback, cancellation or a refused
 * start comes first.
 */
package com.cymetor.instrumentapi.instrument.gatt.operations

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattService
import com.cymetor.instrumentapi.instrument.gatt.GattClient
import com.cymetor.instrumentapi.instrument.gatt.ServicesDiscoveredListener
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Log
import com.cymetor.utilities.Success
import com.cymetor.utilities.Try
import java.io.IOException
import java.util.Date
import java.util.UUID
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout

class DiscoverServices(private val gattClient: GattClient) {
    companion object {
        val TAG: String = DiscoverServices::class.java.simpleName

        /**
         * Counts the first attempt too: five Failures in a row return the fifth Failure.
         */
        private const val SERVICE_DISCOVERY_RETRIES = 5
        /**
         * Milliseconds, since withTimeout takes a Long in milliseconds.
         */
        private const val SERVICE_DISCOVERY_TIMEOUT: Long = 10000
    }

    fun discoverServices(): Try<Unit> {
        return runBlocking {
            Log.d(TAG, "Starting to discover services, disconnected state: ${gattClient.isDisconnected}")
            var retryCount = 0

            var discoverResult: Try<Unit>
            // A do-while, so one attempt always runs. For example, Failure, Failure, Success makes
            // three attempts and returns that Success.
            do {
                ++retryCount
                Log.d(TAG, "- Discover services try #$retryCount.")
                discoverResult = discoverGattServices()
            } while (SERVICE_DISCOVERY_RETRIES > retryCount && discoverResult is Failure)

            discoverResult
        }
    }

    private fun discoverGattServices(): Try<Unit> {
        // Guards the observer variable, so the callback, the cancellation handler and the
        // refused-start path can each call removeObserver without unregistering twice.
        val lock: Any = Object()
        Log.d(TAG, "Start discovering services at ${Date(System.currentTimeMillis())} on thread ${Thread.currentThread()}:")
        return runBlocking {
            try {
                // If nothing resumes the continuation, withTimeout throws
                // TimeoutCancellationException after ten seconds, and the catch below turns it
                // into this attempt's Failure.
                withTimeout(SERVICE_DISCOVERY_TIMEOUT) {
                    suspendCancellableCoroutine { cont: CancellableContinuation<Try<Unit>> ->
                        var observer: ServicesDiscoveredListener? = null

                        // Unregisters the observer at most once
                        fun removeObserver() {
                            synchronized(lock) {
                                if (observer != null) {
                                    gattClient.removeGattObserver(observer!!)
                                    observer = null
                                }
                            }
                        }

                        observer = object : ServicesDiscoveredListener(UUID.randomUUID()) {
                            override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
                                // A non-success status ends this attempt with a Failure before
                                // the service list is read.
                                if (status != BluetoothGatt.GATT_SUCCESS) {
                                    removeObserver()
                                    cont.resume(Failure(IOException("Failed to initiate service discovery. Got status: \"${status}\"")))
                                    return
                                }
                                removeObserver()

                                val gattServices = gatt.services
                                printDiscoveredServices(gattServices, status)
                                // filterNotNull drops null entries. An empty result is a Failure,
                                // so the retry loop makes another attempt.
                                val discoveredServices = gattServices.filterNotNull()
                                if (discoveredServices.isNotEmpty()) {
                                    cont.resume(Success(Unit))
                                } else {
                                    Log.w(TAG, "Discovered no services at ${Date(System.currentTimeMillis())} on thread ${Thread.currentThread()} for device ${gatt.device.address} with bond state ${gatt.device.bondState} ")
                                    cont.resume(Failure(IOException("Discovered no services.")))
                                }
                            }
                        }
                        gattClient.addGattObserver(observer!!)
                        // When the timeout cancels the wait, the listener is unregistered so it
                        // does not stay attached after the attempt is abandoned.
                        cont.invokeOnCancellation { removeObserver() }

                        // If discovery does not start, the observer is removed but the
                        // continuation is not resumed. That attempt therefore ends only through
                        // the timeout and counts as a Failure for the retry loop.
                        val discoveryBegan = gattClient.discoverServices()
                        if (!discoveryBegan) {
                            removeObserver()
                        }
                    }
                }
            } catch (e: TimeoutCancellationException) {
                // The timeout becomes a Failure; the listener reports its own errors as a
                // Failure.
                Failure(e)
            }
        }
    }

    /**
     * Logs the service count with the status, then one line per service giving its type and UUID.
     */
    private fun printDiscoveredServices(services: List<BluetoothGattService>, state: Int) {
        Log.d(TAG, "Discovered ${services.size} services at: ${Date(System.currentTimeMillis())}, thread: ${Thread.currentThread()}, state: $state")
        for (service in services) {
            Log.d(TAG, "- Type: ${service.type}, UUID: ${service.uuid}")
        }
    }

}
