/*
 * Holds the LiveData state and actions for finding, connecting, pairing, configuring and
 * firmware-updating one selected CymetorDevice, handing most work to the injected repositories.
 * The `device` LiveData is the shared subject: nearly every action reads it and fails with
 * IllegalStateException when it is null. Callback-based device APIs are turned into suspend
 * functions with suspendCoroutine, so a caller suspends until the callback resumes it. Firmware
 * work runs in order: readFirmwareVersions fills `firmwareVersions`, checkFirmwareUpdate turns
 * them into `firmwareUpdates`, and updateDevice flashes those images. onCreate turns BLE sync off
 * for the lifetime of the view model, and onDestroy clears both firmware maps and turns it back
 * on.
 */
package com.cymetor.cymetor.wizard.device

import android.content.Context
import android.location.Location
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import com.cymetor.aircurtain.CymetorDevice
import com.cymetor.aircurtain.ScanStatus
import com.cymetor.cymetor.CymetorViewModel
import com.cymetor.cymetor.models.AppError
import com.cymetor.cymetor.models.GeoLocation
import com.cymetor.cymetor.models.LocationName
import com.cymetor.cymetor.models.device.UserDeviceRelayType
import com.cymetor.cymetor.repository.CredentialRepository
import com.cymetor.cymetor.repository.DeviceRepository
import com.cymetor.cymetor.repository.MetadataRepository
import com.cymetor.cymetor.repository.UserRepository
import com.cymetor.cymetor.repository.bluetooth.BluetoothServiceRepository
import com.cymetor.cymetor.repository.internet.InternetServiceRepository
import com.cymetor.cymetor.repository.location.LocationServiceRepository
import com.cymetor.cymetor.repository.storage.StorageServiceRepository
import com.cymetor.cymetor.wizard.device.page.RegionItem
import com.cymetor.core.entities.Region
import com.cymetor.core.util.FirmwareImage
import com.cymetor.core.util.FirmwareImageType
import com.cymetor.instrumentapi.BleException
import com.cymetor.instrumentapi.scanner.ScannerException
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Log
import com.cymetor.utilities.NonNullMutableLiveData
import com.cymetor.utilities.Success
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * Only deviceRepository is kept as a property here. The other constructor parameters are not vals,
 * so the repositories named inside methods resolve to members inherited from CymetorViewModel.
 */
