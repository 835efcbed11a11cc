package com.cymetor.cymetor

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cymetor.cymetor.models.FeatureToggle
import com.cymetor.cymetor.models.device.Assessment
import com.cymetor.cymetor.models.device.ConnectedUserDevice
import com.cymetor.cymetor.models.device.Sensor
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
import com.cymetor.cymetor.utils.switchMap
import kotlinx.coroutines.launch

/**
 * Base of the view models of one device's screens. [loadDevice] picks the device by its serial;
 * the live values below follow that device, and the device follows the repository's list.
 */
abstract class DeviceViewModel(
    protected val deviceRepository: DeviceRepository,
    credentialRepository: CredentialRepository,
    userRepository: UserRepository,
    internetServiceRepository: InternetServiceRepository,
    locationServiceRepository: LocationServiceRepository,
    bluetoothServiceRepository: BluetoothServiceRepository,
    storageServiceRepository: StorageServiceRepository,
    metadataRepository: MetadataRepository
) : CymetorViewModel(credentialRepository, userRepository, internetServiceRepository,
    locationServiceRepository, bluetoothServiceRepository, storageServiceRepository, metadataRepository) {

    val currentDeviceSerial = MutableLiveData<String>()

    val devices: LiveData<List<UserDevice>> = deviceRepository.devicesLiveData

    @get:JvmName("currentDeviceLiveData")
    val currentDevice: LiveData<ConnectedUserDevice?> = currentDeviceSerial.switchMap { serial ->
        devices.map { list -> list.firstOrNull { it.serial == serial } as? ConnectedUserDevice }
    }

    fun getCurrentDevice(): LiveData<ConnectedUserDevice?> = currentDevice

    val syncStatus: LiveData<ConnectedUserDevice.SyncStatus> = currentDevice.switchMap { it?.syncStatus }

    val connectivityStatus: LiveData<ConnectedUserDevice.ConnectivityStatus> =
        currentDevice.switchMap { it?.connectivityStatus }

    val lastUpdated: LiveData<Long?> = currentDevice.switchMap { it?.lastRefreshed }

    val latestAssessment: LiveData<Assessment<Map<Sensor, Assessment<Number>>>?> =
        currentDevice.switchMap { device ->
            device?.latestDataPoint?.map { dataPoint ->
                dataPoint?.let { device.assessor.detailedPhysicalAndVirtualAssessment(it) }
            }
        }

    val updateAvailableFlag: LiveData<Boolean> = currentDevice.switchMap { it?.updateAvailableFlag }

    val room: LiveData<String?> = currentDevice.map { it?.deviceName }

    val location: LiveData<String?> = currentDevice.map { it?.locationName }

    val shouldShowNotificationMenu: LiveData<Boolean> =
        currentDevice.map { it != null && userRepository.isToggled(FeatureToggle.NOTIFICATIONS) }

    fun loadDevice(serial: String) {
        currentDeviceSerial.value = serial
    }

    fun discoverOwnDevices() {
        viewModelScope.launch { deviceRepository.discoverOwnDevices() }
    }
}
