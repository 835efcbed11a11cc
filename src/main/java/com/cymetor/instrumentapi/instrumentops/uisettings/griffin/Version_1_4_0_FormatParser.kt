/*
 * Decodes a second byte layout of instrument UI settings into a WavePlusUiSettings, with the
 * thresholds placed before the settings. Bytes 0 and 1 are skipped, bytes 2 to 17 hold humidity,
 * radon, VOC and CO2 yellow/red thresholds, and bytes 18 and 19 hold the packed setting nibbles
 * and flags. The companion's offsets are the only difference from the other layout's parser; the
 * decoding steps and their order are the same. Parsing keeps no state, returns a Failure carrying
 * an IllegalArgumentException as soon as a setting value has no matching entry, and otherwise
 * wraps the assembled settings in a Success.
 */
package com.cymetor.instrumentapi.instrumentops.uisettings.griffin

import com.cymetor.instrumentapi.instrumentops.uisettings.ColorThreshold
import com.cymetor.instrumentapi.instrumentops.uisettings.LightSettingWavePlus
import com.cymetor.instrumentapi.util.buildUInt16
import com.cymetor.instrumentapi.util.getLowerNibbleVal
import com.cymetor.instrumentapi.util.getUpperNibbleVal
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Success
import com.cymetor.utilities.Try

/**
 * Parses instrument data to a [WavePlusUiSettings] object, with the following formatting expectations:
 *
 * ```
 * | Byte position |       Data             |     Data type    |     Description   |               Notes                     |
 * ----------------------------------------------------------------------------------------------------------------------
 * |     0         |       Version          |    unsigned      |                   | Not read                                |
 * ----------------------------------------------------------------------------------------------------------------------
 * |     1         |       Reserved         |    unsigned      |                   | Not read                                |
 * ----------------------------------------------------------------------------------------------------------------------
 * |     2         |  Humidity upper yellow |    unsigned      |                   |                                         |
 * ----------------------------------------------------------------------------------------------------------------------
 * |     3         |  Humidity upper red    |    unsigned      |                   |                                         |
 * ----------------------------------------------------------------------------------------------------------------------
 * |     4         |  Humidity lower yellow |    unsigned      |                   |                                         |
 * ----------------------------------------------------------------------------------------------------------------------
 * |     5         |  Humidity lower red    |    unsigned      |                   |                                         |
 * ----------------------------------------------------------------------------------------------------------------------
 * |     6 - 7     |  Radon upper yellow    |  unsigned 16 bit |                   | Little endian                           |
 * ----------------------------------------------------------------------------------------------------------------------
 * |     8 - 9     |  Radon upper red       |  unsigned 16 bit |                   | Little endian                           |
 * ----------------------------------------------------------------------------------------------------------------------
 * |     10 - 11   |  Voc upper yellow      |  unsigned 16 bit |                   | Little endian                           |
 * ----------------------------------------------------------------------------------------------------------------------
 * |     12 - 13   |  Voc upper red         |  unsigned 16 bit |                   | Little endian                           |
 * ----------------------------------------------------------------------------------------------------------------------
 * |     14 - 15   |  Co2 upper yellow      |  unsigned 16 bit |                   | Little endian                           |
 * ----------------------------------------------------------------------------------------------------------------------
 * |     16 - 17   |  Co2 upper red         |  unsigned 16 bit |                   | Little endian                           |
 * ----------------------------------------------------------------------------------------------------------------------
 * |     18        |    Light settings      | 4 LSB: unsigned  |        Bit 0-3    | To set the light on instrument          |
 * |               |    Sound settings      | 4 MSB: unsigned  |        Bit 4-7    | Sound warning                           |
 * ----------------------------------------------------------------------------------------------------------------------
 * |     19        |       Indicator        | 4 LSB: unsigned  |        Bit 0-3    | Alive indicating setting                |
 * |               |       Alarm            |       bit        |        Bit 4      | Alarm setting                           |
 * |               |       B2C              |       bit        |        Bit 5      | B2C setting                             |
 * ----------------------------------------------------------------------------------------------------------------------
 * ```
 */
