/*
 * Runs a firmware update for the current device and publishes each step as a
 * FirmwareUpdateViewState on updateState. checkForUpdate finds the device over Bluetooth,
 * connects, reads its chip versions and asks deviceRepository for images, keeping them in fwImages
 * only when the device should be updated. updateDevice installs those stored images, so it must
 * follow a checkForUpdate that ended in ForceUpdate or UpdateAvailable. Every state change uses
 * LiveData setValue, which must run on the main thread.
 */
package com.cymetor.cymetor.usecase.updatefw

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

import com.cymetor.aircurtain.CymetorDevice
import com.cymetor.cymetor.DeviceViewModel
import com.cymetor.cymetor.repository.CredentialRepository
import com.cymetor.cymetor.repository.DeviceRepository
import com.cymetor.cymetor.repository.MetadataRepository
import com.cymetor.cymetor.repository.UserRepository
import com.cymetor.cymetor.repository.bluetooth.BluetoothServiceRepository
import com.cymetor.cymetor.repository.internet.InternetServiceRepository
import com.cymetor.cymetor.repository.location.LocationServiceRepository
import com.cymetor.cymetor.repository.storage.StorageServiceRepository
import com.cymetor.cymetor.utils.suspendGetValue
import com.cymetor.core.util.FirmwareImage
import com.cymetor.core.util.FirmwareImageType
import com.cymetor.utilities.Log

import javax.inject.Inject

class FirmwareUpdateViewModel @Inject constructor(
    credentialRepository: CredentialRepository,
    userRepository: UserRepository,
    deviceRepository: DeviceRepository,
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
    companion object {
        private const val TAG = "FirmwareUpdateViewModel"
    }

    /**
     * Assigned only when checkForUpdate decides an update is needed; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var fwImages: Map<FirmwareImageType, FirmwareImage>
    private val _updateState = MediatorLiveData<FirmwareUpdateViewState>()
    val updateState: LiveData<FirmwareUpdateViewState>
        get() = _updateState

    init {
        // Observers see Idle before any check starts.
        _updateState.value = Idle
    }

    /**
     * Each failure sets its own state and returns, so the last value shows where the check
     * stopped; a null current device ends at DeviceNotFound.
     */
    suspend fun checkForUpdate() {
        _updateState.value = SearchingForDevice
        val device = this.getCurrentDevice().suspendGetValue()
        if (device != null) {
            if (!device.findBluetoothDevice()) {
                _updateState.value = DeviceNotFound
                return
            }

            _updateState.value = ConnectingToDevice
            // If connect throws, the state becomes FailedToConnect and no versions are read.
            try {
                device.connect()
            } catch (ex: Exception) {
                _updateState.value = FailedToConnect
                Log.d(TAG, "Failed to connect to the device", ex)
                return
            }

            // A failed read does not abort the check; the null result is sent as zeroed versions
            // and later selects ForceUpdate.
            val currentVersions = try {
                device.getFwVersionsFromBluetooth()
            } catch (ex: Exception) {
                Log.e(TAG, "Failed to read firmware versions", ex)
                null
            }

            _updateState.value = CheckingForUpdates
            // Unreadable versions are reported as "0.0.0" for every chip of the device type
            val response = deviceRepository.checkForUpdate(
                device.serial,
                currentVersions
                    ?: device.type.chips.map { it to "0.0.0" }.toMap()
            )

            if (response.appError != null) {
                _updateState.value = FailedToCheckForUpdate
                return
            }

            // A response with neither error nor data throws IllegalStateException out of this
            // function instead of setting a state.
            val images = response.data
                ?: error("Invalid response. Data and error are null")
            if (device.shouldUpdateDevice(images)) {
                fwImages = images
                // Unreadable versions give ForceUpdate, readable ones UpdateAvailable.
                _updateState.value = if (currentVersions == null) {
                    ForceUpdate
                } else {
                    UpdateAvailable
                }
            } else {
                _updateState.value = NoUpdatesAvaiable
            }
        } else {
            _updateState.value = DeviceNotFound
        }
    }

    /**
     * Throws IllegalStateException when there is no current device; fwImages must already be set.
     */
    suspend fun updateDevice() {
        _updateState.value = ConnectingToDevice
        val device = this.getCurrentDevice().suspendGetValue()
        if (device == null) {
            error("Device not found")
        }

        // Each callback maps the device's update state to a view state: in progress and rebooting
        // both become Updating, differing only in isRebooting.
        device.updateFirmware(fwImages) { updateState, progress, exception ->
            _updateState.value = when (updateState) {
                CymetorDevice.FwUpdateState.FW_UPDATE_IN_PROGRESS -> {
                    Updating(progress, false)
                }

                CymetorDevice.FwUpdateState.FW_UPDATE_COMPLETE -> {
                    UpdateSuccessful
                }

                CymetorDevice.FwUpdateState.FW_UPDATE_REBOOTING -> {
                    Updating(progress, true)
                }

                else -> {
                    // Any other device state counts as failure, reported with the exception
                    // message, or "Unknown Error" when there is none.
                    UpdateFailed(exception?.message ?: "Unknown Error")
                }
            }
        }
    }
}
