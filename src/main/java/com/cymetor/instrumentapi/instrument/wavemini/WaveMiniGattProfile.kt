/*
 * Looks up the air-sensor, device-information and OAD GATT services on a connected GattClient, and
 * exposes their characteristics through the AtGattProfile contract. Everything is resolved while
 * the object is built, so any lookup that finds no service or characteristic makes the constructor
 * throw. tryInit turns that throw into a Try result for callers.
 */
package com.cymetor.instrumentapi.instrument.wavemini

import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import com.cymetor.instrumentapi.instrument.gatt.AtGattProfile
import com.cymetor.instrumentapi.instrument.gatt.GattClient
import com.cymetor.instrumentapi.instrument.waveplus.oad.OadGattProfile
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Success
import com.cymetor.utilities.Try
import java.util.UUID

internal class WaveMiniGattProfile(val gattClient: GattClient) : AtGattProfile() {

    override val airSensorServiceUUID: UUID = UUID.fromString("B42E3882-ADE7-11E4-89D3-123B93F75CBA")

    override val asracpCharUUID: UUID = UUID.fromString("b42e3ef4-ade7-11e4-89d3-123b93f75cba")
    override val asrCharUUID: UUID = UUID.fromString("b42e41c4-ade7-11e4-89d3-123b93f75cba")
    /**
     * This must be declared before the two characteristic properties below, because property
     * initializers run in declaration order and those properties read this field.
     */
    private val airSensorService: BluetoothGattService = gattClient.getService(airSensorServiceUUID) ?:
        throw IllegalStateException("airSensorService was null.")
    override var asracpChar = airSensorService.getCharacteristic(asracpCharUUID) ?: throw IllegalStateException()
    override var asrChar = airSensorService.getCharacteristic(asrCharUUID) ?: throw IllegalStateException()

    //region Device Information Svc
    override val deviceInfoServiceUUID: UUID = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb")
    private val deviceInfoService: BluetoothGattService = gattClient.getService(deviceInfoServiceUUID) ?: throw IllegalStateException()
    override var btSigDisFirmwareRevisionChar: BluetoothGattCharacteristic = deviceInfoService.getCharacteristic(UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb"))
    //endregion

    //region OAD Svc
    val oad : OadGattProfile

    /**
     * Runs after every property initializer above. A Failure from the OAD lookup is rethrown, so
     * building the profile fails as a whole and never yields an object without OAD.
     */
    init {
        when (val r = OadGattProfile.tryInit(gattClient)) {
            is Success -> oad = r.value
            is Failure -> throw r.e
        }
    }
    //endregion

    companion object {

        /**
         * Any Exception from the constructor is returned as a Failure, including the
         * IllegalStateExceptions above and the rethrown OAD error.
         */
        fun tryInit(gattClient: GattClient): Try<WaveMiniGattProfile> {
            return try {
                    Success(WaveMiniGattProfile(gattClient))
                }
                catch (e: Exception) {
                    Failure(e)
                }
        }
    }
}
