/*
 * Holds the Merlin UI thresholds and the wave and B2C toggles, with defaults, and writes them as a
 * 12-byte payload. The wave and B2C values are OR-ed into one shared little-endian 16-bit
 * bitfield. Two zero reserved bytes follow, then four one-byte humidity levels and two
 * little-endian 16-bit VOC levels.
 */
package com.cymetor.instrumentapi.instrumentops.uisettings.merlin

import com.cymetor.deviceio.bleio.DeviceDefines
import com.cymetor.instrumentapi.instrumentops.uisettings.ColorThreshold
import com.cymetor.instrumentapi.instrumentops.uisettings.UISettings

/**
 * Represents the values that can be set on in the Merlin UI.
 */
data class MerlinUiSettings(
    var humidityLevelsUpper: ColorThreshold = ColorThreshold(60, 70),
    var humidityLevelsLower: ColorThreshold = ColorThreshold(30, 25),
    var vocLevels: ColorThreshold = ColorThreshold(250, 2000),
    var waveSetting: WaveSetting = WaveSetting.ENABLED,
    var b2cSetting: B2CSetting = B2CSetting.ENABLED
) : UISettings() {

    override val byteArray: ByteArray
        get() {

            // Wave uses bit 0 (value 1) and B2C uses bit 1 (value 2), so OR-ing their bytes never
            // collides; with both enabled the first two bytes are 0x03, 0x00.
            val waveUint16 = waveSetting.value
            val b2cUint16 = b2cSetting.value
            // toByte keeps only the low 8 bits of each humidity level, so a level of 300 would be
            // sent as 44.
            return byteArrayOf(
                (DeviceDefines.getLowByteFromUint16(waveUint16).toInt() or DeviceDefines.getLowByteFromUint16(b2cUint16).toInt()).toByte(),
                (DeviceDefines.getHighByteFromUint16(waveUint16).toInt() or DeviceDefines.getHighByteFromUint16(b2cUint16).toInt()).toByte(),
                0b00000000.toByte(),  // RESERVED1
                0b00000000.toByte(),  // RESERVED2

                humidityLevelsUpper.yellowLevel.toByte(),
                humidityLevelsUpper.redLevel.toByte(),
                humidityLevelsLower.yellowLevel.toByte(),
                humidityLevelsLower.redLevel.toByte(),

                DeviceDefines.getLowByteFromUint16(vocLevels.yellowLevel),
                DeviceDefines.getHighByteFromUint16(vocLevels.yellowLevel),
                DeviceDefines.getLowByteFromUint16(vocLevels.redLevel),
                DeviceDefines.getHighByteFromUint16(vocLevels.redLevel)
            )
        }
}
