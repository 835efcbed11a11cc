/*
 * Syncs one connected device in two steps. It first pulls data down over Bluetooth using the BLE
 * device that bluetoothServiceRepository returns for the serial, then pushes data up to the cloud.
 * The whole run is skipped when bleSyncEnabled is off.
 */
package com.cymetor.cymetor.repository

import com.cymetor.cymetor.models.device.ConnectedUserDevice
import com.cymetor.utilities.Log

internal class DeviceRepositoryImplSyncAllBluetoothAndCloudUp(private val repository: DeviceRepositoryImpl, private val device: ConnectedUserDevice) {
        suspend operator fun invoke() {
            try {
                if (!repository.bleSyncEnabled) {
                    Log.w(DeviceRepositoryImpl.TAG, "Skipped BLE sync for ${device.serial} because BLE sync is disabled by flag")
                    return
                }

                Log.d(DeviceRepositoryImpl.TAG, "Starting BT down sync for ${device.serial}")

                val bleDevice =
                    repository.bluetoothServiceRepository.getBleDevice(device.serial)

                device.bluetoothSync(bleDevice)
                Log.d(DeviceRepositoryImpl.TAG, "Starting cloud up sync for ${device.serial}")
                // The upload runs only after the Bluetooth sync returns, so a Bluetooth failure
                // also skips the upload.
                device.cloudUpSync()
                Log.d(DeviceRepositoryImpl.TAG, "Sync complete for ${device.serial}")
            } catch (throwable: Throwable) {
                Log.e(DeviceRepositoryImpl.TAG, "Failed bluetooth down sync for ${device.serial}", throwable)
            }
        }
    }
