/*
 * Backs a screen for managing one paired device. It exposes LiveData enable flags, each built from
 * connectivity status and a shared busy flag, and mirrors the radon alarm and light ring switch
 * states. Unpair, room and location edits go straight to the device repository. Switch writes and
 * reads go through safeRunOn, which launches in viewModelScope, holds deviceBusy true while it
 * connects over Bluetooth and runs the action, then either updates the mirrored value or runs a
 * failure handler and publishes an ErrorStatus. While that call runs, every flag that ANDs in
 * !deviceBusy reads false.
 */
package com.cymetor.cymetor.usecase.manageinstrument

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cymetor.cymetor.DeviceViewModel
import com.cymetor.cymetor.models.Response
import com.cymetor.cymetor.models.StateAppError
import com.cymetor.cymetor.models.device.ConnectedUserDevice
import com.cymetor.cymetor.models.device.LightRingSwitchable
import com.cymetor.cymetor.models.device.RadonAlarmSwitchable
import com.cymetor.cymetor.repository.CredentialRepository
import com.cymetor.cymetor.repository.DeviceRepository
import com.cymetor.cymetor.repository.MetadataRepository
import com.cymetor.cymetor.repository.UserRepository
import com.cymetor.cymetor.repository.bluetooth.BluetoothServiceRepository
import com.cymetor.cymetor.repository.internet.InternetServiceRepository
import com.cymetor.cymetor.repository.location.LocationServiceRepository
import com.cymetor.cymetor.repository.storage.StorageServiceRepository
import com.cymetor.cymetor.utils.`is`
import com.cymetor.cymetor.utils.and
import com.cymetor.cymetor.utils.map
import com.cymetor.cymetor.utils.not
import com.cymetor.cymetor.utils.suspendGetValue
import com.cymetor.utilities.NonNullMutableLiveData
import javax.inject.Inject
import kotlinx.coroutines.launch

