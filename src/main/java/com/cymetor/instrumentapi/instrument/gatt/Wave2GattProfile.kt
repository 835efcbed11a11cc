/*
 * Looks up a Wave2 instrument's air sensor and device information services on a connected
 * GattClient and fetches the characteristics that AtGattProfile needs, plus a current-values
 * characteristic and an OadGattProfile. Kotlin runs the property initializers from top to bottom,
 * so each service is fetched before the characteristics read from it. A required lookup that
 * returns null throws IllegalStateException. tryInit wraps construction and turns that exception
 * into a Failure, so callers get a Try instead of a throw.
 */
package com.cymetor.instrumentapi.instrument.gatt

import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService

import com.cymetor.instrumentapi.instrument.waveplus.oad.OadGattProfile
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Success
import com.cymetor.utilities.Try

import java.util.UUID

class Wave2GattProfile(gattClient: GattClient) : AtGattProfile() {
    override val airSensorServiceUUID: UUID = UUID.fromString("B42E4A8E-ADE7-11E4-89D3-123B93F75CBA")
    override val asracpCharUUID: UUID = UUID.fromString("b42e50d8-ade7-11e4-89d3-123b93f75cba")
    override val asrCharUUID: UUID = UUID.fromString("b42e538a-ade7-11e4-89d3-123b93f75cba")
    override val deviceInfoServiceUUID: UUID = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb")
    private val currentValuesCharUUID = UUID.fromString("b42e4dcc-ade7-11e4-89d3-123b93f75cba")
    /**
     * This must stay above the characteristic properties that read from it. If it were moved below
     * them, their initializers would run before it is set.
     */
    private val airSensorService: BluetoothGattService =
        gattClient.getService(airSensorServiceUUID) ?: throw IllegalStateException("airSensorService was null.")
    override var asracpChar: BluetoothGattCharacteristic =
        airSensorService.getCharacteristic(asracpCharUUID)
            ?: throw IllegalStateException()
    override var asrChar: BluetoothGattCharacteristic =
        airSensorService.getCharacteristic(asrCharUUID)
            ?: throw IllegalStateException()
    var currentValuesChar: BluetoothGattCharacteristic =
        airSensorService.getCharacteristic(currentValuesCharUUID)
            ?: throw IllegalStateException()
    private val deviceInfoService = gattClient.getService(deviceInfoServiceUUID)
        ?: throw IllegalStateException()
    override var btSigDisFirmwareRevisionChar: BluetoothGattCharacteristic =
        deviceInfoService.getCharacteristic(UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb"))
    /**
     * OAD setup goes through OadGattProfile.tryInit, and its Failure is rethrown here. tryInit
     * below returns a Failure for it only when that error is an IllegalStateException; any other
     * error propagates to the caller.
     */
    val oad: OadGattProfile = when (val tryOad = OadGattProfile.tryInit(gattClient)) {
        is Success -> tryOad.value
        is Failure -> throw tryOad.e
    }

    companion object {
        fun tryInit(gattClient: GattClient): Try<Wave2GattProfile> = try {
            Success(Wave2GattProfile(gattClient))
        } catch (e: IllegalStateException) {
            Failure(e)
        }
    }
}
