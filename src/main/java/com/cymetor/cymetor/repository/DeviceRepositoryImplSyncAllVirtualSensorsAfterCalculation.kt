package com.cymetor.cymetor.repository

import com.cymetor.cymetor.models.device.ConnectedUserDevice
import com.cymetor.utilities.Log

internal class DeviceRepositoryImplSyncAllVirtualSensorsAfterCalculation(private val device: ConnectedUserDevice) {
        suspend operator fun invoke() {
            Log.d(DeviceRepositoryImpl.TAG, "Initiating virtual sensors sync after newest calculations for ${device.serial}")
            // This passes true, while SyncAllVirtualSensors makes the same call with false.
            device.virtualSensorsSync(true)
        }
    }
