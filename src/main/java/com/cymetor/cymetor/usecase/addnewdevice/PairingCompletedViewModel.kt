/*
 * Backs the screen shown after pairing by exposing the repository's device list as
 * PairedInstrument rows and starting a cloud sync when created. The base CymetorViewModel receives
 * every repository except deviceRepository, which this class uses only in the pairedInstruments
 * mapping and in init. Because property initializers run before the init block, the mapping exists
 * before the sync starts.
 */
package com.cymetor.cymetor.usecase.addnewdevice

import androidx.lifecycle.LiveData

import com.cymetor.cymetor.CymetorViewModel
import com.cymetor.cymetor.R
import com.cymetor.cymetor.models.device.ConnectedUserDevice
import com.cymetor.cymetor.models.device.UserDevice
import com.cymetor.cymetor.models.device.WaveClassicGen1UserDevice
import com.cymetor.cymetor.models.device.WaveClassicGen2UserDevice
import com.cymetor.cymetor.models.device.WavePlusUserDevice
import com.cymetor.cymetor.repository.CredentialRepository
import com.cymetor.cymetor.repository.DeviceRepository
import com.cymetor.cymetor.repository.MetadataRepository
import com.cymetor.cymetor.repository.UserRepository
import com.cymetor.cymetor.repository.bluetooth.BluetoothServiceRepository
import com.cymetor.cymetor.repository.internet.InternetServiceRepository
import com.cymetor.cymetor.repository.location.LocationServiceRepository
import com.cymetor.cymetor.repository.storage.StorageServiceRepository
import com.cymetor.cymetor.utils.map
import com.cymetor.cymetor.utils.uiDispatch
import com.cymetor.utilities.Log

import javax.inject.Inject

class PairingCompletedViewModel @Inject constructor(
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
     * Live data indirectly bound from [deviceRepository]'s list of devices
     */
    val pairedInstruments: LiveData<List<PairedInstrument>> =
        deviceRepository.devicesLiveData.map { toPairedInstruments(it) }


    /**
     * Keeps only ConnectedUserDevice entries, so other UserDevice kinds never appear, and an empty
     * device list yields no rows.
     */
    private fun toPairedInstruments(userDevices: List<UserDevice>) = userDevices
        .filterIsInstance<ConnectedUserDevice>()
        .map {
            // The room value is filled from the device's deviceName.
            PairedInstrument(
                it.serial,
                it.deviceName,
                typeToImageResource(it)
            )
        }


    /**
     * Gen 1 and Gen 2 share the plain wave icon, which is also the fallback for any other
     * connected type, so only Wave Plus gets its own image.
     */
    private fun typeToImageResource(userDevice: ConnectedUserDevice): Int = when (userDevice) {
        is WaveClassicGen1UserDevice,
        is WaveClassicGen2UserDevice -> R.drawable.ic_wave
        is WavePlusUserDevice -> R.drawable.ic_wave_plus
        else -> R.drawable.ic_wave
    }

    init {
        // Runs once for each ViewModel instance, when that instance is created.
        uiDispatch {
            Log.d(TAG, "Syncing device meta data from cloud")
            deviceRepository.syncFromCloud()
        }
    }

    companion object {
        internal var TAG = "PairingCompletedViewModel"
    }
}