internal class Version_1_4_0_FormatParser {

    /**
     * Fixed offsets for this layout. Each 16-bit threshold offset points at its low byte, with the
     * high byte one index later, so consecutive thresholds sit two apart.
     */
    companion object {
        /**
         * The upper and lower humidity thresholds interleave: upper yellow 2, upper red 3, lower
         * yellow 4, lower red 5, so the declaration order here does not follow the byte order.
         */
        private const val HUMIDITY_UPPER_YELLOW_LEVEL_POS = 2

        private const val HUMIDITY_LOWER_YELLOW_LEVEL_POS = 4

        private const val HUMIDITY_UPPER_RED_LEVEL_POS = 3

        private const val HUMIDITY_LOWER_RED_LEVEL_POS = 5

        /**
         * Radon yellow covers 6 and 7, so radon red begins at 8.
         */
        private const val RADON_YELLOW_LEVEL_POS = 6

        private const val RADON_RED_LEVEL_POS = 8

        private const val VOC_YELLOW_LEVEL_POS = 10

        private const val VOC_RED_LEVEL_POS = 12

        private const val CO2_YELLOW_LEVEL_POS = 14

        private const val CO2_RED_LEVEL_POS = 16

        /**
         * Light and sound share byte 18, lower nibble for light and upper nibble for sound.
         */
        private const val LIGHT_SETTINGS_POS = 18

        private const val SOUND_SETTING_POS = 18

        /**
         * Byte 19 holds the indicator in its lower nibble and the alarm and B2C flags in its upper
         * nibble; the B2C read reuses ALARM_SETTING_POS.
         */
        private const val INDICATOR_SETTINGS_POS = 19

        private const val ALARM_SETTING_POS = 19
    }

