/*
 * Converts a 4-byte firmware version into a date string through FwDate, reading each byte as one
 * hex character. interpret rejects a wrong size first. It then tests whether the bytes, read in
 * the current layout (day in bytes 0 and 1, month in byte 2, year in byte 3), give an impossible
 * day or month. If they do, it reorders the bytes before parsing.
 */
package com.cymetor.instrumentapi.instrument.waveplus

import com.cymetor.instrumentapi.fwutil.FwDate
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Success
import com.cymetor.utilities.Try

class BleFwVersionInterpreter {

    companion object {
        private const val DAY_CODE_INDEX_VER2 = 0
        private const val MONTH_CODE_INDEX_VER2 = 2
        private const val YEAR_CODE_INDEX_VER2 = 3
    }

    fun interpret(fwStringByteArray: ByteArray): Try<String> {

        return when {
            // The size is checked first so that the index lookups in the layout tests stay in
            // bounds.
            sizeIsIncorrect(fwStringByteArray) ->
                Failure(IllegalArgumentException("Invalid input size: ${fwStringByteArray.size}. Should be 4."))
            indicationOfFirstVersionByteArray(fwStringByteArray) ->
                parseByteArrayIntoDateString(toFirstVersionByteArray(fwStringByteArray))
            else ->
                parseByteArrayIntoDateString(fwStringByteArray)
        }
    }

    private fun sizeIsIncorrect(fwStringByteArray: ByteArray) =
        fwStringByteArray.size != 4

    /**
     *  @return true if the day code is too high or the month code is impossible
     */
    private fun indicationOfFirstVersionByteArray(fwStringByteArray: ByteArray): Boolean {

        return tooHighDayCode(fwStringByteArray) ||
                impossibleMonthCode(fwStringByteArray)
    }

    /**
     * The month is a single hex character, so "0" and "D" (13) through "F" count as impossible.
     */
    private fun impossibleMonthCode(fwStringByteArray: ByteArray) =
        toEncodedNumber(
            byteArrayOf(
                fwStringByteArray[MONTH_CODE_INDEX_VER2]
            )
        ) == 0 || 12 < toEncodedNumber(
            byteArrayOf(
                fwStringByteArray[MONTH_CODE_INDEX_VER2]
            )
        )

    /**
     * The day is two hex characters, so "20" reads as 32 and marks the older layout.
     */
    private fun tooHighDayCode(fwStringByteArray: ByteArray) =
        31 < toEncodedNumber(
            byteArrayOf(fwStringByteArray[DAY_CODE_INDEX_VER2],
                    fwStringByteArray[DAY_CODE_INDEX_VER2 + 1]))

    private fun toEncodedNumber(byteArray: ByteArray) : Int {
        return String(byteArray).toInt(16)
    }
    /**
     * The output order is bytes 2, 3, 1, 0. For example, "3201" (day "32" = 50, too high) becomes
     * "0123".
     */
    private fun toFirstVersionByteArray(fwStringByteArray: ByteArray): ByteArray {
        return byteArrayOf(
            fwStringByteArray[MONTH_CODE_INDEX_VER2],
            fwStringByteArray[YEAR_CODE_INDEX_VER2],
            fwStringByteArray[DAY_CODE_INDEX_VER2 + 1], // day code, swapped
            fwStringByteArray[DAY_CODE_INDEX_VER2]
            )
    }

    private fun parseByteArrayIntoDateString(fwStringByteArray: ByteArray): Try<String> {

        return try {
            Success(FwDate(String(fwStringByteArray)).dateString)
        } catch (e: NumberFormatException) {
            Failure(e)
        }
    }
}
