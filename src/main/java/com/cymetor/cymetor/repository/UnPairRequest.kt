/*
 * Asks the cloud API, through the repository's client, to unpair one device by serial.
 */
package com.cymetor.cymetor.repository

import com.cymetor.cymetor.models.device.UserDevice

internal class UnPairRequest(
    val repository: DeviceRepositoryImpl,
    val userDevice: UserDevice) {
    suspend operator fun invoke() =
        repository.cymetorApi.unpair(userDevice.serial)
}
