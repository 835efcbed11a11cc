/*
 * Runs the supplied suspend sync function only when the device is a ConnectedUserDevice; for any
 * other UserDevice, invoke returns without doing anything.
 */
package com.cymetor.cymetor.repository

import com.cymetor.cymetor.models.device.ConnectedUserDevice
import com.cymetor.cymetor.models.device.UserDevice
import kotlinx.coroutines.Job

internal class DeviceRepositoryImplDoSyncJobDeviceSync(private val device: UserDevice, private val jobs: List<Job>, private val syncDevice: suspend (ConnectedUserDevice) -> Unit) {
            suspend operator fun invoke() {
                if (device is ConnectedUserDevice) syncDevice(device)
            }
        }
