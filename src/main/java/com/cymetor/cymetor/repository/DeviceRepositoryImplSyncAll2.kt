package com.cymetor.cymetor.repository

import com.cymetor.cymetor.models.device.ConnectedUserDevice

internal class DeviceRepositoryImplSyncAll2(private val device: ConnectedUserDevice) {
        suspend operator fun invoke() {
            // Exceptions from cloudDownSync are not caught and reach the caller.
            device.cloudDownSync()
        }
    }
