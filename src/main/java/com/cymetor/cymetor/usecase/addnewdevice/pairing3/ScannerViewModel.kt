/*
 * View model for the scanner step of pairing a new device. It passes its repositories on to
 * CymetorViewModel and uses deviceRepository only to expose the serial numbers of devices that are
 * already known.
 */
package com.cymetor.cymetor.usecase.addnewdevice.pairing3

import androidx.lifecycle.LiveData
import com.cymetor.cymetor.CymetorViewModel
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

class ScannerViewModel @Inject constructor(
    credentialRepository: CredentialRepository,
    userRepository: UserRepository,
    deviceRepository: DeviceRepository,
    internetServiceRepository: InternetServiceRepository,
    locationServiceRepository: LocationServiceRepository,
    bluetoothServiceRepository: BluetoothServiceRepository,
    storageServiceRepository: StorageServiceRepository,
    metadataRepository: MetadataRepository
) : CymetorViewModel(
    credentialRepository,
    userRepository,
    internetServiceRepository,
    locationServiceRepository,
    bluetoothServiceRepository,
    storageServiceRepository,
    metadataRepository
) {

    /**
     * Derived from devicesLiveData through the map extension in utils. Each device list becomes a
     * list of its serials of the same size and order, so an empty device list gives an empty list.
     */
    val pairedSerialNumbers: LiveData<List<String>> = deviceRepository.devicesLiveData.map {
        it.map { d -> d.serial }
    }
}
