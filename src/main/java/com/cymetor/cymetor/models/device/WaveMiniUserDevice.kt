/*
 * Describes a Wave Mini user device and rejects construction when the stored device type is
 * anything other than WAVE_MINI_GEN_1. It supplies fixed model values to the ConnectedUserDevice
 * base class: timings, sensor list, assessor and names. It decides when a sync is due from the
 * time of the last sync. It writes default UI settings over Bluetooth by turning the MerlinDevice
 * callback into a suspending call. It hands the firmware update decision to
 * MerlinFwUpgradeNecessityChecker.
 */
package com.cymetor.cymetor.models.device

import com.cymetor.aircurtain.CymetorDevice
import com.cymetor.aircurtain.MerlinDevice
import com.cymetor.cymetor.models.data.UserDeviceData
import com.cymetor.cymetor.models.data.UserDeviceType
import com.cymetor.cymetor.repository.CloudRecordRepository
import com.cymetor.cymetor.repository.CredentialRepository
import com.cymetor.cymetor.repository.DeviceRepository
import com.cymetor.cymetor.repository.RealmRecordRepository
import com.cymetor.cymetor.repository.UserRepository
import com.cymetor.cymetor.repository.bluetooth.BluetoothServiceRepository
import com.cymetor.core.usecase.updatefw.MerlinFwUpgradeNecessityChecker
import com.cymetor.core.util.FirmwareImage
import com.cymetor.core.util.FirmwareImageType
import com.cymetor.instrumentapi.instrumentops.uisettings.ColorThreshold
import com.cymetor.instrumentapi.instrumentops.uisettings.merlin.B2CSetting
import com.cymetor.instrumentapi.instrumentops.uisettings.merlin.MerlinUiSettings
import com.cymetor.instrumentapi.instrumentops.uisettings.merlin.WaveSetting
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Success
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.minutes

class WaveMiniUserDevice(
    userDeviceData: UserDeviceData,
    deviceRepository: DeviceRepository,
    credentialRepository: CredentialRepository,
    cloudRecordRepository: CloudRecordRepository,
    realmRecordRepository: RealmRecordRepository,
    bluetoothServiceRepository: BluetoothServiceRepository,
    userRepository: UserRepository
) : ConnectedUserDevice(
    userDeviceData,
    deviceRepository,
    credentialRepository,
    cloudRecordRepository,
    realmRecordRepository,
    bluetoothServiceRepository,
    userRepository
) {

    /**
     * Five minutes, which is 300000 ms.
     */
    override val measurementWaitingPeriod = 5.minutes.inWholeMilliseconds
    /**
     * Three sensors; the list object is mutable but is exposed only as a read-only List.
     */
    override val deviceSensors: List<Sensor> =
        mutableListOf(PhysicalSensor.VOC, PhysicalSensor.HUMIDITY, PhysicalSensor.TEMPERATURE)
    /**
     * Twenty-four hours, which is 86400000 ms.
     */
    override val maxSyncDurationMs = 24.hours.inWholeMilliseconds
    override val assessor: Assessor = DefaultAssessor.INSTANCE
    override val modelName: String = "Wave Mini"
    override val shortModelName: String = "Mini"

    // Syncs when never synced or when the last sync is older than ten minutes.
    override fun shouldSync(): Boolean {
        // A null value means no sync has been recorded, and the elvis branch then returns true.
        val lastSyncedMillis = lastSynced.value
        lastSyncedMillis?.let {
            val now = System.currentTimeMillis()
            // The comparison is strict: a sync 700000 ms ago gives true, while one exactly 600000
            // ms ago gives false.
            return ((now - it) > 600000)
        } ?: return true
    }

    override suspend fun writeDefaultSettings(btDevice: CymetorDevice) {
        // Only a MerlinDevice can take MerlinUiSettings, so any other device fails here before
        // anything is written.
        if (btDevice !is MerlinDevice)
            throw IllegalStateException("Incompatible userDevice")
        val voc = ColorThreshold(250, 2000)
        val humidity = ColorThreshold(30, 25)
        val temp = ColorThreshold(60, 70)
        val waveSetting = DEF_WAVE_SETTING
        val b2cSetting = DEF_B2C_SETTING
        // The constructor arguments are positional, so temp, humidity and voc must stay in this
        // order.
        val settings = MerlinUiSettings(temp, humidity, voc, waveSetting, b2cSetting)
        // Suspends until writeUiSettings calls back; if the callback never fires, the caller stays
        // suspended, and a second callback would make the continuation throw
        // IllegalStateException.
        suspendCoroutine<Unit> { continuation ->
            btDevice.writeUiSettings(settings) { result ->
                when (result) {
                    is Failure -> {
                        // The failure's exception is rethrown to whoever called
                        // writeDefaultSettings.
                        continuation.resumeWithException(result.e)
                    }
                    is Success -> {
                        continuation.resume(Unit)
                    }
                }
            }
        }
    }

    override val isMoldSensor: Boolean = true

    init {
        // Runs after the superclass constructor and the property initializers above, so a
        // mismatched type throws only after the base is built; the caller never gets the instance.
        if (UserDeviceType.fromIndex(userDeviceData.type) != UserDeviceType.WAVE_MINI_GEN_1)
            throw IllegalStateException("Invalid instrument")
    }

    override suspend fun shouldUpdateDevice(availableUpdates: Map<FirmwareImageType, FirmwareImage>): Boolean {
        // A new checker is created on each call, and its answer comes only from the map passed in.
        return MerlinFwUpgradeNecessityChecker().isUpdateRequired(availableUpdates)
    }

    companion object {
        private const val IN_SYNC_WINDOW_MS = 600000L
        /**
         * Both defaults are read by writeDefaultSettings when it builds the settings.
         */
        val DEF_WAVE_SETTING = WaveSetting.ENABLED
        val DEF_B2C_SETTING = B2CSetting.ENABLED
    }
}
