/*
 * Opens a BLE link to a Wave Plus device and turns it into a ready WavePlusCommProtocol by running
 * fixed steps in order: connect, request an MTU, pause one second, discover services, parse the
 * profile, enable indications and notifications, then read firmware versions. Every step shares
 * the one gatt client fetched by serial number, and the protocol is built on that same client. A
 * failed connect returns at once, a failed MTU request is only logged, and every later failure
 * disconnects the client before returning its Failure.
 */
package com.cymetor.instrumentapi.instrument.waveplus

import android.bluetooth.BluetoothDevice
import android.content.Context

import com.cymetor.deviceio.bleio.OnDisconnectListener
import com.cymetor.instrumentapi.ConfigurationManager
import com.cymetor.instrumentapi.instrument.gatt.AtGattProfile
import com.cymetor.instrumentapi.instrument.gatt.GattClientProvider
import com.cymetor.instrumentapi.instrument.gatt.WavePlusGattProfile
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

/**
 * Has no fields, so all connection state lives in the shared gatt client and the arguments to
 * execute.
 */
internal class WavePlus2ConnectionSequence {

    companion object {
        private const val TAG = "WavePlus2ConnectionSequence"
    }

    /**
     * Blocks the calling thread through each step and the one-second sleep, returning Success only
     * when every required step has passed.
     */
    fun execute(
        bluetoothDevice: BluetoothDevice,
        serialNumber: String,
        context: Context,
        onDisconnectListener: OnDisconnectListener,
    ): Try<WavePlusCommProtocol> {
        val gattClient = GattClientProvider.getGattClient(serialNumber)

        // Connect
        SimpleConnect(context, bluetoothDevice, gattClient).connect().also {
            // Nothing to clean up yet, so unlike the later steps this path returns without calling
            // SimpleDisconnect.
            if (it is Failure) {
                return Failure(it.e)
            }
        }

        // Set MTU
        // Although a failed set MTU will not interrupt the connection flow we still want to know if it fails
        SetMtuOperation(gattClient).setMtu(ConfigurationManager.getGriffinMTUSize()).also {
            if (it is Failure) {
                Log.e(TAG, "Failed to set MTU", it.e)
            }
        }

        // Wait a bit after a set MTU
        Thread.sleep(1_000)

        // Discover services
        DiscoverServices(gattClient).discoverServices().also { discoveryResult ->
            if (discoveryResult is Failure) {

                // Disconnect to cleanup
                SimpleDisconnect(gattClient).disconnect()
                return Failure(discoveryResult.e)
            }
        }

        // Parse services
        val parseResult = WavePlusGattProfile.tryInit(gattClient).also {
            // Profile parsing runs only once discovery has succeeded; a parse Failure disconnects
            // before returning.
            if (it is Failure) {
                SimpleDisconnect(gattClient).disconnect()
                return Failure(it.e)
            }
        }

        // Unwrap the parsed profile, a failed parse has already returned
        val gattProfile = (parseResult as Success).value

        // Enable indications
        EnableIndAndNot(gattClient, gattProfile as AtGattProfile).invoke().also {
            if (it is Failure) {

                // Disconnect to cleanup
                SimpleDisconnect(gattClient).disconnect()
                return Failure(it.e)
            }
        }

        // Read FW versions
        val fwVersions = when (val fwResult = GriffinFwReader.readFwVersions(gattProfile, gattClient)) {
            is Success -> fwResult.value
            is Failure -> {
                // Disconnect to cleanup
                SimpleDisconnect(gattClient).disconnect()
                return Failure(fwResult.e)
            }
        }

        // Device should now be ready to communicate
        val instrument = WavePlusCommProtocol(gattProfile, gattClient, onDisconnectListener, fwVersions)

        // The protocol keeps the client, the listener and the firmware map read above; this class
        // keeps no reference to any of them.
        return Success(instrument)
    }
}
