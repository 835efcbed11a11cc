/*
 * Connects to a Wave instrument in a fixed chain of steps: connect, discover services, build the
 * GATT profile, enable indications and notifications, then set the instrument clock, and only then
 * return a WaveCommProtocol. Each step yields a Try, and the first Failure ends the chain with
 * that exception. After the connect has succeeded, each later failure calls SimpleDisconnect on
 * the same GattClient before returning.
 */
package com.cymetor.instrumentapi.instrument.wave

import android.bluetooth.BluetoothDevice
import android.content.Context

import com.cymetor.deviceio.bleio.OnDisconnectListener
import com.cymetor.instrumentapi.instrument.gatt.GattClient
import com.cymetor.instrumentapi.instrument.gatt.GattClientProvider
import com.cymetor.instrumentapi.instrument.gatt.WaveGattProfile
import com.cymetor.instrumentapi.instrument.gatt.operations.DiscoverServices
import com.cymetor.instrumentapi.instrument.gatt.operations.EnableIndAndNot
import com.cymetor.instrumentapi.instrument.gatt.operations.SimpleConnect
import com.cymetor.instrumentapi.instrument.gatt.operations.SimpleDisconnect
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Log
import com.cymetor.utilities.Success
import com.cymetor.utilities.Try

internal class WaveConnectionSequence {
    fun execute(
        bluetoothDevice: BluetoothDevice,
        serialNumber: String,
        context: Context,
        onDisconnectListener: OnDisconnectListener
    ): Try<WaveCommProtocol> {
        // The client is looked up by serial number, and this one client is used by every step
        // below and by the returned protocol.
        val gattClient: GattClient = GattClientProvider.getGattClient(serialNumber)
        val connectRes = SimpleConnect(context, bluetoothDevice, gattClient).connect()
        // A failed connect returns without calling disconnect, unlike every later failure path.
        if (connectRes is Failure) {
            return Failure(connectRes.e)
        }

        // The try covers both discovery and profile construction. A thrown exception from either
        // is caught below, while a Failure result from discovery returns from execute directly.
        val gattProfile = try {
            val discoverServiceRes = DiscoverServices(gattClient).discoverServices()
            if (discoverServiceRes is Failure) {
                SimpleDisconnect(gattClient).disconnect()
                return Failure(discoverServiceRes.e)
            }
            WaveGattProfile(gattClient)
        } catch (exception: Exception) {
            // Logs the exception message, then each service UUID the client holds, so the log
            // shows what the device reported when discovery or profile building threw.
            Log.d("WaveConnSequence", "Printing discovered services: ${exception.message}")
            gattClient.getServices().forEach {
                Log.d("WaveConnSequence", "UUID: ${it.uuid}")
            }
            SimpleDisconnect(gattClient).disconnect()
            return Failure(exception)
        }

        // Runs only once the profile exists, because it takes that profile.
        val enableIndAndNotRes = EnableIndAndNot(gattClient, gattProfile).invoke()
        if (enableIndAndNotRes is Failure) {
            SimpleDisconnect(gattClient).disconnect()
            return Failure(enableIndAndNotRes.e)
        }

        // The protocol is built before the clock step because SetInstrumentClockSequence works
        // through it. If that step fails, the protocol is not returned and the link is closed.
        val comProtocol = WaveCommProtocol(gattProfile, gattClient, onDisconnectListener)
        return when (val setInstrumentClockRes = SetInstrumentClockSequence(comProtocol).invoke()) {
            is Failure -> {
                SimpleDisconnect(gattClient).disconnect()
                Failure(setInstrumentClockRes.e)
            }
            is Success -> Success(comProtocol)
        }
    }

}
