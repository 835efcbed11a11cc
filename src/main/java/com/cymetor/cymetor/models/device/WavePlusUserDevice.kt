/*
 * Describes a Wave Plus user device built on GriffinUserDevice, and rejects construction unless
 * the stored type is WAVE_PLUS_GEN_1. It supplies fixed model values: names, timings, six sensors
 * and the assessor. It writes default UI settings to a GriffinDevice, waiting for the Bluetooth
 * callback inside a suspending call. The light, sound, alive indication, alarm and B2C defaults
 * come from members that GriffinUserDevice provides.
 */
package com.cymetor.cymetor.models.device

import com.cymetor.aircurtain.CymetorDevice
import com.cymetor.aircurtain.GriffinDevice
import com.cymetor.cymetor.models.data.UserDeviceData
import com.cymetor.cymetor.models.data.UserDeviceType
import com.cymetor.cymetor.repository.CloudRecordRepository
import com.cymetor.cymetor.repository.CredentialRepository
import com.cymetor.cymetor.repository.DeviceRepository
import com.cymetor.cymetor.repository.RealmRecordRepository
import com.cymetor.cymetor.repository.UserRepository
import com.cymetor.cymetor.repository.bluetooth.BluetoothServiceRepository
import com.cymetor.instrumentapi.instrumentops.uisettings.ColorThreshold
import com.cymetor.instrumentapi.instrumentops.uisettings.griffin.WavePlusUiSettings
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Success
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.minutes

class WavePlusUserDevice(
    userDeviceData: UserDeviceData,
    deviceRepository: DeviceRepository,
    credentialRepository: CredentialRepository,
    cloudRecordRepository: CloudRecordRepository,
    realmRecordRepository: RealmRecordRepository,
    bluetoothServiceRepository: BluetoothServiceRepository,
    userRepository: UserRepository
) : GriffinUserDevice(
    userDeviceData,
    deviceRepository,
    credentialRepository,
    cloudRecordRepository,
    realmRecordRepository,
    bluetoothServiceRepository,
    userRepository
) {
    override val modelName: String = "Wave Plus"
    override val shortModelName: String = "Plus"
    /**
     * Five minutes, which is 300000 ms.
     */
    override val measurementWaitingPeriod: Long = 5.minutes.inWholeMilliseconds

    /**
     * Six sensors in a fixed order; listOf returns a read-only list.
     */
    override val deviceSensors: List<Sensor> = listOf(
        PhysicalSensor.RADON_24H_AVG,
        PhysicalSensor.VOC,
        PhysicalSensor.CO2,
        PhysicalSensor.HUMIDITY,
        PhysicalSensor.TEMPERATURE,
        PhysicalSensor.PRESSURE
    )
    /**
     * Forty-eight hours, which is 172800000 ms, twice the Wave Mini value.
     */
    override val maxSyncDurationMs: Long = 48.hours.inWholeMilliseconds
    override val assessor: Assessor = DefaultAssessor.INSTANCE
    override suspend fun writeDefaultSettings(btDevice: CymetorDevice) {
        // WavePlusUiSettings can only be written to a GriffinDevice, so any other device fails
        // before a write is attempted.
        if (btDevice !is GriffinDevice)
            throw IllegalStateException("Incompatible userDevice")
        val radon = ColorThreshold(100, 150)
        val co = ColorThreshold(250, 2000)
        val co2 = ColorThreshold(800, 1000)
        val humidity = ColorThreshold(30, 25)
        val temp = ColorThreshold(60, 70)
        // The ten arguments are positional; the thresholds go temp, humidity, radon, co, co2,
        // followed by the five inherited defaults.
        val settings = WavePlusUiSettings(
            temp,
            humidity,
            radon,
            co,
            co2,
            DEF_LIGHT_SETTING,
            DEF_SOUND_SETTING,
            DEF_ALIVE_INDICATION_SETTING,
            DEF_ALARM_SETTING,
            DEF_B2C_SETTING
        )
        // Suspends until writeUiSettings calls back: a Failure rethrows its exception to the
        // caller, and a Success resumes with Unit.
        suspendCoroutine<Unit> { continuation ->
            btDevice.writeUiSettings(settings) { result ->
                when (result) {
                    is Failure -> {
                        continuation.resumeWithException(result.e)
                    }
                    is Success -> {
                        continuation.resume(Unit)
                    }
                }
            }
        }
    }

    init {
        // Runs after GriffinUserDevice is constructed; a type mismatch throws, so the instance is
        // never returned.
        if (UserDeviceType.fromIndex(userDeviceData.type) != UserDeviceType.WAVE_PLUS_GEN_1)
            throw IllegalStateException("Invalid instrument")
    }
}
