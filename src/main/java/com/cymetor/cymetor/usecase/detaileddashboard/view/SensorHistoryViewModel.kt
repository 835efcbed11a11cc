/*
 * An injectable DeviceViewModel subclass whose constructor forwards its eight repositories to the
 * base class unchanged and in the same order. The class body is empty, so all of its state and
 * behaviour comes from DeviceViewModel. The @Inject constructor lets a javax.inject container
 * build it, and a change to the base constructor's parameters must be repeated here.
 */
package com.cymetor.cymetor.usecase.detaileddashboard.view

import com.cymetor.cymetor.DeviceViewModel
import com.cymetor.cymetor.repository.CredentialRepository
import com.cymetor.cymetor.repository.DeviceRepository
import com.cymetor.cymetor.repository.MetadataRepository
import com.cymetor.cymetor.repository.UserRepository
import com.cymetor.cymetor.repository.bluetooth.BluetoothServiceRepository
import com.cymetor.cymetor.repository.internet.InternetServiceRepository
import com.cymetor.cymetor.repository.location.LocationServiceRepository
import com.cymetor.cymetor.repository.storage.StorageServiceRepository
import javax.inject.Inject

class SensorHistoryViewModel @Inject constructor(
    deviceRepository: DeviceRepository,
    credentialRepository: CredentialRepository,
    userRepository: UserRepository,
    internetServiceRepository: InternetServiceRepository,
    locationServiceRepository: LocationServiceRepository,
    bluetoothServiceRepository: BluetoothServiceRepository,
    storageServiceRepository: StorageServiceRepository,
    metadataRepository: MetadataRepository
) : DeviceViewModel(
    deviceRepository,
    credentialRepository,
    userRepository,
    internetServiceRepository,
    locationServiceRepository,
    bluetoothServiceRepository,
    storageServiceRepository,
    metadataRepository
) {

}
