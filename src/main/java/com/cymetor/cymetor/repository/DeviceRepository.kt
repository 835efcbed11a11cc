/*
 * Declares the device operations: syncing with the cloud, pairing and unpairing, firmware update
 * checks, and editing a device's location, metadata, current values and configuration. Most calls
 * are suspend functions, and several return their outcome wrapped in Response. The device list is
 * observed through LiveData, and lookups by serial return without suspending.
 */
package com.cymetor.cymetor.repository

import androidx.lifecycle.LiveData

import com.cymetor.cymetor.models.GeoLocation
import com.cymetor.cymetor.models.LocationName
import com.cymetor.cymetor.models.Response
import com.cymetor.cymetor.models.device.ConnectedUserDevice
import com.cymetor.cymetor.models.device.UserDevice
import com.cymetor.cymetor.models.device.UserDeviceRelayType
import com.cymetor.core.util.FirmwareImage
import com.cymetor.core.util.FirmwareImageType

interface DeviceRepository {
    suspend fun syncFromCloud()
    suspend fun syncAll()

    suspend fun unPair(userDevice: UserDevice):  Response<Unit>

    suspend fun discoverOwnDevices(filter: List<UserDevice>? = null)
    suspend fun isPairable(serialNumber: String?, macAddress: String?, checkCode: String?): Response<Boolean>
    suspend fun pair(serial: String, mac: String, name: String, location: LocationName?, geo: GeoLocation?
    ): Response<Unit>

    /**
     * The response wraps a nullable map, so a successful check may still carry no firmware images.
     */
    suspend fun checkForUpdate(serialNumber: String, chips: Map<FirmwareImageType, String>): Response<Map<FirmwareImageType, FirmwareImage>?>

    val devicesLiveData: LiveData<List<UserDevice>>
    var bleSyncEnabled: Boolean

    fun isPaired(serial: String): Boolean
    fun isLinked(serial: String): Boolean
    fun get(serial: String): UserDevice?

    suspend fun editLocation(
        userDevice: ConnectedUserDevice,
        locationLng: Double? = null, locationLat: Double? = null,
        locationId: String? = null, locationName: String? = null, roomName: String? = null
    ): Response<Unit>

    /**
     * Every argument after mac defaults to null, so callers can pass only the values they have.
     */
    suspend fun updateMeta(
        userDevice: UserDevice, mac: String?, lastBleConnection: Long? = null,
        mspFw: String? = null, bleFw: String? = null, sub1Fw: String? = null
    )

    suspend fun updateCurrentValues(userDevice: UserDevice, currentValues: String?)

    /**
     * With no relay type given, UNCHANGED is passed.
     */
    suspend fun setConfiguration(device: UserDevice, relayDevice: UserDeviceRelayType? = UserDeviceRelayType.UNCHANGED)
}
