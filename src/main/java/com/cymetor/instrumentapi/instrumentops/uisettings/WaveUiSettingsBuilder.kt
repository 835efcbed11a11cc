/*
 * Decodes a raw settings reply into WaveUiSettings, reading fields from offset 4 in the order the
 * byteArray getter writes them from offset 0.
 */
package com.cymetor.instrumentapi.instrumentops.uisettings

import com.cymetor.instrumentapi.instrumentops.uisettings.griffin.SoundSetting
import com.cymetor.instrumentapi.util.buildUInt16

class WaveUiSettingsBuilder(private val byteArray: ByteArray) {
    fun build(): WaveUiSettings {
        // Enum bytes are checked first; an unknown light or sound byte throws
        // IllegalArgumentException, and an array under 14 bytes throws an index exception.
        val lightSetting: LightSettingWaveGen1 = LightSettingWaveGen1.valueOf(byteArray[10]) ?: throw IllegalArgumentException()
        val soundSetting: SoundSetting = SoundSetting.valueOf(byteArray[11]) ?: throw IllegalArgumentException()

        // 16-bit levels are stored little-endian: high byte follows the low byte
        return WaveUiSettings(
            yellowLevel = buildUInt16(byteArray[5], byteArray[4]),
            redLevel = buildUInt16(byteArray[7], byteArray[6]),
            daysLevel = buildUInt16(byteArray[9], byteArray[8]),
            lightSetting = lightSetting,
            soundSetting = soundSetting,
            startDayTime = byteArray[12].toInt(),
            endDayTime = byteArray[13].toInt()
        )
    }
}
