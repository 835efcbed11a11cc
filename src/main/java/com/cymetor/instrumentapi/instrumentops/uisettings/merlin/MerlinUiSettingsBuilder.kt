package com.cymetor.instrumentapi.instrumentops.uisettings.merlin

import com.cymetor.instrumentapi.instrument.wavemini.MerlinErrorDirectory
import com.cymetor.instrumentapi.instrumentops.uisettings.ColorThreshold
import com.cymetor.instrumentapi.util.buildUInt16
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Success
import com.cymetor.utilities.Try

/**
 * Produces a MerlinUiSettings object from a UI settings response.
 * UI settings byte array is as follows
 * | Opcode | Status | Visibilities    | RESERVED x 2 | Humidity upper Y | Humidity upper R | Humidity lower Y | Humidity lower R | VOC Y  | VOC R  |
 * |   1    |   1    |       2         |      2       |        1         |        1         |        1         |        1         |   2    |   2    |
 * |        |        | Uint16/Bitfield |   Reserved   |                               Uint8                                   | Uint16 | Uint16 |
 */
class MerlinUiSettingsBuilder {

    /**
     * Index from which the actual UI Settings data is located
     */
    private val headerOffset: Int = 2

    /**
     * 14 is the 2 header bytes (opcode and status) plus the 12 data bytes that
     * MerlinUiSettings.byteArray produces.
     */
    companion object {
        /**
         * Expected length of a UI settings response
         */
        private const val MERLIN_UI_SETTINGS_LENGTH = 14
    }

    /**
     * Returns a Failure on a wrong length, an unexpected opcode, a nonzero status, or an unknown
     * setting value. Otherwise it parses the fields at headerOffset.
     */
    fun buildFromByteArray(byteArray: ByteArray): Try<MerlinUiSettings> {

        // Validation has to run first: the fixed indexes below, up to 13, are only in bounds once
        // the length is known to be 14.
        when (val validationResult = validationResult(byteArray)) {
            is Failure -> return Failure(validationResult.e)
            is Success -> validationResult
        }
        // Bit 0 of the visibility field holds the wave setting
        val wavePropertyInt = buildUInt16(
            byteArray[1 + headerOffset],
            byteArray[0 + headerOffset]
        ) and 1
        // Masking with 1 leaves only 0 or 1.
        val waveSetting = when (val setting = WaveSetting.valueOf(wavePropertyInt)) {
            null -> return Failure(IllegalArgumentException("Could not interpret a valid waveSetting from $wavePropertyInt"))
            else -> setting
        }
        // Bit 1 of the visibility field holds the B2C setting
        val b2cPropertyInt = buildUInt16(
            byteArray[1 + headerOffset],
            byteArray[0 + headerOffset]
        ) and 2
        // Masking with 2 leaves 0 or 2, which are exactly B2CSetting's values, so no shift is
        // needed.
        val b2cSetting = when (val setting = B2CSetting.valueOf(b2cPropertyInt)) {
            null -> return Failure(IllegalArgumentException("Could not interpret a valid b2cSetting from $b2cPropertyInt"))
            else -> setting
        }
        // Humidity bytes are combined with a zero high byte. VOC thresholds are read low byte
        // first, with byte 8 as the low byte and byte 9 as the high byte.
        return Success(
            MerlinUiSettings(
                humidityLevelsUpper = ColorThreshold(
                    buildUInt16(0b00000000.toByte(), byteArray[4 + headerOffset]),
                    buildUInt16(0b00000000.toByte(), byteArray[5 + headerOffset])
                ),
                humidityLevelsLower = ColorThreshold(
                    buildUInt16(0b00000000.toByte(), byteArray[6 + headerOffset]),
                    buildUInt16(0b00000000.toByte(), byteArray[7 + headerOffset])
                ),
                vocLevels = ColorThreshold(
                    buildUInt16(byteArray[9 + headerOffset], byteArray[8 + headerOffset]),
                    buildUInt16(
                        byteArray[11 + headerOffset],
                        byteArray[10 + headerOffset]
                    )
                ),
                waveSetting = waveSetting,
                b2cSetting = b2cSetting
            )
        )
    }

    private fun validationResult(bytes: ByteArray): Try<Unit> {
        // The length is checked first so that reading bytes[0] and bytes[1] cannot go out of
        // bounds, even on an empty array.
        if (bytes.size != MERLIN_UI_SETTINGS_LENGTH) {
            return Failure(
                IllegalArgumentException("Wrong input array length. Was ${bytes.size} but should be $MERLIN_UI_SETTINGS_LENGTH.")
            )
        }
        if (bytes[0] != 102.toByte()) {
            return Failure(
                MerlinErrorDirectory.opcodeMismatch(102.toByte(), bytes[0])
            )
        }
        // Any nonzero status is passed to MerlinErrorDirectory together with the received code.
        return if (bytes[1] != 0.toByte()) {
            Failure(
                MerlinErrorDirectory.fromStatusCode(
                    bytes[1],
                    "Read UI settings failed. Received status was " + bytes[1] + ", but should be 0"
                )
            )
        } else Success(Unit)
    }
}
