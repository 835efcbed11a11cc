package com.cymetor.instrumentapi.instrument.waveplus.readfw

import com.cymetor.core.util.FirmwareImageType
import com.cymetor.instrumentapi.fwutil.FwDate
import com.cymetor.instrumentapi.util.buildUInt16
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Success
import com.cymetor.utilities.Try
import java.util.Locale

/**
 * <p>
 * The FwVersionInterpreter interprets the firmware version from an array of bytes and returns the correspondent version in a human
 * readable format (String).
 *
 * The raw data is encoded on exactly one of the following formats:
 * <ol>
 * <li>4-character Hex-encoded string (e.g. "13D1") <br/>
 * <li>Raw byte array (2 bytes), converted to a 4-character Hex-encoded string
 * <li>Semantic version string without alphanumeric suffix (e.g. "0.5.3")
 * <li>Semantic version string with alphanumeric suffix (e.g. "0.5.3-dev1")
 * </p>
 */
internal class FwVersionInterpreter {
    /**
     * getInterpreter picks VER1 or VER2 only for codes listed for the image type. Every other
     * string goes to VER3.
     */
    private enum class Interpreter {
        VER1 {
            /**
             * Fw version interpreter for date codes with reordered characters.
             */
            override fun interpret(fwVersionString: String): Try<String> =
                    mapToVersionOneByteVector(fwVersionString.toByteArray())
                            .let { String(it) }
                            .let { parseByteArrayIntoDateString(it) }

            // Indexes 0 to 3 are read, so fewer than four bytes would throw. Only listed
            // four-character codes reach this.
            private fun mapToVersionOneByteVector(fwStringByteArray: ByteArray): ByteArray =
                    //Type of input: Byte array e.g bytes: 30 38 31 36 // (4 bytes)
                    //Type of output: Byte array e.g bytes: 31 36 38 30 // (4 bytes)
                    byteArrayOf(fwStringByteArray[2], fwStringByteArray[3],
                            fwStringByteArray[1], fwStringByteArray[0])
        },

        VER2 {
            /**
             * Fw version interpreter for date codes.
             *
             * Note that this method places a format validation requirement that raw String input is 4 long. This requirement is not checked
             * internally to the interpreter.
             *
             */
            override fun interpret(fwVersionString: String): Try<String> =
                    parseByteArrayIntoDateString(fwVersionString)
        },

        VER3 {
            /**
             * Fw version interpreter used for semantic version strings
             *
             * Note that this method places a format validation requirement that raw data input is a valid, but it doesn't check this
             * internally. Validation is done by the caller.
             *
             */
            override fun interpret(fwVersionString: String): Try<String> =
                    if (isNotSemanticVersionString(fwVersionString)) {
                        // Two hex-encoded bytes: major in the upper 2 bits and minor in the lower 6 bits of the first byte,
                        // patch in the upper 2 bits of the second byte
                        val chunks = fwVersionString.chunked(2)
                        // Assumes two hex byte pairs. For example, "13D1" gives 0x13, which is
                        // major 0 and minor 19, and 0xD1, whose top bits give patch 3, so the
                        // result is "0.19.3". Major and patch range 0 to 3 and minor ranges 0 to
                        // 63. The low six bits of the second byte are ignored.
                        val versionBytes = intArrayOf(chunks[0].toInt(16), chunks[1].toInt(16))
                        Success("${(versionBytes[0] and 0xc0) shr 6}.${versionBytes[0] and 0x3f}.${(versionBytes[1] and 0xc0) shr 6}")

                    } else {
                        tryExtractSemVer(fwVersionString)
                    }

            // Takes the first dash-separated part that has exactly three dot-separated fields, so
            // "0.5.3-dev1" gives "0.5.3" and "1.2" fails. The fields are not checked to be
            // numeric.
            private fun tryExtractSemVer(versionString: String): Try<String> =
                    versionString
                            .split("-")
                            .firstOrNull() { it.split(".").size == 3 }
                            .let { semanticVersion ->
                                if (semanticVersion == null) {
                                    Failure(IllegalArgumentException("Could not parse semantic version \"$versionString\""))
                                } else {
                                    Success(semanticVersion)
                                }
                            }
        };

