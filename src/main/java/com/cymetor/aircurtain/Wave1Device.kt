/*
 * Adapts the generic radon device to the first-generation Wave model by supplying default UI
 * settings, an upgrade-necessity checker and model-specific light ring, radon alarm and MSP
 * firmware logic. Each instrument operation is posted through interactionClient under this
 * device's serial. Results come back through callbacks, and most are delivered to the caller
 * inside a ui block. Light ring changes follow a read-modify-write cycle: readUiSettings fetches
 * the current settings, one field is altered, and the whole object is sent back with
 * WriteUISettings. Reading or writing the RF region always throws for this model.
 */
package com.cymetor.aircurtain

import com.cymetor.core.entities.Region
import com.cymetor.core.usecase.updatefw.FwUpdateNecessityChecker
import com.cymetor.core.usecase.updatefw.Wave1UpgradeNecessityChecker
import com.cymetor.core.util.FirmwareImage
import com.cymetor.core.util.FirmwareImageType
import com.cymetor.instrumentapi.BleException
import com.cymetor.instrumentapi.fwutil.MspFwImageLoader
import com.cymetor.instrumentapi.instrumentops.BreatheColorRing
import com.cymetor.instrumentapi.instrumentops.MspFwUpdate
import com.cymetor.instrumentapi.instrumentops.uisettings.UISettings
import com.cymetor.instrumentapi.instrumentops.uisettings.WaveUiSettings
import com.cymetor.instrumentapi.instrumentops.uisettings.WriteUISettings
import com.cymetor.instrumentapi.instrumentops.uisettings.griffin.SoundSetting
import com.cymetor.instrumentapi.instrumentops.uisettings.LightSettingWaveGen1
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Success
import com.cymetor.utilities.ui
import java.io.IOException

internal open class Wave1Device(serial: String, mac: String) : CymetorRadonDevice(serial, mac, CymetorDevice.Model.Wave1) {
    override val modelName = "Wave"
    override val defaultUISettings: UISettings = WaveUiSettings()
    override val fwUpdateNecessityChecker: FwUpdateNecessityChecker = Wave1UpgradeNecessityChecker()

    /** Sends PULSE command to instrument. */
    override fun pulse(fn: (Throwable?) -> Unit) {
        // The ring breathes white, and the command's completion value is passed to fn inside ui.
        interactionClient.postCommand(serial, BreatheColorRing(AirCurtain.appContext, serial, BreatheColorRing.Color.WHITE) { ui { fn(it) } })
    }

    /**
     * Always throws IllegalStateException, so callers must not request the RF region from this
     * model; writeRfRegion below behaves the same way.
     */
    override suspend fun readRfRegion(): Region {
        throw IllegalStateException("Pulse is not supported for this device.")
    }

    override suspend fun writeRfRegion(rfRegion: Region) {
        throw IllegalStateException("Pulse is not supported for this device.")
    }

    /** Queries instrument for light ring state, and returns result to fn */
    fun isLightRingEnabled(fn: (enabled: Boolean?, error: Throwable?) -> Unit) {
        // A read error is forwarded unchanged with enabled set to null, so callers get exactly one
        // of the two values.
        readUiSettings { result, error ->
            if (error != null) {
                fn(null, error)
            } else {
                // If the settings are not WaveUiSettings, the exception is thrown inside the
                // callback and fn is never called.
                val uiSettings = result as? WaveUiSettings ?: throw IllegalStateException("Invalid response")
                // Any light level other than LIGHT_OFF reports true, not just the LIGHT_HIGH level
                // that setLightRingEnabled writes.
                fn(uiSettings.lightSetting != LightSettingWaveGen1.LIGHT_OFF, null)
            }
        }
    }

    /** Queries instrument for UI Settings, alters the LIGHT-setting based whether enabled is true or false, and reuploads uiSettings to instrument.
     *
     * If no initial query failure occurs, fn(null) is called if uiSettings are successfully written to instrument, otherwise fn(error) is called
     */
    fun setLightRingEnabled(enabled: Boolean, fn: (error: Throwable?) -> Unit) {
        readUiSettings { result, error ->
            if (error != null) {
                fn(error)
            } else {
                // The settings object just read is mutated in place and written back whole, so
                // every other field keeps the value the instrument reported.
                interactionClient.postCommand(serial, WriteUISettings(
                    AirCurtain.appContext,
                    serial,
                    (result as? WaveUiSettings ?: throw IllegalStateException("Inconsistent response"))
                        .apply { lightSetting = if (enabled) LightSettingWaveGen1.LIGHT_HIGH else LightSettingWaveGen1.LIGHT_OFF }
                ) {
                    ui {
                        // Success maps to null and Failure to its exception, matching the
                        // fn(error) contract described above.
                        fn(
                            when (it) {
                                is Success -> null
                                is Failure -> it.e
                            }
                        )
                    }
                })
            }
        }
    }

