/*
 * Turns the device repository's live device list into the rows MyDevicesActivity shows. Hubs are
 * dropped, and the remaining devices are sorted and grouped by locationName. Each group becomes a
 * LOCATION header item, followed by one ROOM item per device, named by deviceName and carrying the
 * device. The repositories are passed on to CymetorViewModel.
 */
package com.cymetor.cymetor.usecase.devicemenu

import androidx.lifecycle.LiveData
import com.cymetor.cymetor.CymetorViewModel
import com.cymetor.cymetor.models.device.HubUserDevice
import com.cymetor.cymetor.models.device.UserDevice
import com.cymetor.cymetor.repository.CredentialRepository
import com.cymetor.cymetor.repository.DeviceRepository
import com.cymetor.cymetor.repository.MetadataRepository
import com.cymetor.cymetor.repository.UserRepository
import com.cymetor.cymetor.repository.bluetooth.BluetoothServiceRepository
import com.cymetor.cymetor.repository.internet.InternetServiceRepository
import com.cymetor.cymetor.repository.location.LocationServiceRepository
import com.cymetor.cymetor.repository.storage.StorageServiceRepository
import com.cymetor.cymetor.utils.map
import javax.inject.Inject

/**
 * Example: device A in Kitchen, hub H in Kitchen and device B in Attic give the rows Attic header,
 * B, Kitchen header, A. groupBy keeps first-seen order, so the sort by location sets the section
 * order. Within a location, devices keep the repository's order, because the sort is stable.
 * listItems is a getter, so each read builds a new mapped LiveData.
 */
class MyDevicesViewModel @Inject constructor(
    credentialRepository: CredentialRepository,
    userRepository: UserRepository,
    private val deviceRepository: DeviceRepository,
    internetServiceRepository: InternetServiceRepository,
    locationServiceRepository: LocationServiceRepository,
    bluetoothServiceRepository: BluetoothServiceRepository,
    storageServiceRepository: StorageServiceRepository,
    metadataRepository: MetadataRepository
) :
    CymetorViewModel(
        credentialRepository,
        userRepository,
        internetServiceRepository,
        locationServiceRepository,
        bluetoothServiceRepository,
        storageServiceRepository,
        metadataRepository
    ) {

    // Non-hub devices, each location as a header followed by its devices
    val listItems: LiveData<List<Item>>
        get() = deviceRepository.devicesLiveData.map { devices: List<UserDevice> ->
            devices
                .filterNot { it is HubUserDevice }
                .sortedBy { it.locationName }
                .groupBy { it.locationName }
                .flatMap { (location, devices) ->
                    listOf(
                        Item(Type.LOCATION, location),
                        *devices.map { device -> Item(Type.ROOM, device.deviceName, device) }.toTypedArray()
                    )
                }
        }
}
