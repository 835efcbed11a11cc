/*
 * Base for Griffin-family radon devices. It keeps the Bluetooth and repository wiring of
 * RadonSensingUserDevice and adds shared defaults for the alarm, B2C, light, sound and
 * alive-indicator settings. It also adds a firmware update check, and the update decision is left
 * entirely to GriffinFwUpdateNecessityChecker.
 */
package com.cymetor.cymetor.models.device

import com.cymetor.cymetor.models.data.UserDeviceData
import com.cymetor.cymetor.repository.CloudRecordRepository
import com.cymetor.cymetor.repository.CredentialRepository
import com.cymetor.cymetor.repository.DeviceRepository
import com.cymetor.cymetor.repository.RealmRecordRepository
import com.cymetor.cymetor.repository.UserRepository
import com.cymetor.cymetor.repository.bluetooth.BluetoothServiceRepository
import com.cymetor.core.usecase.updatefw.GriffinFwUpdateNecessityChecker
import com.cymetor.core.util.FirmwareImage
import com.cymetor.core.util.FirmwareImageType
import com.cymetor.instrumentapi.instrumentops.uisettings.LightSettingWavePlus
import com.cymetor.instrumentapi.instrumentops.uisettings.griffin.AlarmSetting
import com.cymetor.instrumentapi.instrumentops.uisettings.griffin.AliveIndicatorSetting
import com.cymetor.instrumentapi.instrumentops.uisettings.griffin.B2CSetting
import com.cymetor.instrumentapi.instrumentops.uisettings.griffin.SoundSetting

abstract class GriffinUserDevice(
    userDeviceData: UserDeviceData,
    deviceRepository: DeviceRepository,
    credentialRepository: CredentialRepository,
    cloudRecordRepository: CloudRecordRepository,
    realmRecordRepository: RealmRecordRepository,
    bluetoothServiceRepository: BluetoothServiceRepository,
    userRepository: UserRepository,
) : RadonSensingUserDevice(
    userDeviceData,
    deviceRepository,
    credentialRepository,
    cloudRecordRepository,
    realmRecordRepository,
    bluetoothServiceRepository,
    userRepository
) {

    /**
     * Shared defaults, read through the companion without needing an instance.
     */
    companion object {
        val DEF_ALARM_SETTING = AlarmSetting.ENABLED
        val DEF_B2C_SETTING = B2CSetting.ENABLED
        val DEF_LIGHT_SETTING = LightSettingWavePlus.LIGHT_AUTO
        val DEF_SOUND_SETTING = SoundSetting.SOUND_AUTO
        val DEF_ALIVE_INDICATION_SETTING = AliveIndicatorSetting.ENABLED
        /**
         * 30 * 10000 = 300000 ms, which is 5 minutes.
         */
        const val FIVE_MINUTES_MS = 30 * 10000L
    }

    /**
     * Builds a fresh checker on each call and returns its verdict for the given map of image type
     * to image. An empty map is passed on unchanged, so the result in that case depends on the
     * checker.
     */
    override suspend fun shouldUpdateDevice(
        availableUpdates: Map<FirmwareImageType, FirmwareImage>
    ): Boolean {
        return GriffinFwUpdateNecessityChecker().isUpdateRequired(availableUpdates)
    }
}
