/*
 * Exposes the sync screen's state as LiveData derived from the device, connectivity and busy
 * flags, and starts a sync on the current device. The indicator state is delegated to
 * SyncAndDiagnosticsMediator. It is fed with the battery level mapped from the current device, the
 * sync status, the repository's internet availability and the last update time.
 */
package com.cymetor.cymetor.usecase.controlsync

import androidx.lifecycle.LiveData
import com.cymetor.cymetor.DeviceViewModel
import com.cymetor.cymetor.models.device.ConnectedUserDevice
import com.cymetor.cymetor.repository.CredentialRepository
import com.cymetor.cymetor.repository.DeviceRepository
import com.cymetor.cymetor.repository.MetadataRepository
import com.cymetor.cymetor.repository.UserRepository
import com.cymetor.cymetor.repository.bluetooth.BluetoothServiceRepository
import com.cymetor.cymetor.repository.internet.InternetServiceRepository
import com.cymetor.cymetor.repository.location.LocationServiceRepository
import com.cymetor.cymetor.repository.storage.StorageServiceRepository
import com.cymetor.cymetor.utils.and
import com.cymetor.cymetor.utils.map
import com.cymetor.cymetor.utils.not
import com.cymetor.cymetor.utils.or
import com.cymetor.cymetor.utils.suspendGetValue
import com.cymetor.cymetor.utils.`is`
import com.cymetor.utilities.NonNullMutableLiveData
import javax.inject.Inject

class SyncControlViewModel @Inject constructor(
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

    /**
     * These are the values produced by SyncAndDiagnosticsMediator; FIRMWARE_UPDATE has no entry of
     * its own and is shown as IDLE.
     */
    enum class SyncIndicatorState {
        IDLE, CLOUD_DOWNLOAD, BLE_READOUT, CLOUD_UPLOAD, NO_INTERNET, BATTERY_ALERT
    }

    /**
     * Sync is offered only when internet or BLE is available and the sync status is exactly IDLE,
     * so a running download or upload disables it.
     */
    val syncRequestsEnabled: LiveData<Boolean> = and(
        or(
            isInternetAvailable(),
            isBleAvailable()
        ),
        `is`(
            syncStatus
        ) { status: ConnectedUserDevice.SyncStatus ->
            status == ConnectedUserDevice.SyncStatus.IDLE
        }
    )

    /**
     * Starts false; setting it true disables the light-ring trigger regardless of connectivity.
     */
    val deviceBusy = NonNullMutableLiveData(false)

    /**
     * Needs a direct BLE connection that is not linked to a hub, and the device must not be busy.
     */
    val triggerLightRingEnabled: LiveData<Boolean> =
        and(
            `is`(
                connectivityStatus
            ) { status: ConnectedUserDevice.ConnectivityStatus ->
                status == ConnectedUserDevice.ConnectivityStatus.BLE_CONNECTED && !status.isLinkedToHub
            },
            not(deviceBusy)
        )

    val batteryLevel: LiveData<Int?> =
        map(currentDevice) { device: ConnectedUserDevice? -> device?.batteryLevel }

    val syncIndicatorState: SyncAndDiagnosticsMediator =
        SyncAndDiagnosticsMediator(
            batteryLevel,
            syncStatus,
            internetServiceRepository.isInternetAvailable(),
            lastUpdated
        )

    /**
     * Suspends until the current device value is read; with no device nothing happens, otherwise
     * force is passed straight to sync.
     */
    suspend fun syncDevice(force: Boolean) {
        val device: ConnectedUserDevice? = suspendGetValue(currentDevice)
        device?.sync(force)
    }

}