class DeviceViewModel @Inject constructor(
        credentialRepository:      CredentialRepository,
        userRepository:            UserRepository,
        internetServiceRepository: InternetServiceRepository,
        locationServiceRepository: LocationServiceRepository,
        bluetoothServiceRepository: BluetoothServiceRepository,
        storageServiceRepository:  StorageServiceRepository,
        private val deviceRepository: DeviceRepository,
        metadataRepository:        MetadataRepository)
    : CymetorViewModel(
        credentialRepository,
        userRepository,
        internetServiceRepository,
        locationServiceRepository,
        bluetoothServiceRepository,
        storageServiceRepository,
        metadataRepository) {

    //
    // Constants
    //

    companion object {
        @JvmField
        internal val TAG = DeviceViewModel::class.java.simpleName
    }

    //
    // Properties
    //

    val errorMessage =              NonNullMutableLiveData("")
    val uiReady =                   NonNullMutableLiveData(false)
    val working =                   NonNullMutableLiveData(false)
    val isEmpty =                   NonNullMutableLiveData(true)
    val locationName =              MutableLiveData<LocationName>()
    val locationNameIsCustom =      NonNullMutableLiveData(false)
    val mapLocation =               MutableLiveData<GeoLocation>()
    val device =                    MutableLiveData<CymetorDevice>()
    val deviceName =                NonNullMutableLiveData("")
    val deviceNameGenerated =       NonNullMutableLiveData(false)
    val deviceNameIsCustom =        NonNullMutableLiveData(false)
    /**
     * Starts UNDEFINED and is filled from the user's region in onCreate. setHubRegion and
     * setWaveRegion throw while its code is still undefined.
     */
    val region =                    NonNullMutableLiveData(RegionItem.UNDEFINED)
    /**
     * Shared with DeviceRepository rather than copied, so getLocations sees whatever device list
     * the repository last published.
     */
    val devicesLiveData =           deviceRepository.devicesLiveData
    val retryButtonPressed =        MutableLiveData<Boolean>()

    /**
     * Firmware versions read from the connected device, keyed by image type; each read replaces
     * the whole map, and it is the input to checkFirmwareUpdate.
     */
    internal val firmwareVersions = mutableMapOf<FirmwareImageType, String>()
    /**
     * Images that the update check returned. hasFirmwareUpdates and updateDevice read this map, so
     * it must be filled before either is called.
     */
    internal val firmwareUpdates =  mutableMapOf<FirmwareImageType, FirmwareImage>()

    /**
     * Passes straight through to DeviceRepository, with no separate state kept here.
     */
    var bleSyncEnabled: Boolean
        get() { return deviceRepository.bleSyncEnabled }
        set(value) { deviceRepository.bleSyncEnabled = value }

    //
    // Overridden functions
    //

    override fun onCreate(context: Context) {
        // A user with no region leaves `region` at RegionItem.UNDEFINED, which the region-setting
        // calls later reject.
        getUserRegion().let { r -> if (!r.isUndefined) region.value = RegionItem.of(context, r) }
        bleSyncEnabled = false
    }

    override fun onDestroy(context: Context) {
        // Stale firmware data is dropped so it cannot be reused by a later flow.
        firmwareVersions.clear()
        firmwareUpdates.clear()
        bleSyncEnabled = true
    }

    //
    // Wizard view model functions
    //

    suspend fun setConfiguration(relay: UserDeviceRelayType? = UserDeviceRelayType.UNCHANGED) {
        // The device is connected first, suspending until the connection succeeds or throws. Its
        // UserDevice record is then looked up by serial, and a missing record or device raises
        // IllegalStateException through error().
        device.value?.let { d ->
            connectToDevice()
            val userDevice = deviceRepository.get(d.serial) ?: error("UserDevice is null, cannot set configuration.")
            return deviceRepository.setConfiguration(userDevice, relay)
        } ?: error("Device is null, cannot set configuration.")
    }

    //
    // Debugging
    //

    internal fun debugViewModel(logTag: String = this::class.java.simpleName) {
        // This local shadows the `deviceName` property, which is why the line below reads
        // `this.deviceName`.
        val deviceName = if (deviceNameGenerated.value) "Auto-generated" else "User-provided"
        Log.d(logTag, "--- VIEW MODEL (${this::class.java.simpleName}) ---")
        Log.d(logTag, "Device: ${device.value}")
        Log.d(logTag, "Device name: ${this.deviceName.value} ($deviceName)")
        Log.d(logTag, "Location name: ${locationName.value}")
        Log.d(logTag, "Geo location: ${mapLocation.value}")
        Log.d(logTag, "Region: ${region.value}")
        Log.d(logTag, "Firmware versions:")
        firmwareVersions.forEach { entry -> Log.d(logTag, "  ${entry.key}: ${entry.value}")}
        Log.d(logTag, "Firmware updates:")
        // Logs only the byte size of each image, not its contents.
        firmwareUpdates.forEach { entry -> Log.d(logTag, "  ${entry.key}: ${entry.value.data.size} bytes")}
        Log.d(logTag, "---")
    }

    //
    // Custom helper functions
    //

    fun isBluetoothEnabled(context: Context): Boolean
            = bluetoothServiceRepository.isBleEnabled.value

    fun turnBluetoothOn(fn: (Boolean) -> Unit)
            = bluetoothServiceRepository.turnBluetoothOn(fn)

    /**
     * The LiveData value is cast to Boolean?, so a value that has not been posted yet counts as
     * disabled.
     */
    fun isLocationServicesEnabled(): Boolean
            = locationServiceRepository.isLocationServicesEnabled().value as Boolean? ?: false

    fun isLocationShared(): Boolean
            = locationServiceRepository.locationPermissionGranted()

    /**
     * Called on the LocationServiceRepository type itself, not on the injected instance.
     */
    fun enableLocationServices(context: Context)
            = LocationServiceRepository.askToEnableLocationServices(context)

    fun requestLocationSharing(fragment: Fragment, requestCode: Int): Boolean
            = locationServiceRepository.requestLocationPermissionsForFragment(fragment, requestCode)

    fun possiblyRequestLocationUpdates(listener: LocationServiceRepository.LocationUpdateListener)
            = locationServiceRepository.possiblyRequestLocationUpdates(listener = listener)

    fun stopLocationUpdates()
            = locationServiceRepository.stopLocationUpdates()

    suspend fun getCurrentLocation(): Location?
            = locationServiceRepository.getCurrentLocation()

    fun scanDevices(fn: (ScanStatus, CymetorDevice?, ScannerException?) -> Unit)
            = bluetoothServiceRepository.scanDevices(fn = fn)

    fun getDevice(serial: String): CymetorDevice?
            = bluetoothServiceRepository.getBleDevice(serial)

    suspend fun isDevicePairable(serialNumber: String?, macAddress: String?, checkCode: String?): Boolean {
        // Any appError becomes an IllegalStateException. Without an error, a null result is
        // treated as not pairable.
        val r = deviceRepository.isPairable(serialNumber, macAddress, checkCode)
        r.appError?.also { error("Unable to check availability of device ($serialNumber).") }
        return r.data ?: false
    }

    fun isPairedDevice(serial: String): Boolean
            = deviceRepository.isPaired(serial)

    fun isLinkedDevice(serial: String): Boolean
            = deviceRepository.isLinked(serial)

    fun getUserRegion(): Region
            = userRepository.getCurrentUser()?.region ?: Region.UNDEFINED

    suspend fun setHubRegion(): Boolean {
        // This local shadows the `region` LiveData, so from here on `region` means the Region
        // code.
        val region = region.value.code
        if (region.isUndefined) error("Region is undefined, cannot set RF region for: $device")

        // Only the user's region is changed through the repository; nothing is written to the
        // device.
        val r = userRepository.setRegion(region)
        r.appError?.also { error("Unable to set radio region to ($region)") }
        return r.data ?: false
    }

    suspend fun setWaveRegion() {
        val device = device.value ?: error("Device is null, cannot set RF region.")
        val region = region.value.code
        if (region.isUndefined) error("Region is undefined, cannot set RF region for: $device")

        // The RF region is written before the default UI settings. A Failure reported to the
        // settings callback is rethrown from inside that callback.
        device.writeRfRegion(region)
        device.writeDefaultUiSettings {
            if (it is Failure) throw it.e
        }
    }

    suspend fun pairDevice(name: String?, location: LocationName?, geo: GeoLocation?) {
        device.value?.also { d ->
            val macAddress = if (d.model == CymetorDevice.Model.Hub)
                        d.ethernetMacAddress ?: error("Unable to pair: $d, ethernet MAC address is null")
                    else d.mac
            // Any appError from the repository becomes an IllegalStateException that names the
            // device.
            val r = deviceRepository.pair(d.serial, macAddress, name ?: d.modelName, location, geo)
            r.appError?.also { error("Unable to pair: $d") }
        } ?: error("Device is null, cannot pair.")
    }

    suspend fun connectToDevice()
            = suspendCoroutine<Unit> { cont ->
        device.value?.let { d ->
            val isConnected = d.connected.value
            // An already connected device resumes at once. Otherwise the connect callback resumes
            // normally when it gets a null error and rethrows any non-null error.
            if (isConnected) cont.resume(Unit)
            else d.connect { e -> if (e == null) cont.resume(Unit) else cont.resumeWithException(e) }
        } ?: cont.resumeWithException(IllegalStateException("Device is null, cannot connect."))
    }

    suspend fun readFirmwareVersions()
            = suspendCoroutine<Unit> { cont ->
        device.value?.let { d ->
            d.getFirmwareVersion { f ->
                if (f is Failure) cont.resumeWithException(f.e)
                else if (f is Success) {
                    firmwareVersions.clear()
                    // The map is replaced only on Success and is left untouched on Failure. The
                    // result value is cast without checking to a map of image type to version
                    // string.
                    firmwareVersions.putAll(f.value as Map<FirmwareImageType, String>)
                    cont.resume(Unit)
                }
            }
        } ?: cont.resumeWithException(IllegalStateException("Device is null, cannot read firmware."))
    }

    suspend fun checkFirmwareUpdate(): AppError? {
        val d = device.value ?: error("Device is null, cannot check firmware.")
        // Sends the versions currently held, so an empty map is sent if readFirmwareVersions has
        // not run.
        val r = deviceRepository.checkForUpdate(d.serial, firmwareVersions)
        if (r.data != null) {
            firmwareUpdates.clear()
            // The update map is replaced only when data came back. The AppError is returned to the
            // caller rather than thrown, unlike the other repository calls here.
            firmwareUpdates.putAll(r.data as Map<FirmwareImageType, FirmwareImage>)
        }
        return r.appError
    }

    /**
     * With no device this is false, and updateDevice then treats the update as done.
     */
    fun hasFirmwareUpdates(): Boolean
            = device.value?.isUpdateRequired(firmwareUpdates) ?: false

    suspend fun updateDevice(isLinking: Boolean, fn: (CymetorDevice.FwUpdateState, Int, BleException?) -> Unit)
            = suspendCoroutine<Unit> { cont ->

        fun updateFirmwareImpl(d: CymetorDevice) {
            Log.i(TAG, "updateDevice(): continuing to upgrade firmware for device (${d.serial}).")

            // Every state goes to `fn` first, with a null progress reported as 0. Only ERROR and
            // COMPLETE resume the coroutine; REBOOTING and any other state just keep waiting for
            // later callbacks.
            d.updateFirmware(firmwareUpdates, isLinking) { s, p, e ->
                fn(s, p ?: 0, e)
                when (s) {
                    CymetorDevice.FwUpdateState.FW_UPDATE_ERROR -> {
                        // An error state without an exception throws IllegalStateException inside
                        // the callback instead of resuming the coroutine.
                        e ?: error("An exception is missing even though upgrade was erroneous.")
                        Log.e(TAG, "updateDevice(): error while upgrading firmware for device (${d.serial}).", e)
                        cont.resumeWithException(e)
                    }
                    CymetorDevice.FwUpdateState.FW_UPDATE_REBOOTING -> {
                        Log.i(TAG, "updateDevice(): waiting for device (${d.serial}) to reboot.")
                    }
                    CymetorDevice.FwUpdateState.FW_UPDATE_COMPLETE -> {
                        cont.resume(Unit)
                    }
                    else -> {}
                }
            }
        }
        
        val d = device.value
        // Branches are checked in order: nothing to flash means success, then a missing device,
        // then a connected device, and finally connect-then-flash.
        if (!hasFirmwareUpdates()) {
            Log.i(TAG, "updateDevice(): no updates found, reporting success.")
            cont.resume(Unit)
        } else if (d == null) {
            Log.e(TAG, "updateDevice(): no device configured, reporting failure.")
            cont.resumeWithException(IllegalStateException("Device is null, cannot update."))
        } else if (d.connected.value) {
            Log.i(TAG, "updateDevice(): device (${d.serial}) already connected, reporting success.")
            updateFirmwareImpl(d)
        } else {
            Log.i(TAG, "updateDevice(): establishing connection to device (${d.serial})...")
            // Connects first and starts flashing only after the callback reports a null error. A
            // connect error ends the suspension with that exception.
            d.connect { e ->
                if (e == null) {
                    updateFirmwareImpl(d)
                } else {
                    Log.e(TAG, "updateDevice(): unable to connect to device (${d.serial}).")
                    cont.resumeWithException(e)
                }
            }
        }
    }

    /**
     * Passes straight through to the repository; this class adds no handling.
     */
    suspend fun syncFromCloud()
            = deviceRepository.syncFromCloud()

    fun getLocations(): List<com.cymetor.cymetor.models.Location>? {
        // Returns null while the device list has not been published. Each device with a known
        // location name adds one entry, so two devices at the same location add two entries.
        return devicesLiveData.value?.let { list ->
            mutableListOf<com.cymetor.cymetor.models.Location>().also { result ->
                list.forEach { device ->
                    if (!com.cymetor.cymetor.models.Location.isUnknown(device.locationName)) {
                        // Every entry is marked user-defined and existing, whatever the device
                        // reports.
                        result.add(com.cymetor.cymetor.models.Location.from(device.locationId, device.locationName, isUserDefined = true, isExisting = true))
                    }
                }
            }
        }
    }
}
