/*
 * A Realm transaction that finds the UserDeviceData for the device serial and makes sure it has a
 * transientConfiguration. It then lets UserDeviceConfiguration.augment apply the relay type to
 * that configuration. A null relay type is passed through unchanged, and no matching row means
 * nothing is written.
 */
package com.cymetor.cymetor.repository

import com.cymetor.cymetor.models.data.UserDeviceConfiguration
import com.cymetor.cymetor.models.data.UserDeviceData
import com.cymetor.cymetor.models.device.UserDevice
import com.cymetor.cymetor.models.device.UserDeviceRelayType
import io.realm.Realm

internal class DeviceRepositoryImplSetConfigurationTransaction(private val device: UserDevice, private val relayDevice: UserDeviceRelayType?): (Realm) -> Unit {
        override fun invoke(realm: Realm) {
            realm.where(UserDeviceData::class.java).equalTo("serialNumber", device.serial).findFirst()?.let { realmDevice ->
                val transientConfiguration = realmDevice.transientConfiguration
                    ?: realm.createObject(UserDeviceConfiguration::class.java)
                UserDeviceConfiguration.augment(transientConfiguration, relayDevice)
                // Links a newly created configuration to the device; for an existing one it sets
                // the same reference again.
                realmDevice.transientConfiguration = transientConfiguration
            }
        }
    }
