/*
 * Models a second-generation Wave radon device on top of GriffinUserDevice, setting its sensor
 * list, timing limits, assessor and display names. It reports the same radon, humidity and
 * temperature sensors and uses the same Wave Classic assessor as the first generation. Its waits
 * and sync window are shorter, though. The init block accepts only WAVE_CLASSIC_GEN_2 user data.
 */
package com.cymetor.cymetor.models.device

import com.cymetor.aircurtain.CymetorDevice
import com.cymetor.cymetor.models.data.UserDeviceData
import com.cymetor.cymetor.models.data.UserDeviceType
import com.cymetor.cymetor.repository.CloudRecordRepository
import com.cymetor.cymetor.repository.CredentialRepository
import com.cymetor.cymetor.repository.DeviceRepository
import com.cymetor.cymetor.repository.RealmRecordRepository
import com.cymetor.cymetor.repository.UserRepository
import com.cymetor.cymetor.repository.bluetooth.BluetoothServiceRepository

class WaveClassicGen2UserDevice(
    userDeviceData: UserDeviceData,
    deviceRepository: DeviceRepository,
    credentialRepository: CredentialRepository,
    cloudRecordRepository: CloudRecordRepository,
    realmRecordRepository: RealmRecordRepository,
    bluetoothServiceRepository: BluetoothServiceRepository,
    userRepository: UserRepository
) :
    GriffinUserDevice(
        userDeviceData,
        deviceRepository,
        credentialRepository,
        cloudRecordRepository,
        realmRecordRepository,
        bluetoothServiceRepository,
        userRepository
    ) {

    /**
     * 5 * 60 * 1000 = 300,000 ms, which is five minutes, against one hour for the first
     * generation.
     */
    override val measurementWaitingPeriod: Long
        get() = 5 * 60 * 1000

    override val deviceSensors: List<Sensor>
        get() = listOf(
            PhysicalSensor.RADON_24H_AVG,
            PhysicalSensor.HUMIDITY,
            PhysicalSensor.TEMPERATURE
        )

    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, which is one day. This is computed in Int and still
     * fits.
     */
    override val maxSyncDurationMs: Long
        get() = 24 * 60 * 60 * 1000

    /**
     * Shares the singleton assessor, so overall quality is judged from radon alone.
     */
    override val assessor: Assessor
        get() = WaveClassicAssessor.INSTANCE

    /**
     * No settings are written for this model.
     */
    override suspend fun writeDefaultSettings(btDevice: CymetorDevice) {
    }

    override val modelName: String get() {
        return "Wave"
    }

    override val shortModelName: String get() {
        return "Wave"
    }

    /**
     * error() throws IllegalStateException when the type index maps to any other device type.
     */
    init {
        if (UserDeviceType.fromIndex(userDeviceData.type) != UserDeviceType.WAVE_CLASSIC_GEN_2) {
            error("Invalid instrument")
        }
    }
}
