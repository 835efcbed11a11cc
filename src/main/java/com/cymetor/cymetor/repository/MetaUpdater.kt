/*
 * Writes a device's MAC address and firmware and last-connection metadata onto its stored record,
 * run as a Realm callback. The record is found by serial, and nothing is written when it is
 * absent. A MetaData child object is created only when the record has none, so repeated updates
 * reuse the same object.
 */
package com.cymetor.cymetor.repository

import com.cymetor.cymetor.models.data.MetaData
import com.cymetor.cymetor.models.data.UserDeviceData
import com.cymetor.cymetor.models.device.UserDevice
import com.cymetor.utilities.Log
import io.realm.Realm

internal class MetaUpdater(
    val userDevice: UserDevice,
    val mac: String?,
    val lastBleConnection: Long?,
    val mspFw: String?,
    val bleFw: String?,
    val sub1Fw: String?
) : (Realm) -> Unit {
    override fun invoke(realm: Realm) {
        realm.where(UserDeviceData::class.java)
            .equalTo("serialNumber", userDevice.serial)
            .findFirst()?.also {
                it.mac = mac
                val metaData = if (it.metaData == null) {
                    // Realm's createObject needs an open write transaction, so callers must run
                    // this updater inside one.
                    realm.createObject(MetaData::class.java)
                } else {
                    it.metaData!!
                }

                // Each field is overwritten, so a null argument clears the stored value.
                metaData.lastBleConnection = lastBleConnection
                metaData.mspFwVer = mspFw
                metaData.bleFwVer = bleFw
                metaData.sub1FwVer = sub1Fw

                it.metaData = metaData
            }

        Log.d(DeviceRepositoryImpl.TAG, "Device metadata updated.")
    }
}
