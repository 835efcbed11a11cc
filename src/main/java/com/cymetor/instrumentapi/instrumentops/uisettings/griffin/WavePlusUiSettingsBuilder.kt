/*
 * Collects all ten WavePlusUiSettings fields through chained setters and passes them to the
 * constructor in build(). Each setter stores its argument and returns the same builder, so a later
 * call for the same field replaces the earlier value. Unlike the data class, the builder supplies
 * no defaults, so every setter must run before build().
 */
package com.cymetor.instrumentapi.instrumentops.uisettings.griffin

import com.cymetor.instrumentapi.instrumentops.uisettings.ColorThreshold
import com.cymetor.instrumentapi.instrumentops.uisettings.LightSettingWavePlus

class WavePlusUiSettingsBuilder {

    /**
     * Each field is lateinit, so reading one that no setter has assigned throws
     * UninitializedPropertyAccessException. build() reads all ten.
     */
    private lateinit var humidityLevelsUpper: ColorThreshold
    private lateinit var humidityLevelsLower: ColorThreshold
    private lateinit var radonLevels: ColorThreshold
    private lateinit var vocLevels: ColorThreshold
    private lateinit var co2Levels: ColorThreshold
    private lateinit var lightSetting: LightSettingWavePlus
    private lateinit var soundSetting: SoundSetting
    private lateinit var aliveIndicatorSetting: AliveIndicatorSetting
    private lateinit var alarmSetting: AlarmSetting
    private lateinit var b2cSetting: B2CSetting

    fun setHumidityLevelUpper(threshold: ColorThreshold): WavePlusUiSettingsBuilder {
        humidityLevelsUpper = threshold
        return this
    }

    fun setHumidityLevelLower(threshold: ColorThreshold): WavePlusUiSettingsBuilder {
        humidityLevelsLower = threshold
        return this
    }

    fun setRadonLevels(threshold: ColorThreshold): WavePlusUiSettingsBuilder {
        radonLevels = threshold
        return this
    }

    fun setVocLevels(threshold: ColorThreshold): WavePlusUiSettingsBuilder {
        vocLevels = threshold
        return this
    }

    fun setCo2Levels(threshold: ColorThreshold): WavePlusUiSettingsBuilder {
        co2Levels = threshold
        return this
    }

    fun setLightLevel(lightSetting: LightSettingWavePlus): WavePlusUiSettingsBuilder {
        this.lightSetting = lightSetting
        return this
    }

    fun setSound(soundSetting: SoundSetting): WavePlusUiSettingsBuilder {
        this.soundSetting = soundSetting
        return this
    }

    fun setAliveIndicator(aliveIndicatorSetting: AliveIndicatorSetting): WavePlusUiSettingsBuilder {
        this.aliveIndicatorSetting = aliveIndicatorSetting
        return this
    }

    fun setAlarm(alarmSetting: AlarmSetting): WavePlusUiSettingsBuilder {
        this.alarmSetting = alarmSetting
        return this
    }

    fun setB2CSetting(b2CSetting: B2CSetting): WavePlusUiSettingsBuilder {
        this.b2cSetting = b2CSetting
        return this
    }

    /**
     * Passes the fields by position in constructor order. The new object receives the current
     * references, so build() can run again after more setter calls without changing instances
     * already built.
     */
    fun build(): WavePlusUiSettings = WavePlusUiSettings(humidityLevelsUpper, humidityLevelsLower, radonLevels, vocLevels, co2Levels, lightSetting, soundSetting, aliveIndicatorSetting, alarmSetting, b2cSetting)
}