class ManageDeviceViewModel @Inject constructor(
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

    /**
     * The device counts as available when it is reachable over Bluetooth or through a hub.
     */
    private val deviceAvailable = `is`(connectivityStatus) { DeviceAvailableCheck(it) }

    /**
     * Only markDeviceBusy writes this flag. Every enable flag here except unPairEnabled ANDs in
     * its negation, so those controls stay disabled for the whole connect-and-run sequence.
     */
    internal val deviceBusy = MutableLiveData(false)
    val changeLocationEnabled = deviceAvailable and !deviceBusy

    val changeRoomEnabled = deviceAvailable and !deviceBusy

    private val unPairEnabledPrivate = MutableLiveData(true)
    val unPairEnabled: LiveData<Boolean>
        get() = unPairEnabledPrivate

    val radonAlarmSwitchEnabled = deviceAvailable and !deviceBusy

    /**
     * Starts false, so the switch shows off until updateSwitches has read the real state from the
     * device.
     */
    private val radonAlarmEnabledPrivate = NonNullMutableLiveData(false)
    val radonAlarmEnabled: LiveData<Boolean>
        get() = radonAlarmEnabledPrivate

    val lightRingSwitchEnabled = deviceAvailable and !deviceBusy

    private val lightRingEnabledPrivate = NonNullMutableLiveData(false)
    val lightRingEnabled: LiveData<Boolean>
        get() = lightRingEnabledPrivate


    /**
     * Recomputed each time currentDevice emits, and true only when the device implements
     * RadonAlarmSwitchable.
     */
    val hasRadonAlarm = currentDevice.map { it is RadonAlarmSwitchable }

    val deviceSupportsDisablingLightRing = currentDevice.map { it is LightRingSwitchable }

    /**
     * Triggering the light ring needs a direct Bluetooth link, while the other controls need the
     * device reachable.
     */
    val triggerLightRingEnabled = `is`(connectivityStatus) { com.cymetor.cymetor.usecase.manageinstrument.triggerLightRingEnabled(it) } and !deviceBusy

    /**
     * Only safeRunOn's failure path sets this, after the caller's onFailure has run. Nothing in
     * this class clears it.
     */
    internal val errorStatusPrivate = MutableLiveData<ErrorStatus?>()
    val errorStatus: LiveData<ErrorStatus?>
        get() = errorStatusPrivate

    /**
     * With no current device this throws, whereas changeRoom and changeLocation return
     * Response.fail with a state error.
     */
    suspend fun unPairDevice(): Response<Unit> {
        val device = currentDevice.suspendGetValue()
            ?: throw IllegalStateException("userDevice not set")

        return deviceRepository.unPair(device)
    }

    fun triggerLightRing() {
        viewModelScope.launch {
            // This bypasses safeRunOn, so it neither marks the device busy, connects first, nor
            // publishes errors. It does nothing unless the device is both LightRingSwitchable and
            // a ConnectedUserDevice.
            val device = currentDevice.suspendGetValue() as? LightRingSwitchable ?: return@launch
            (device as? ConnectedUserDevice)?.triggerLightRing {}
        }
    }

    /**
     * On failure the mirrored value becomes the opposite of the request. For example, asking for
     * true and failing leaves lightRingEnabled at false.
     */
    fun setLightRingEnabled(isEnabled: Boolean) {
        safeRunOn<LightRingSwitchable>(
            run = { it.setLightRingEnabled(isEnabled) },
            onSuccess = { lightRingEnabledPrivate.value = isEnabled },
            onFailure = { lightRingEnabledPrivate.value = !isEnabled },
        )
    }

    fun setRadonAlarmEnabled(isEnabled: Boolean) {
        safeRunOn<RadonAlarmSwitchable>(
            run = { it.setRadonAlarm(isEnabled) },
            onSuccess = { radonAlarmEnabledPrivate.value = isEnabled },
            onFailure = { radonAlarmEnabledPrivate.value = !isEnabled },
        )
    }

    /**
     * Both callbacks are empty, so a failed read shows up only through errorStatus. Each flag is
     * read only if the device implements the matching interface.
     */
    fun updateSwitches() {
        safeRunOn<ConnectedUserDevice>({ device ->
            if (device is RadonAlarmSwitchable) {
                radonAlarmEnabledPrivate.value = device.radonAlarmEnabled()
            }

            if (device is LightRingSwitchable) {
                lightRingEnabledPrivate.value = device.lightRingEnabled()
            }
        }, {}, {})
    }

    suspend fun changeRoom(roomName: String): Response<Unit> {
        val device = currentDevice.suspendGetValue()
            ?: return Response.fail(StateAppError.stateError())
        return deviceRepository.editLocation(device, roomName = roomName)
    }

    suspend fun changeLocation(
        locationId: String,
        lng: Double,
        lat: Double,
        locationName: String,
        roomName: String
    ): Response<Unit> {
        val device = currentDevice.suspendGetValue()
            ?: return Response.fail(StateAppError.stateError())
        return deviceRepository.editLocation(device, lng, lat, locationId, locationName, roomName)
    }

    /**
     * The finally block resets the flag even when fn throws, and the exception is rethrown
     * unchanged. LiveData.value is assigned directly here, so callers must run on the main thread,
     * as viewModelScope does.
     */
    private inline fun <T> markDeviceBusy(fn: () -> T): T {
        deviceBusy.value = true
        try {
            return fn()
        } catch (e: Exception) {
            throw e
        } finally {
            deviceBusy.value = false
        }
    }

    internal suspend fun connectToDevice() {
        val device = currentDevice.suspendGetValue()
            ?: throw IllegalStateException("Device not set")

        // The Bluetooth device has to be located before connect is called on it.
        device.findBluetoothDevice()
        device.connect()
    }


    // Connects to the current device and runs the action on it while it is marked busy;
    // any failure is passed to onFailure and published as an error status.
    private inline fun <reified T : Any> safeRunOn(
        crossinline run: suspend (T) -> Unit,
        crossinline onSuccess: suspend () -> Unit = ::noOpSuspend,
        crossinline onFailure: suspend (Throwable) -> Unit = ::handleThrowable
    ) {
        viewModelScope.launch {
            runCatching {
                markDeviceBusy {
                    // The connection is made before the type check below, so a device of the wrong
                    // type is still connected before the call fails.
                    connectToDevice()
                    val device = currentDevice.suspendGetValue() ?: throw IllegalStateException("device not initialized")
                    val typedDevice =
                        device as? T ?: throw IllegalStateException("Device is not a ${T::class.simpleName}")
                    // Any exception from run, connecting or the checks above lands in onFailure,
                    // while deviceBusy is already false again.
                    run(typedDevice)
                }
            }.onSuccess {
                onSuccess()
            }.onFailure {
                onFailure(it)
                errorStatusPrivate.value = ErrorStatus(it)
            }
        }
    }
}
