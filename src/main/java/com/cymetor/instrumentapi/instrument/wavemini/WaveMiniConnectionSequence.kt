/*
 * Sets up a Wave Mini connection in a fixed order: connect, discover services, request a 255-byte
 * MTU, build the GATT profile, and enable indications and notifications. It then returns a
 * WaveMiniCommProtocol bound to that client and profile. After the connect succeeds, a failure in
 * discovery, profile setup or notification enabling disconnects the client and returns that step's
 * Failure. A failed MTU request is only logged.
 */
package com.cymetor.instrumentapi.instrument.wavemini

import android.bluetooth.BluetoothDevice
import android.content.Context

import com.cymetor.deviceio.bleio.OnDisconnectListener
import com.cymetor.instrumentapi.instrument.gatt.GattClientProvider
import com.cymetor.instrumentapi.instrument.gatt.operations.DiscoverServices
import com.cymetor.instrumentapi.instrument.gatt.operations.EnableIndAndNot
import com.cymetor.instrumentapi.instrument.gatt.operations.SetMtuOperation
import com.cymetor.instrumentapi.instrument.gatt.operations.SimpleConnect
import com.cymetor.instrumentapi.instrument.gatt.operations.SimpleDisconnect
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Log
import com.cymetor.utilities.Success
import com.cymetor.utilities.Try

internal class WaveMiniConnectionSequence {
    fun execute(bluetoothDevice: BluetoothDevice, serialNumber: String, context: Context, onDisconnectListener: OnDisconnectListener): Try<WaveMiniCommProtocol> {
        // The client is looked up from GattClientProvider by serial number, so the same serial
        // number selects the client that the provider keeps for it.
        val gattClient = GattClientProvider.getGattClient(serialNumber)

        val connectResult = SimpleConnect(context, bluetoothDevice, gattClient).connect()

        // If the connect fails, the method returns right away without calling disconnect.
        if (connectResult is Failure) return Failure(connectResult.e)

        val discoverServicesResult = DiscoverServices(gattClient).discoverServices()

        if (discoverServicesResult is Failure) {
            SimpleDisconnect(gattClient).disconnect()
            return Failure(discoverServicesResult.e)
        }

        // If the MTU request fails, the failure is logged and the sequence continues with the
        // link's current MTU.
        val setMtuResult = SetMtuOperation(gattClient).setMtu(255)

        if (setMtuResult is Failure) {
            Log.e(TAG, "Failed to set MTU", setMtuResult.e)
        }

        // The profile is built from the client after service discovery has succeeded.
        when (val tryInitGattProfile = WaveMiniGattProfile.tryInit(gattClient)) {
            is Success -> {
                val gattProfile = tryInitGattProfile.value

                // Enabling indications and notifications needs the profile, so it can only run
                // after tryInit has succeeded.
                when (val enableNotificationResult = EnableIndAndNot(gattClient, gattProfile)()) {
                    is Failure -> {
                        SimpleDisconnect(gattClient).disconnect()
                        return Failure(enableNotificationResult.e)
                    }
                    else -> {}
                }

                // From this point the connection stays open, and the returned protocol receives
                // the onDisconnectListener.
                return Success(WaveMiniCommProtocol(gattProfile, gattClient, onDisconnectListener))
            }
            is Failure -> {
                SimpleDisconnect(gattClient).disconnect()
                return Failure(tryInitGattProfile.e)
            }
        }
    }

    companion object {
        private const val TAG = "WaveMiniConnectionSequence"
    }
}
