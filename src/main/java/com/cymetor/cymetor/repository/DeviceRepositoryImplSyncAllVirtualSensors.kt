package com.cymetor.cymetor.repository

import com.cymetor.cymetor.models.device.ConnectedUserDevice

internal class DeviceRepositoryImplSyncAllVirtualSensors(private val device: ConnectedUserDevice) {
        suspend operator fun invoke() {
            // This passes false, while SyncAllVirtualSensorsAfterCalculation makes the same call with true.
            device.virtualSensorsSync(false)
        }
    }