    /**
     * Parses instrument data into a [WavePlusUiSettings]
     * @param byteArray Instrument data
     * @return A [Try] (nested class [Success]) containing [WavePlusUiSettings] if byteArray is not malformed.
     *         Otherwise a [Failure] with an appropriate Exception.
     */
    fun parse(byteArray: ByteArray): Try<WavePlusUiSettings> {

        // Each value is assigned once below, and the early returns mean no settings object is
        // built from partly decoded input. The settings bytes come last in this layout, so the
        // very first read is index 18. Arrays shorter than 20 bytes throw
        // ArrayIndexOutOfBoundsException rather than yielding a Failure.
        val humidityUpperLevel: ColorThreshold
        val humidityLowerLevel: ColorThreshold
        val radonLevel: ColorThreshold
        val vocLevel: ColorThreshold
        val co2Level: ColorThreshold
        val lightSetting: LightSettingWavePlus
        val soundSetting: SoundSetting
        val aliveIndicatorSetting: AliveIndicatorSetting
        val b2CSetting: B2CSetting
        val alarmSetting: AlarmSetting

        // Settings are checked before any threshold is built. The lower nibble of byte 18 has to
        // match a LightSettingWavePlus, or the call returns a Failure.
        lightSetting = LightSettingWavePlus.valueOf(getLowerNibbleVal(byteArray[LIGHT_SETTINGS_POS]))
            ?: return Failure(
                IllegalArgumentException("Build Wave Plus UI settings failed. Unable to tryParse light setting from raw data $byteArray.")
            )
        // Only 0 through 4 map to a SoundSetting, so any other value from the upper nibble of byte
        // 18 fails the parse.
        soundSetting = SoundSetting.valueOf(getUpperNibbleVal(byteArray[SOUND_SETTING_POS]))
            ?: return Failure(
                IllegalArgumentException("Build Wave Plus UI settings failed. Unable to tryParse sound setting from raw data $byteArray.")
            )
        // The lower nibble of byte 19 must be 0, 1 or 2, the only values AliveIndicatorSetting
        // declares.
        aliveIndicatorSetting =
            AliveIndicatorSetting.valueOf(getLowerNibbleVal(byteArray[INDICATOR_SETTINGS_POS]))
                ?: return Failure(
                    IllegalArgumentException("Build Wave Plus UI settings failed. Unable to tryParse indicator setting from raw data $byteArray.")
                )
        // The mask keeps bit 0 alone, so the alarm lookup sees 0 or 1 whatever the B2C bit holds.
        // Example: an upper-nibble value of 0x2 gives 0, ENABLED.
        alarmSetting = AlarmSetting.valueOf((getUpperNibbleVal(byteArray[ALARM_SETTING_POS]).toInt() and 0x1).toByte())
            ?: return Failure(
                IllegalArgumentException("Build Wave Plus UI settings failed. Unable to tryParse alarm setting from raw data $byteArray.")
            )
        // Bit 1 is kept in place, so the value is 0 or 2, matching B2CSetting's DISABLED (0x00)
        // and ENABLED (0x02) directly. Example: an upper-nibble value of 0x2 gives 2, ENABLED,
        // while 0x1 gives 0, DISABLED.
        b2CSetting = B2CSetting.valueOf((getUpperNibbleVal(byteArray[ALARM_SETTING_POS]).toInt() and 0x2).toByte())
            ?: return Failure(
                IllegalArgumentException("Build Wave Plus UI settings failed. Unable to tryParse b2c setting from raw data $byteArray.")
            )

        // Humidity values fit in a single byte, so the high byte is 0
        humidityUpperLevel = ColorThreshold(
            buildUInt16(0, byteArray[HUMIDITY_UPPER_YELLOW_LEVEL_POS]),
            buildUInt16(0, byteArray[HUMIDITY_UPPER_RED_LEVEL_POS])
        )
        // Lower humidity thresholds come from single bytes 4 and 5, with the high byte fixed at 0
        // as for the upper pair.
        humidityLowerLevel = ColorThreshold(
            buildUInt16(0, byteArray[HUMIDITY_LOWER_YELLOW_LEVEL_POS]),
            buildUInt16(0, byteArray[HUMIDITY_LOWER_RED_LEVEL_POS])
        )
        // Index pos is the low byte and pos+1 the high byte, and the high byte goes first,
        // matching the humidity calls. Example: bytes 6 = 0xE8 and 7 = 0x03 give 0x03E8 = 1000.
        radonLevel = ColorThreshold(
            buildUInt16(byteArray[RADON_YELLOW_LEVEL_POS + 1], byteArray[RADON_YELLOW_LEVEL_POS]),
            buildUInt16(byteArray[RADON_RED_LEVEL_POS + 1], byteArray[RADON_RED_LEVEL_POS])
        )
        // VOC yellow uses bytes 10 to 11 and red uses 12 to 13.
        vocLevel = ColorThreshold(
            buildUInt16(byteArray[VOC_YELLOW_LEVEL_POS + 1], byteArray[VOC_YELLOW_LEVEL_POS]),
            buildUInt16(byteArray[VOC_RED_LEVEL_POS + 1], byteArray[VOC_RED_LEVEL_POS])
        )
        // CO2 red ends at index 17, directly before the settings bytes at 18 and 19.
        co2Level = ColorThreshold(
            buildUInt16(byteArray[CO2_YELLOW_LEVEL_POS + 1], byteArray[CO2_YELLOW_LEVEL_POS]),
            buildUInt16(byteArray[CO2_RED_LEVEL_POS + 1], byteArray[CO2_RED_LEVEL_POS])
        )

        // The arguments are positional, and five of them share the ColorThreshold type, so
        // reordering them would still compile; alarm is passed ahead of B2C.
        return Success(
            WavePlusUiSettings(
                humidityUpperLevel,
                humidityLowerLevel,
                radonLevel,
                vocLevel,
                co2Level,
                lightSetting,
                soundSetting,
                aliveIndicatorSetting,
                alarmSetting,
                b2CSetting
            )
        )
    }
}
