/*
 * Backs an instrument info screen by reading details about the user's current connected device:
 * firmware versions, last Bluetooth connection, last cloud sync, battery voltage, storage use and
 * synced sample counts. Each getter awaits the device through getDevice, reads one value from it,
 * and returns null when there is no device. reloadDeviceData is the only method that acts on the
 * device: it runs a forced Bluetooth sync of all records, then a cloud upload.
 */
package com.cymetor.cymetor.usecase.instrumentInfo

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
import com.cymetor.cymetor.utils.suspendGetValue
import com.cymetor.utilities.Log
import javax.inject.Inject

class InstrumentInfoViewModel @Inject constructor(
    deviceRepository: DeviceRepository,
    credentialRepository: CredentialRepository,
    userRepository: UserRepository,
    internetServiceRepository: InternetServiceRepository,
    locationServiceRepository: LocationServiceRepository,
    bluetoothServiceRepository: BluetoothServiceRepository,
    storageServiceRepository: StorageServiceRepository,
    metadataRepository: MetadataRepository
) :
    DeviceViewModel(
        deviceRepository,
        credentialRepository,
        userRepository,
        internetServiceRepository,
        locationServiceRepository,
        bluetoothServiceRepository,
        storageServiceRepository,
        metadataRepository
    ) {

    suspend fun getFwVersion(): Map<String, String>? {
        return getDevice()?.getFwVersionsFromCache()
    }

    suspend fun getLastBleConnection(): Long? {
        return getDevice()?.lastBleConnectionTime
    }

    suspend fun getLastCloudSynced(): Long? {
        return getDevice()?.lastSyncedTime()
    }

    suspend fun getBatteryVoltage(): String? {
        // Null if there is no device or no voltage reading; otherwise the reading is turned into
        // text.
        return getDevice()?.latestBatteryVoltage()?.toString()
    }

    suspend fun getSpaceConsumptionBytes(): Long? {
        return getDevice()?.sensorStorageSizeBytes()
    }

    suspend fun getSamplesSynced(): String? {
        // Joins the pair into text; for example, a pair of (3, 10) becomes "3/10".
        return getDevice()?.samplesSynced()?.run { "${first}/${second}" }
    }

    /**
     * Every public getter and reloadDeviceData go through here, so all of them act on the same
     * current device.
     */
    private suspend fun getDevice(): ConnectedUserDevice? {
        return suspendGetValue(getCurrentDevice())
    }

    // Forces a bluetooth sync of all records, then uploads to the cloud.
    suspend fun reloadDeviceData(){
        try {
            getDevice()?.also { device ->
                device.bluetoothSync(forceReloadAllRecords = true)
                // Runs only after bluetoothSync returns; if the sync throws, the cloud upload is
                // skipped.
                device.cloudUpSync()
            }
        }
        catch (e: Exception){
            // The error is logged and not rethrown, so callers get a normal return even when the
            // sync fails.
            Log.e(TAG, "Failed to complete forced all records bluetooth sync", Exception(e))
        }
    }

    companion object {
        private const val TAG = "InstrumentInfoViewModel"
    }
}
