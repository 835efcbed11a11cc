package com.cymetor.cymetor.repository

import com.cymetor.cymetor.models.device.ConnectedUserDevice

internal class DeviceRepositoryImplSyncAll3(private val device: ConnectedUserDevice) {
        suspend operator fun invoke() {
            // This passes false, while SyncAll5 makes the same call with true.
            device.virtualSensorsSync(false)
        }
    }
