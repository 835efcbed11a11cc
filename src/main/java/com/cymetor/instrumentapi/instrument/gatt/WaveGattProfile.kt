/*
 * Maps a Wave instrument's GATT layout onto AtGattProfile. It looks up the air sensor and device
 * information services on a GattClient and fetches their characteristics, including separate ones
 * for radon averages, temperature, humidity and combined sensor values. Lookups run in declaration
 * order as the object is built. Most lookups that come back null throw IllegalStateException and
 * abort construction. There is no tryInit wrapper here, so code constructing this class must catch
 * that exception itself.
 */
package com.cymetor.instrumentapi.instrument.gatt

import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService

import java.util.UUID

class WaveGattProfile(gattClient: GattClient) : AtGattProfile() {
    override val airSensorServiceUUID: UUID = UUID.fromString("b42e1f6e-ade7-11e4-89d3-123b93f75cba")
    override val asracpCharUUID: UUID = UUID.fromString("b42e24fa-ade7-11e4-89d3-123b93f75cba")
    override val asrCharUUID: UUID = UUID.fromString("b42e27ac-ade7-11e4-89d3-123b93f75cba")
    override val deviceInfoServiceUUID = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb")
    /**
     * This is initialized before every air sensor characteristic below, all of which read from it,
     * so it must keep its place above them.
     */
    private val airSensorService: BluetoothGattService = gattClient.getService(airSensorServiceUUID)
        ?: throw IllegalStateException("airSensorService was null.")
    override var asracpChar: BluetoothGattCharacteristic =
        airSensorService.getCharacteristic(asracpCharUUID)
            ?: throw IllegalStateException()
    override var asrChar: BluetoothGattCharacteristic =
        airSensorService.getCharacteristic(asrCharUUID)
            ?: throw IllegalStateException()
    val devInfoService: BluetoothGattService = gattClient.getService(deviceInfoServiceUUID)
        ?: throw IllegalStateException("Device info service was null.")
    override var btSigDisFirmwareRevisionChar: BluetoothGattCharacteristic =
        devInfoService.getCharacteristic(UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb"))
            ?: throw IllegalStateException()

    var currentSensorTimeChar: BluetoothGattCharacteristic = airSensorService.getCharacteristic(
        UUID.fromString("00002A08-0000-1000-8000-00805f9b34fb")
    )
    /**
     * These UUID fields are read only by the characteristic initializers after them, so they must
     * stay declared above those. If they were moved down, those initializers would see them before
     * they are set.
     */
    private val currentTemperatureCharUUID = UUID.fromString("00002A6E-0000-1000-8000-00805f9b34fb")
    private val currentHumidityCharUUID = UUID.fromString("00002A6F-0000-1000-8000-00805f9b34fb")
    private val currentRadon24AverageCharUUID = UUID.fromString("b42e01aa-ade7-11e4-89d3-123b93f75cba")
    private val currentRadonLongTermCharUUID = UUID.fromString("b42e0a4c-ade7-11e4-89d3-123b93f75cba")
    private val currentCombinedSensorsCharUUID = UUID.fromString("b42e1096-ade7-11e4-89d3-123b93f75cba")
    /**
     * Each reading has its own characteristic here alongside currentCombinedSensorsChar. If any
     * one of them is missing, construction of the whole profile stops.
     */
    val currentSensorRadonOneDayChar: BluetoothGattCharacteristic =
        airSensorService.getCharacteristic(currentRadon24AverageCharUUID)
            ?: throw IllegalStateException()
    val currentSensorRadonLongTermChar: BluetoothGattCharacteristic =
        airSensorService.getCharacteristic(currentRadonLongTermCharUUID)
            ?: throw IllegalStateException()
    val currentSensorTemperatureChar: BluetoothGattCharacteristic =
        airSensorService.getCharacteristic(currentTemperatureCharUUID)
            ?: throw IllegalStateException()
    val currentSensorHumidityChar: BluetoothGattCharacteristic =
        airSensorService.getCharacteristic(currentHumidityCharUUID)
            ?: throw IllegalStateException()
    val currentCombinedSensorsChar: BluetoothGattCharacteristic =
        airSensorService.getCharacteristic(currentCombinedSensorsCharUUID)
            ?: throw IllegalStateException()
}
