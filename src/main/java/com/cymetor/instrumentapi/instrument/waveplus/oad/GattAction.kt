/*
 * Sends one OAD command over GATT and blocks the calling thread until a characteristic change
 * arrives, the write is rejected, or the timeout expires. A one-shot listener is registered on the
 * GattClient before the write, so an early reply is not missed. The listener is removed when the
 * reply arrives, when the write fails, or when the timeout cancels the wait.
 */
package com.cymetor.instrumentapi.instrument.waveplus.oad

import android.bluetooth.BluetoothGattCharacteristic

import com.cymetor.instrumentapi.instrument.gatt.CharacteristicChangedListener
import com.cymetor.instrumentapi.instrument.gatt.GattClient
import com.cymetor.instrumentapi.instrument.gatt.Result
import com.cymetor.utilities.Log

import java.util.UUID

import kotlin.coroutines.resume

import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout

internal class GattAction(
) {
    companion object {
        private val TAG = GattAction::class.java.simpleName
    }

    /**
     * Use [writeCharacteristic] to send a command
     * @param desc A description of the command
     * @param oadGattProfile The [OadGattProfile] to use
     * @param imageControlValue The byte-array to send to the device
     * @param timeoutInMilli Timeout in millis
     */
    @Throws(TimeoutCancellationException::class, InterruptedException::class)
    internal fun writeCharacteristic(desc: String,
                                     gattClient: GattClient,
                                     oadGattProfile: OadGattProfile,
                                     imageControlValue: ByteArray,
                                     bleGattCharacteristic: BluetoothGattCharacteristic,
                                     timeoutInMilli: Long = 3000L,
                                     onCharacteristicChanged: ((BluetoothGattCharacteristic) -> Unit)) : Result = runBlocking {
        // After timeoutInMilli (3000 ms by default) the wait is cancelled and
        // TimeoutCancellationException propagates out of runBlocking to the caller.
        return@runBlocking withTimeout(timeoutInMilli) {
            suspendCancellableCoroutine<Result> { cout ->
                val uuid = UUID.randomUUID()
                // Any change reported to this listener while it is registered completes the
                // command with SUCCESS.
                val observer = object : CharacteristicChangedListener(uuid) {
                    override fun onCharacteristicChanged(characteristic: BluetoothGattCharacteristic) {
                        Log.d(TAG, "[OAD] Response for $desc ${characteristic.value.map { it.toString() }}")
                        onCharacteristicChanged(characteristic)
                        // Unregistering before resuming keeps a later notification from resuming
                        // the continuation a second time.
                        gattClient.removeGattObserver(this)
                        cout.resume(Result.SUCCESS)
                    }
                }
                gattClient.addGattObserver(observer)
                // On timeout, no reply will arrive to unregister the listener, so it is removed
                // here.
                cout.invokeOnCancellation { gattClient.removeGattObserver(observer) }

                oadGattProfile.imageControlChar.setValue(imageControlValue)
                Log.d(TAG, "[OAD] Executing command: $desc")
                // If the write does not start, no reply will come, so the wait ends at once with
                // ERROR rather than running until the timeout.
                if (!gattClient.writeCharacteristic(bleGattCharacteristic)) {
                    gattClient.removeGattObserver(observer)
                    Log.e(TAG, "[OAD] Executing command: $desc writeCharacteristic failed")
                    cout.resume(Result.ERROR)
                }
            }
        }
    }
}
