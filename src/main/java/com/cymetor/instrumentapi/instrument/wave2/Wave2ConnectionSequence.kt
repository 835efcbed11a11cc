/*
 * Opens a BLE link to a Wave 2 and turns it into a ready Wave2CommProtocol, running strictly in
 * order: connect, discover services, raise MTU, initialise the profile, enable indications and
 * notifications, then read firmware versions. Every step after connect that fails disconnects
 * before returning its Failure, so no half-open link is left behind. A failed connect returns
 * straight away because no link exists yet. A failed MTU change is only logged and the sequence
 * carries on.
 */
package com.cymetor.instrumentapi.instrument.wave2

import android.bluetooth.BluetoothDevice
import android.content.Context

import com.cymetor.deviceio.bleio.OnDisconnectListener
import com.cymetor.instrumentapi.ConfigurationManager
import com.cymetor.instrumentapi.instrument.gatt.GattClientProvider
import com.cymetor.instrumentapi.instrument.gatt.Wave2GattProfile
import com.cymetor.instrumentapi.instrument.gatt.operations.DiscoverServices
import com.cymetor.instrumentapi.instrument.gatt.operations.EnableIndAndNot
import com.cymetor.instrumentapi.instrument.gatt.operations.SetMtuOperation
import com.cymetor.instrumentapi.instrument.gatt.operations.SimpleConnect
import com.cymetor.instrumentapi.instrument.gatt.operations.SimpleDisconnect
import com.cymetor.instrumentapi.instrument.waveplus.readfw.GriffinFwReader
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Log
import com.cymetor.utilities.Success
import com.cymetor.utilities.Try

internal class Wave2ConnectionSequence {

    companion object {
        private const val TAG = "Wave2ConnectionSequence"
    }

    fun execute(bluetoothDevice: BluetoothDevice,
                serialNumber: String,
                context: Context,
                onDisconnectListener: OnDisconnectListener): Try<Wave2CommProtocol> {

        // The client is looked up by serial number, and every later operation works on this same
        // client.
        val gattClient = GattClientProvider.getGattClient(serialNumber)

        // connect
        val connectResult = SimpleConnect(context, bluetoothDevice, gattClient).connect()
        if (connectResult is Failure) {
            return Failure(connectResult.e)
        }

        // The link is already up at this point, so a failure here must disconnect before
        // returning.
        val discoverResult = DiscoverServices(gattClient).discoverServices()
        if (discoverResult is Failure) {
            SimpleDisconnect(gattClient).disconnect() // Ignore errors here
            return Failure(discoverResult.e)
        }

        // Increase MTU size. Errors are only logged
        val mtuResult = SetMtuOperation(gattClient).setMtu(ConfigurationManager.griffinMTUSize)
        if (mtuResult is Failure) {
            Log.e(TAG, "Failed to set MTU", mtuResult.e)
        }

        // Initialize gatt profile
        val profileResult = Wave2GattProfile.tryInit(gattClient)
        // The value of this when is the method's result; its Failure branch also disconnects.
        return when (profileResult) {
            is Success -> {
                val gattProfile = profileResult.value

                // Enable indications and notifications
                val enableResult = EnableIndAndNot(gattClient, gattProfile).invoke()
                if (enableResult is Failure) {
                    SimpleDisconnect(gattClient).disconnect() // Ignore errors here
                    return Failure(enableResult.e)
                }

                // Read fw versions
                val fwResult = GriffinFwReader.readFwVersions(gattProfile, gattClient)
                when (fwResult) {
                    is Success -> Success(Wave2CommProtocol(
                            gattProfile,
                            gattClient,
                            onDisconnectListener,
                            fwResult.value))
                    is Failure -> {
                        SimpleDisconnect(gattClient).disconnect() // Ignore errors here
                        Failure(fwResult.e)
                    }
                }
            }
            is Failure -> { // Gatt profile has not been setup correctly
                SimpleDisconnect(gattClient).disconnect() // Ignore errors here
                Failure(profileResult.e)
            }
        }
    }

}
