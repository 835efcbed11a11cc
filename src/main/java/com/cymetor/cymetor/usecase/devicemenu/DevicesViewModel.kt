package com.cymetor.cymetor.usecase.devicemenu

import com.cymetor.cymetor.CymetorViewModel
import com.cymetor.cymetor.repository.CredentialRepository
import com.cymetor.cymetor.repository.MetadataRepository
import com.cymetor.cymetor.repository.UserRepository
import com.cymetor.cymetor.repository.bluetooth.BluetoothServiceRepository
import com.cymetor.cymetor.repository.internet.InternetServiceRepository
import com.cymetor.cymetor.repository.location.LocationServiceRepository
import com.cymetor.cymetor.repository.storage.StorageServiceRepository
import javax.inject.Inject

/**
 * Holds no state of its own and only hands the injected repositories to CymetorViewModel, as
 * BaseActivity needs a view model class.
 */
class DevicesViewModel @Inject constructor(
    credentialRepository: CredentialRepository,
    userRepository: UserRepository,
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
    )
