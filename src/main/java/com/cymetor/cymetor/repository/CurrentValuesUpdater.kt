/*
 * Sets the stored current-values string of the device record matching the device's serial, run as
 * a Realm callback; a missing record is skipped, though the log line still prints.
 */
package com.cymetor.cymetor.repository

import com.cymetor.cymetor.models.data.UserDeviceData
import com.cymetor.cymetor.models.device.UserDevice
import com.cymetor.utilities.Log
import io.realm.Realm

internal class CurrentValuesUpdater(
    val userDevice: UserDevice,
    val currentValues: String?
) : (Realm) -> Unit {
    override fun invoke(realm: Realm) {
        realm.where(UserDeviceData::class.java)
            .equalTo("serialNumber", userDevice.serial)
            .findFirst()?.also {
                // A null value clears the stored field.
                it.currentValues = currentValues
            }

        Log.d(DeviceRepositoryImpl.TAG, "Update current values for ${userDevice.serial}.")
    }
}
