/*
 * Parses the six-byte reply to the external-flash version command into a major.minor.patch string.
 * tryParse checks the size first, then the unreleased marker, and only then builds the string, so
 * the fixed indexes are never read on a short array. The BLE firmware version given to the
 * constructor is used only in the unreleased error.
 */
package com.cymetor.instrumentapi.instrument.waveplus.readfw

import com.cymetor.instrumentapi.util.toUInt8
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Success
import com.cymetor.utilities.Try

internal class ExternalFlashImageVersionParser(private val bleFwVersion: String) {

    fun tryParse(rawData: ByteArray): Try<String> =
            when {
                rawData.size != CORRECT_RESPONSE_SIZE -> Failure(makeWrongSizeException(rawData))

                // Unreleased means major, minor and patch all equal 0x30 and the build byte equals
                // 0x31. Such an image gets the same error as a BLE firmware that is too old.
                isUnreleased(rawData) -> Failure(getWrongVersionError(bleFwVersion))

                else -> Success(makeVersionString(rawData))
            }

    private fun isUnreleased(rawData: ByteArray): Boolean =
            rawData[MAJOR_VERSION_INDEX] == UNRELEASED_MAJOR_MINOR_PATCH &&
                    rawData[MINOR_VERSION_INDEX] == UNRELEASED_MAJOR_MINOR_PATCH &&
                    rawData[PATCH_VERSION_INDEX] == UNRELEASED_MAJOR_MINOR_PATCH &&
                    rawData[BUILD_INDEX] == UNRELEASED_BUILD

    private fun makeWrongSizeException(rawData: ByteArray) =
            IllegalStateException("Error when reading external flash firmware image version. Incorrect size. " +
                    "Expected $CORRECT_RESPONSE_SIZE. Was ${rawData.size}.")

    private fun makeVersionString(rawData: ByteArray): String {
        val major = rawData[MAJOR_VERSION_INDEX].toUInt8()
        val minor = rawData[MINOR_VERSION_INDEX].toUInt8()
        val patch = rawData[PATCH_VERSION_INDEX].toUInt8()

        return when {
            // If major or minor equals INVALID_VERSION_VALUE (0xFF), the patch is ignored and the
            // result is 0.0.0. Otherwise bytes 1, 2, 3 at indexes 2 to 4 give 1.2.3.
            isInvalid(major, minor) -> "0.0.0"

            else -> "$major.$minor.$patch"
        }
    }

    private fun isInvalid(major: Int, minor: Int) = (major == INVALID_VERSION_VALUE || minor == INVALID_VERSION_VALUE)

    companion object {
        private const val CORRECT_RESPONSE_SIZE = 6

        private const val MAJOR_VERSION_INDEX = 2
        private const val MINOR_VERSION_INDEX = 3
        private const val PATCH_VERSION_INDEX = 4
        private const val BUILD_INDEX = 5

        private const val INVALID_VERSION_VALUE = 0xFF

        private const val UNRELEASED_MAJOR_MINOR_PATCH = 0x30.toByte()
        private const val UNRELEASED_BUILD = 0x31.toByte()
    }
}