    override fun isRadonAlarmEnabled(uiSettings: UISettings): Boolean {
        // error() throws IllegalStateException when given any other UISettings subtype.
        val waveUiSettings = uiSettings as? WaveUiSettings ?: error("Expected ${WaveUiSettings::class.java.simpleName}.")
        // Any sound level other than SOUND_OFF counts as the alarm being enabled.
        return waveUiSettings.soundSetting != SoundSetting.SOUND_OFF
    }

    override fun setRadonAlarmEnabled(isEnabled: Boolean, uiSettings: UISettings): UISettings {
        val waveUiSettings = uiSettings as? WaveUiSettings ?: error("Expected ${WaveUiSettings::class.java.simpleName}.")
        // The given instance is changed and then returned, so the caller's original object
        // reflects the new sound setting too.
        waveUiSettings.soundSetting = if (isEnabled) SoundSetting.SOUND_HIGH else SoundSetting.SOUND_OFF
        return waveUiSettings
    }

    override fun updateFirmware(images: Map<FirmwareImageType, FirmwareImage?>, writeDefaultUISettings: Boolean, fn: (state: FwUpdateState, progressInPercent: Int?, error: BleException?) -> Unit) {
        val imagesToUpdate = images[FirmwareImageType.MSP]?.data
        // Only a lone MSP entry with data is accepted. For example, a map holding MSP plus any
        // other type throws, and so does an MSP entry whose image or data is null.
        if (imagesToUpdate == null || images.size > 1) error("Wave 1 classic only supports writing MSP")

        // If loading fails, fn is called directly rather than through ui, with progress 0 and code
        // 20006 wrapping the load exception.
        when (val image = MspFwImageLoader(AirCurtain.appContext, "msp_firmware").tryLoad(imagesToUpdate)) {
            is Success -> interactionClient.postCommand(serial, MspFwUpdate(AirCurtain.appContext, serial, image.value, object : MspFwUpdate.FwUpgradeCB {
                // Holds the last reported percentage so the failure and completion callbacks can
                // report how far the transfer got.
                var latestProgress = 0

                override fun fwUpgradeFailed(error: MspFwUpdate.Error) {
                    ui { fn(FwUpdateState.FW_UPDATE_ERROR, latestProgress, error.getBleError()) }
                }

                // Converts each MSP update error into a BleException with its own numeric code,
                // which is passed to fn as the error argument.
                fun MspFwUpdate.Error.getBleError(): BleException {
                    return when (this) {
                        MspFwUpdate.Error.INSTRUMENT_NOT_AVAILABLE ->
                            BleException(10001, "INSTRUMENT_NOT_AVAILABLE(${serial})", "Make sure Wave Instrument($serial) is closer to the phone")

                        MspFwUpdate.Error.FW_IMAGE_FILE_NOT_FOUND ->
                            BleException(10020, IOException("FIRMWARE_IMAGE_IS_NULL\n(IMAGE_NOT_FOUND)"))

                        MspFwUpdate.Error.ABORTED ->
                            BleException(10016, IOException("FAILED_TO_TRANSFER_IMAGE\n(ABORTED)", null))

                        MspFwUpdate.Error.FAILED_AT_CONTROLLED_DISCONNECT ->
                            BleException(10008, "FAILED_AT_CONTROLLED_DISCONNECT", "Switch off and on Bluetooth on the phone")

                        MspFwUpdate.Error.INCORRECT_COMBINATION_OF_IMAGES_TO_TRANSFER ->
                            BleException(20006, Exception(), null)
                    }
                }

                override fun fwUpgradeProgressUpdated(progress: Int) {
                    // The value is stored before ui is posted, so a later failure reports at least
                    // this percentage.
                    latestProgress = progress
                    ui { fn(FwUpdateState.FW_UPDATE_IN_PROGRESS, latestProgress, null) }
                }

                override fun fwUpgradeCompleted() {
                    ui { fn(FwUpdateState.FW_UPDATE_COMPLETE, latestProgress, null) }
                }
            }))

            is Failure -> fn(
                FwUpdateState.FW_UPDATE_ERROR, 0, BleException(20006, Exception(image.e), null)
            )
        }
    }
}