        /**
         * Only a NumberFormatException from FwDate becomes a Failure. Any other exception
         * propagates to the caller.
         */
        protected fun parseByteArrayIntoDateString(fwDateHexString: String): Try<String> {
            val date = try {
                FwDate(fwDateHexString)
            } catch (e: NumberFormatException) {
                return Failure(e)
            }
            return Success(date.dateString)
        }

        abstract fun interpret(fwVersionString: String): Try<String>

        companion object {
            private const val DAY_CODE_INDEX_VER2 = 0
            private const val MONTH_CODE_INDEX_VER2 = 2
            private const val YEAR_CODE_INDEX_VER2 = 3
        }
    }

    /**
     * An image type with no entry in either table always falls through to VER3.
     */
    private val tableVersion1: HashMap<FirmwareImageType, List<String>> = HashMap()
    private val tableVersion2: HashMap<FirmwareImageType, List<String>> = HashMap()

    init {
        tableVersion1[FirmwareImageType.BLE] = listOf("890A")
        tableVersion2[FirmwareImageType.BLE] = listOf("1598", "1BB8", "16B8")

        tableVersion2[FirmwareImageType.MSP] = listOf("0798", "1E98", "03C8", "04C8")
    }

    fun interpret(fwByteArray: ByteArray, imageType: FirmwareImageType): Try<String> {
        // Each byte is padded to two hex digits, so two bytes always give a four-character string.
        // For example, {0x13, 0xD1} gives "13d1". toString(16) yields lowercase, which
        // getInterpreter uppercases before the table lookup.
        val fwString = if (fwByteArray.size == 2) {
            fwByteArray.joinToString(
                    separator = "") {
                buildUInt16(0, it).toString(16)
                        .run {
                            if (this.length == 1) {
                                "0$this"
                            } else {
                                this
                            }
                        }
            }
        } else {
            // Any other length is decoded as UTF-8 text and treated as a date code or a version
            // string.
            String(fwByteArray)
        }

        return when {
            // A length of 4 always passes. Any other length passes only if it is a semantic
            // version string.
            isIllegalFormat(fwString) -> {
                Failure(IllegalArgumentException("Invalid input size: ${fwString.length}. Should be 2 or 4."))
            }
            else -> {
                getInterpreter(fwString, imageType).interpret(fwString)
            }
        }

    }

    fun interpret(fwVersionString: String,
                  imageType: FirmwareImageType): Try<String> {

        if (isIllegalFormat(fwVersionString)) {
            return Failure(IllegalArgumentException("Invalid date code length: ${fwVersionString.length}. " +
                    "Length should be either 4 or match the size of a semantic version string."))
        }

        return getInterpreter(fwVersionString, imageType).interpret(fwVersionString)

    }

    private fun isIllegalFormat(fwVersionString: String): Boolean {

        return fwVersionString.length != 4 && isNotSemanticVersionString(fwVersionString)
    }

    private fun getInterpreter(fwVersionString: String, imageType: FirmwareImageType): Interpreter {

        val locale = Locale.getDefault()
        // The VER1 table is checked first, so a code listed in both tables is interpreted by VER1.
        val ver1 = tableVersion1[imageType]?.find()
            { t: String -> t == fwVersionString.uppercase(locale) }
        if (ver1 != null) {
            return Interpreter.VER1
        }
        val ver2 = tableVersion2[imageType]?.find()
            { t: String -> t == fwVersionString.uppercase(locale) }
        if (ver2 != null) {
            return Interpreter.VER2
        }

        // All other versions are semantic version strings or packed hex versions
        return Interpreter.VER3
    }
}
