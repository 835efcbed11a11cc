/*
 * Holds the WavePlus display thresholds and its light, sound, alive-indicator, alarm and B2C
 * settings, and converts them to and from device bytes. Instances come from three places: the
 * constructor with the companion defaults, the builder, or buildFromAsracpResponse, which picks a
 * parser by response length. The byteArray getter packs the current field values each time it is
 * read, so changes to the var fields show up on the next read. b2cSetting is a val, so it can only
 * differ from the default through the constructor or copy().
 */
package com.cymetor.instrumentapi.instrumentops.uisettings.griffin

import com.cymetor.deviceio.bleio.DeviceDefines
import com.cymetor.instrumentapi.instrumentops.uisettings.ColorThreshold
import com.cymetor.instrumentapi.instrumentops.uisettings.LightSettingWavePlus
import com.cymetor.instrumentapi.instrumentops.uisettings.UISettings
import com.cymetor.instrumentapi.util.ByteFromNibblesBuilder
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Try
import kotlin.experimental.or

/**
 * Representation of the list of UI settings that a WavePlus support.
 * @param humidityLevelsUpper a tuple representing the highest threshold of Humidity
 * @param humidityLevelsLower a tuple representing the lowest threshold of Humidity
 * @param radonLevels a tuple representing the threshold of Radon
 * @param vocLevels a tuple representing the threshold of Voc
 * @param co2Levels a tuple representing the threshold of CO2 level
 */
data class WavePlusUiSettings(
    var humidityLevelsUpper: ColorThreshold = ColorThreshold(HUMIDITY_UPPER_YELLOW, HUMIDITY_UPPER_RED),
    var humidityLevelsLower: ColorThreshold = ColorThreshold(HUMIDITY_LOWER_YELLOW, HUMIDITY_LOWER_RED),
    var radonLevels: ColorThreshold = ColorThreshold(RADON_YELLOW, RADON_RED),
    var vocLevels: ColorThreshold = ColorThreshold(VOC_YELLOW, VOC_RED),
    var co2Levels: ColorThreshold = ColorThreshold(CO2_YELLOW, CO2_RED),
    var lightSetting: LightSettingWavePlus = LightSettingWavePlus.LIGHT_AUTO,
    var soundSetting: SoundSetting = SoundSetting.SOUND_AUTO,
    var aliveIndicatorSetting: AliveIndicatorSetting = AliveIndicatorSetting.ENABLED,
    var alarmSetting: AlarmSetting = AlarmSetting.ENABLED,
    val b2cSetting: B2CSetting = B2CSetting.ENABLED
): UISettings() {

    /**
     * Default thresholds. In each pair the red level is further from normal than the yellow level.
     * So in the lower humidity band red (25) sits below yellow (30), while in every other band red
     * sits above yellow.
     */
    companion object {
        private const val HUMIDITY_UPPER_YELLOW = 60
        private const val HUMIDITY_UPPER_RED = 70
        private const val HUMIDITY_LOWER_YELLOW = 30
        private const val HUMIDITY_LOWER_RED = 25
        private const val RADON_YELLOW = 100
        private const val RADON_RED = 150
        private const val VOC_YELLOW = 250
        private const val VOC_RED = 2_000
        private const val CO2_YELLOW = 800
        private const val CO2_RED = 1_000

        /**
         * Chooses the parser by length alone: 20 or 24 bytes go to Version_1_4_0_FormatParser and
         * 23 bytes go to InitialFormatParser. Any other size returns a Failure instead of
         * throwing, including the 18 bytes that byteArray writes.
         */
        fun buildFromAsracpResponse(byteArray: ByteArray): Try<WavePlusUiSettings> {
            return when(byteArray.size) {
                20, 24 -> Version_1_4_0_FormatParser().parse(byteArray)
                23 -> InitialFormatParser().parse(byteArray)
                else -> Failure(IllegalArgumentException("Wrong input size. Was ${byteArray.size}. Expected 20 or 23"))
            }
        }
    }

    /**
     * Builds a new 18-byte array on every read. It holds four single humidity bytes, then two
     * bytes per level for radon, VOC and CO2 with the call named for the low byte placed first,
     * then two nibble-packed bytes. Humidity uses toByte(), which keeps only the low 8 bits, so 70
     * becomes 0x46 and values above 255 wrap. In the last byte the alarm and B2C values are merged
     * with bitwise or into one upper nibble, so they can only be told apart if their bits do not
     * overlap.
     */
    override val byteArray: ByteArray get() {
        // format is
        // HumThUpYel:1,HumThUpRed:1,HumThLowYel:1,HumThLowRed:1, RadonYel:2,RadonRed:2, VocYel:2,VocRed:2, Co2Yel:2,Co2Red:2, LightSound:1,
        // AliveIndAlarmB2C:1         00              01              02              03          04 05           06 07           08 09           10 11           12 13           14 15        16             17
        return byteArrayOf(
            humidityLevelsUpper.yellowLevel.toByte(),
            humidityLevelsUpper.redLevel.toByte(),
            humidityLevelsLower.yellowLevel.toByte(),
            humidityLevelsLower.redLevel.toByte(),
            DeviceDefines.getLowByteFromUint16(radonLevels.yellowLevel),
            DeviceDefines.getHighByteFromUint16(radonLevels.yellowLevel),
            DeviceDefines.getLowByteFromUint16(radonLevels.redLevel),
            DeviceDefines.getHighByteFromUint16(radonLevels.redLevel),
            DeviceDefines.getLowByteFromUint16(vocLevels.yellowLevel),
            DeviceDefines.getHighByteFromUint16(vocLevels.yellowLevel),
            DeviceDefines.getLowByteFromUint16(vocLevels.redLevel),
            DeviceDefines.getHighByteFromUint16(vocLevels.redLevel),
            DeviceDefines.getLowByteFromUint16(co2Levels.yellowLevel),
            DeviceDefines.getHighByteFromUint16(co2Levels.yellowLevel),
            DeviceDefines.getLowByteFromUint16(co2Levels.redLevel),
            DeviceDefines.getHighByteFromUint16(co2Levels.redLevel),
            ByteFromNibblesBuilder()
                .lowerNibble(lightSetting.value)   // light
                .upperNibble(soundSetting.value)   // sound
                .build(),
            ByteFromNibblesBuilder()
                .lowerNibble(aliveIndicatorSetting.value)  // aliveIndicator
                .upperNibble(alarmSetting.value  or b2cSetting.value)      // Alarm and B2C
                .build()
        )
    }
}
