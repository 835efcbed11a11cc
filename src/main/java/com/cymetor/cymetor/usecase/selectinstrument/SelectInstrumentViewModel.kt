package com.cymetor.cymetor.usecase.selectinstrument

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.cymetor.cymetor.CymetorViewModel
import com.cymetor.cymetor.models.device.ConnectedUserDevice
import com.cymetor.cymetor.models.device.UserDevice
import com.cymetor.cymetor.repository.CredentialRepository
import com.cymetor.cymetor.repository.DeviceRepository
import com.cymetor.cymetor.repository.MetadataRepository
import com.cymetor.cymetor.repository.UserRepository
import com.cymetor.cymetor.repository.bluetooth.BluetoothServiceRepository
import com.cymetor.cymetor.repository.internet.InternetServiceRepository
import com.cymetor.cymetor.repository.location.LocationServiceRepository
import com.cymetor.cymetor.repository.storage.StorageServiceRepository
import com.cymetor.cymetor.usecase.dashboard.BannerState
import com.cymetor.cymetor.usecase.dashboard.BannerStatusMediator
import javax.inject.Inject

/**
 * The device list: the user's devices, the status banner over them, and syncing them with the
 * cloud and over Bluetooth.
 */
class SelectInstrumentViewModel @Inject constructor(
    credentialRepository: CredentialRepository,
    userRepository: UserRepository,
    bluetoothServiceRepository: BluetoothServiceRepository,
    private val deviceRepository: DeviceRepository,
    internetServiceRepository: InternetServiceRepository,
    locationServiceRepository: LocationServiceRepository,
    storageServiceRepository: StorageServiceRepository,
    metadataRepository: MetadataRepository
) : CymetorViewModel(credentialRepository, userRepository, internetServiceRepository,
    locationServiceRepository, bluetoothServiceRepository, storageServiceRepository, metadataRepository) {

    val devicesLiveData: LiveData<List<UserDevice>> = deviceRepository.devicesLiveData

    /**
     * Each row shows its own device's sync and update state, so the banner over the list is only
     * about the phone: internet, Bluetooth, storage and location services.
     */
    val syncAndDiagnosticsBannerStatus: LiveData<BannerState> = BannerStatusMediator(
        MutableLiveData(ConnectedUserDevice.SyncStatus.IDLE),
        isInternetAvailable(),
        isBleAvailable(),
        storageServiceRepository.isDeviceLowOnStorage(),
        MutableLiveData(false),
        devicesLiveData,
        locationServiceRepository.isLocationServicesEnabled()
    )

    suspend fun syncFromCloud() = deviceRepository.syncFromCloud()

    suspend fun syncAllDevices() = deviceRepository.syncAll()
}
