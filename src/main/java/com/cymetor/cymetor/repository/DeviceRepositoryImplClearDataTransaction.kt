/*
 * A Realm transaction that clears currentSensorData on the first UserDeviceData whose serialNumber
 * matches the device serial, and does nothing when no row matches.
 */
package com.cymetor.cymetor.repository

import com.cymetor.cymetor.models.data.UserDeviceData
import com.cymetor.cymetor.models.device.UserDevice
import io.realm.Realm

internal class DeviceRepositoryImplClearDataTransaction(private val userDevice: UserDevice): (Realm) -> Unit {
        override fun invoke(realm: Realm) {
            realm.where(UserDeviceData::class.java).equalTo("serialNumber", userDevice.serial).findFirst()?.let {
                it.currentSensorData = null
            }
        }
    }
