/*
 * Prepares a connected GATT client for an OAD transfer and returns a ready OadGattProfile as a
 * Try. invoke runs its steps in a fixed order: a connection check, an MTU request of 255,
 * connection priority, service discovery with profile construction, and then enabling
 * notifications on the block request, image control and image notify characteristics. When a step
 * reports a Failure, the sequence ends and returns that error. Exceptions thrown during the later
 * steps are caught and returned as Failure. One-second pauses separate discovery from profile
 * construction, and profile construction from notification setup.
 */
package com.cymetor.instrumentapi.instrument.waveplus.oad

import android.bluetooth.BluetoothGatt
import com.cymetor.instrumentapi.BleException
import com.cymetor.instrumentapi.instrument.gatt.GattClient
import com.cymetor.instrumentapi.instrument.gatt.operations.DiscoverServices
import com.cymetor.instrumentapi.instrument.gatt.operations.SetCharacteristicNotification
import com.cymetor.instrumentapi.instrument.gatt.operations.SetConnectionPriority
import com.cymetor.instrumentapi.instrument.gatt.operations.SetMtuOperation
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Log
import com.cymetor.utilities.Success
import com.cymetor.utilities.Try
import kotlinx.coroutines.delay

class OadPrepareSequence(
    val gattClient: GattClient
) {

    suspend operator fun invoke(): Try<OadGattProfile> {
        // Checked first so that a dropped link fails at once with code 10007, before any GATT
        // operation is attempted.
        if (gattClient.isDisconnected) {
            Log.e(TAG, "[OAD] Bluetooth is disconnected!")
            return Failure(
                BleException(
                    10007,
                    IllegalStateException("Disconnected.")
                )
            )
        }

        // The MTU is requested before any other operation on the link, and a failure returns the
        // operation's own exception unchanged.
        val mtu = 255
        when (val setMtuResult = SetMtuOperation(gattClient).setMtu(mtu)) {
            is Success -> Log.d(TAG, "[OAD] MTU SET $mtu")
            is Failure -> {
                val e = setMtuResult.e
                Log.e(TAG, "[OAD] SET MTU failed ($mtu) reason:$e")
                return Failure(e)
            }
        }

        if (!didSetConnectionPriority()) {
            Log.e(TAG, "[OAD] Not possible to set connection priority!")
            return Failure(Exception("Not possible to set connection priority"))
        }

        // The try covers profile creation and notification setup. A Failure result from these
        // steps returns directly from invoke, while a thrown exception is turned into a Failure by
        // the catch below.
        return try {
            Log.d(TAG, "[OAD] GATT PROFILE INITIALING")
            // The return inside the Failure branch leaves invoke itself, not only the when
            // expression.
            val profile = when (val initGattResult = initGattProfile()) {
                is Failure -> {
                    return Failure(initGattResult.e)
                }
                is Success -> {
                    initGattResult.value
                }
            }
            Log.d(TAG, "[OAD] GATT PROFILE INITIALIZED")

            // Suspends for one second, without blocking the thread, before the first notification
            // request.
            delay(1000L)

            // Notifications are enabled one characteristic at a time in this order. The first
            // Failure returns immediately, and characteristics that were already enabled are left
            // as they are.
            val notifyOperations = SetCharacteristicNotification(gattClient)
            val blockRequestResult =
                notifyOperations(profile.blockRequestChar, enable = true)
            if (blockRequestResult is Failure) return Failure(blockRequestResult.e)

            val imageControlResult =
                notifyOperations(profile.imageControlChar, enable = true)
            if (imageControlResult is Failure) return Failure(imageControlResult.e)

            val imageNotifyResult =
                notifyOperations(profile.imageNotifyChar, enable = true)
            if (imageNotifyResult is Failure) return Failure(imageNotifyResult.e)

            Log.d(TAG, "[OAD] NOTIFICATIONS SET")

            // Reached only when all three enable calls have succeeded.
            Success(profile)
        } catch (e: Exception) {
            Failure(e)
        }
    }

    /**
     * Tries the high connection priority first, then the balanced one. If both fail the
     * default priority is kept.
     * @return always true
     * */
    private fun didSetConnectionPriority(): Boolean {
        // Each attempt builds a new SetConnectionPriority operation and counts only a Success
        // result as done.
        val setPriority = { connPriority: Int ->
            SetConnectionPriority(gattClient).setPri(connPriority) is Success
        }
        // HIGH is tried first, and BALANCED runs only when HIGH did not return Success.
        if (setPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH)) {
            return true
        }
        Log.e(
            TAG,
            "[OAD] Setting connection priority BluetoothGatt.CONNECTION_PRIORITY_HIGH failed. Trying BluetoothGatt.CONNECTION_PRIORITY_BALANCED"
        )
        if (setPriority(BluetoothGatt.CONNECTION_PRIORITY_BALANCED)) {
            return true
        }
        Log.e(
            TAG,
            "[OAD] Setting connection priority BluetoothGatt.CONNECTION_PRIORITY_BALANCED failed. All failed, Going for default"
        )
        return true
    }

    /**
     * Discovers the GATT services and then creates the OAD profile.
     * */
    private suspend fun initGattProfile(): Try<OadGattProfile> {
        Log.d(
            TAG, "[OAD] trying to init GATT profile"
        )

        // Service discovery must succeed before the profile is built, because the OadGattProfile
        // constructor looks up the OAD service on the client and throws when it is absent.
        DiscoverServices(gattClient = gattClient).run {
            when (val result = discoverServices()) {
                is Failure -> {
                    Log.e(
                        TAG, "[OAD] init GATT profile, discovering GATT services has an issue ${result.e}"
                    )
                    return Failure(result.e)
                }
                is Success -> {
                    Log.d(
                        TAG, "[OAD] trying to init GATT profile, services result:${result.value} "
                    )
                }
            }
        }

        // Waits one second after discovery completes before constructing the profile.
        delay(1000L)

        // Uses the same wrapping as OadGattProfile.tryInit: a BleException for a missing service
        // or characteristic becomes a Failure.
        return try {
            val oadGattProfile = OadGattProfile(gattClient)
            Success(oadGattProfile)
        } catch (e: Exception) {
            Failure(e)
        }
    }

    companion object {
        /**
         * Log tag for every [OAD] message in this class, equal to the class's simple name.
         */
        val TAG: String = OadPrepareSequence::class.java.simpleName
    }
}
