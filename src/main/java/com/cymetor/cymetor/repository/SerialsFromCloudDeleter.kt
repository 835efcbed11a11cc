/*
 * Deletes the stored device record for each given serial in a Realm callback; a serial with no
 * record is skipped, but its deletion log line still prints.
 */
package com.cymetor.cymetor.repository

import com.cymetor.cymetor.models.data.UserDeviceData
import com.cymetor.utilities.Log
import io.realm.Realm

internal class SerialsFromCloudDeleter(
    private val serialsToDelete: List<String>
) : (Realm) -> Unit {
    override fun invoke(realm: Realm) {
        serialsToDelete.forEach { serialToDelete ->
            realm.where(UserDeviceData::class.java)
                .equalTo("serialNumber", serialToDelete)
                .findFirst()?.deleteFromRealm()

            Log.d(DeviceRepositoryImpl.TAG, "$serialToDelete deleted from realm.")
        }
    }
}
