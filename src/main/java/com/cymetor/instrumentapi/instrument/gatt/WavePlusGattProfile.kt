/*
 * Resolves the GATT services and characteristics a Wave Plus instrument needs, plus an
 * OadGattProfile built on the same GattClient. Construction fails with IllegalStateException when
 * a required service or characteristic is missing. Properties are initialized top to bottom and
 * the init block runs last, after asracpChar and asrChar exist, and sets both to the default write
 * type. tryInit converts that exception into a Failure. The class is open, so subclasses inherit
 * this initialization order.
 */
package com.cymetor.instrumentapi.instrument.gatt

import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService

import com.cymetor.instrumentapi.instrument.waveplus.oad.OadGattProfile
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Success
import com.cymetor.utilities.Try

import java.util.UUID

open class WavePlusGattProfile(gattClient: GattClient) : AtGattProfile() {
    override val airSensorServiceUUID: UUID = UUID.fromString("b42e1c08-ade7-11e4-89d3-123b93f75cba")
    override val asracpCharUUID: UUID = UUID.fromString(ASRACP_UUID)
    override val asrCharUUID: UUID = UUID.fromString("b42e2fc2-ade7-11e4-89d3-123b93f75cba")
    override val deviceInfoServiceUUID: UUID = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb")
    private val currentValuesCharUUID: UUID = UUID.fromString("b42e2a68-ade7-11e4-89d3-123b93f75cba")
    private val airSensorService: BluetoothGattService =
        gattClient.getService(airSensorServiceUUID) ?: throw IllegalStateException("airSensorService was null.")
    override var asracpChar: BluetoothGattCharacteristic =
        airSensorService.getCharacteristic(asracpCharUUID) ?: throw IllegalStateException("ASRACP characteristic was null.")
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
     * This is built directly rather than through OadGattProfile.tryInit, so any exception it
     * throws propagates. tryInit below catches it only if it is an IllegalStateException.
     */
    val oad = OadGattProfile(gattClient)

    companion object {
        fun tryInit(gattClient: GattClient): Try<WavePlusGattProfile> {
            return try {
                Success(WavePlusGattProfile(gattClient))
            } catch (e: IllegalStateException) {
                Failure(e)
            }
        }

        // As a compile-time constant in the companion, the ASRACP UUID can be referenced without
        // constructing a profile.
        const val ASRACP_UUID = "b42e2d06-ade7-11e4-89d3-123b93f75cba"
    }

    /**
     * With WRITE_TYPE_DEFAULT, Android writes to these two characteristics wait for a response
     * from the device.
     */
    init {
        asracpChar.writeType = BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
        asrChar.writeType = BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
    }
}
