/*
 * Models a first-generation Wave radon device, with its sensors, timing limits, assessor, firmware
 * update check and light ring control over Bluetooth. Both light ring calls wrap the Bluetooth
 * device's callback API in suspendCoroutine. Before sending anything, each checks that the device
 * was discovered, is a Wave1Device and reports itself connected. The init block rejects user data
 * whose type is not WAVE_CLASSIC_GEN_1, so an instance always stands for that model.
 */
package com.cymetor.cymetor.models.device

import com.cymetor.aircurtain.CymetorDevice
import com.cymetor.aircurtain.Wave1Device
import com.cymetor.cymetor.models.data.UserDeviceData
import com.cymetor.cymetor.models.data.UserDeviceType
import com.cymetor.cymetor.repository.CloudRecordRepository
import com.cymetor.cymetor.repository.CredentialRepository
import com.cymetor.cymetor.repository.DeviceRepository
import com.cymetor.cymetor.repository.RealmRecordRepository
import com.cymetor.cymetor.repository.UserRepository
import com.cymetor.cymetor.repository.bluetooth.BluetoothServiceRepository
import com.cymetor.core.usecase.updatefw.Wave1UpgradeNecessityChecker
import com.cymetor.core.util.FirmwareImage
import com.cymetor.core.util.FirmwareImageType
import com.cymetor.instrumentapi.BleException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class WaveClassicGen1UserDevice(
    userDeviceData: UserDeviceData,
    deviceRepository: DeviceRepository,
    credentialRepository: CredentialRepository,
    cloudRecordRepository: CloudRecordRepository,
    realmRecordRepository: RealmRecordRepository,
    bluetoothServiceRepository: BluetoothServiceRepository,
    userRepository: UserRepository
) :
    RadonSensingUserDevice(
        userDeviceData,
        deviceRepository,
        credentialRepository,
        cloudRecordRepository,
        realmRecordRepository,
        bluetoothServiceRepository,
        userRepository
    ),
    LightRingSwitchable,
    RadonAlarmSwitchable {

    /**
     * 60 * 60 * 1000 = 3,600,000 ms, which is one hour.
     */
    override val measurementWaitingPeriod: Long
        get() = 60 * 60 * 1000

    override val deviceSensors: List<Sensor>
        get() = listOf(
            PhysicalSensor.RADON_24H_AVG,
            PhysicalSensor.HUMIDITY,
            PhysicalSensor.TEMPERATURE
        )

    /**
     * Backed by the private linkable field, which starts false until something sets it.
     */
    override var isLinkable: Boolean get() {
        return linkable
    }

    set(status) {
        linkable = status
    }

    private var linkable: Boolean = false

    /**
     * 10 * 24 * 60 * 60 * 1000L = 864,000,000 ms, which is ten days. The L suffix makes the
     * product a Long.
     */
    override val maxSyncDurationMs: Long
        get() = 10 * 24 * 60 * 60 * 1000L

    override val assessor: Assessor
        get() = WaveClassicAssessor.INSTANCE

    override suspend fun lightRingEnabled(): Boolean {
        // The checks run synchronously inside the block. A caught BleException resumes the
        // continuation with that error. The IllegalStateException for a non-Wave1Device is not
        // caught here and propagates straight out of the call.
        return suspendCoroutine<Boolean> { continuation ->
            try {
                val device = bluetoothDevice
                    ?: throw BleException(20007, "Instrument is not discovered")
                val wave1 = device as? Wave1Device ?: throw IllegalStateException("User device mis-configured")

                // A null connected value counts as not connected, because only an explicit true
                // passes.
                if (wave1.connected.value != true) {
                    throw BleException(20008, "Instrument is not connected")
                }

                // The callback resumes exactly once: an error takes precedence, then a null reply
                // becomes an IllegalStateException, and only otherwise is the value returned.
                wave1.isLightRingEnabled { rcv, e ->
                    if (e != null) {
                        continuation.resumeWithException(e)
                        return@isLightRingEnabled
                    }
                    if (rcv == null) {
                        continuation.resumeWithException(IllegalStateException("invalid response from api"))
                        return@isLightRingEnabled
                    }
                    continuation.resume(rcv)
                }
            } catch (e: BleException) {
                continuation.resumeWithException(e)
            }
        }
    }

    override suspend fun setLightRingEnabled(isEnabled: Boolean) {
        // Uses the same discovery, type and connection checks as lightRingEnabled, so both calls
        // fail the same way.
        suspendCoroutine<Unit> { continuation ->
            try {
                val device = bluetoothDevice
                    ?: throw BleException(20007, "Instrument is not discovered")
                val wave1 = device as? Wave1Device ?: throw IllegalStateException("User device mis-configured")

                if (wave1.connected.value != true) {
                    throw BleException(20008, "Instrument is not connected")
                }

                // Completes with Unit when the callback reports no error, and otherwise rethrows
                // that error to the caller.
                wave1.setLightRingEnabled(isEnabled) { e ->
                    if (e != null) {
                        continuation.resumeWithException(e)
                        return@setLightRingEnabled
                    }
                    continuation.resume(Unit)
                }
            } catch (e: BleException) {
                continuation.resumeWithException(e)
            }
        }
    }

    /**
     * No settings are written for this model.
     */
    override suspend fun writeDefaultSettings(btDevice: CymetorDevice) {
    }

    override suspend fun shouldUpdateDevice(availableUpdates: Map<FirmwareImageType, FirmwareImage>): Boolean {
        // Delegates the decision to a new Wave1UpgradeNecessityChecker on each call.
        return Wave1UpgradeNecessityChecker().isUpdateRequired(availableUpdates)
    }

    override val modelName: String get() {
        return "Wave"
    }

    override val shortModelName: String get() {
        return "Wave"
    }

    init {
        // error() throws IllegalStateException, so building this class from mismatched user data
        // fails at once.
        if (UserDeviceType.fromIndex(userDeviceData.type) != UserDeviceType.WAVE_CLASSIC_GEN_1) {
            error("Invalid instrument")
        }
    }
}
