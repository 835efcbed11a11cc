/*
 * Invoking it runs the device's cloud down sync with no handling, so any exception reaches the
 * caller.
 */
package com.cymetor.cymetor.repository

import com.cymetor.cymetor.models.device.ConnectedUserDevice

internal class DeviceRepositoryImplSyncAllCloudDown(private val device: ConnectedUserDevice) {
        suspend operator fun invoke() {
            device.cloudDownSync()
        }
    }
