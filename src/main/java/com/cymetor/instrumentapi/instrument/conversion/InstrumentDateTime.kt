/*
 * Converts between Date values and a 7-byte GMT timestamp in which bytes 0-1 hold the year,
 * followed by one byte each for month (1-12), day, hour, minute and second. toDate decodes such an
 * array, while toByteArrayFormat encodes the current time rather than a given one.
 */
package com.cymetor.instrumentapi.instrument.conversion

import com.cymetor.instrumentapi.util.InstrumentDefines
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.TimeZone

class InstrumentDateTime {

    fun toDate(byteArray: ByteArray): Date = toCalendar(byteArray).time

    /**
     * Throws IllegalArgumentException for fewer than 7 bytes, and bytes past index 6 are ignored.
     * The year comes from bytes 0-1 via BUILD_UINT16, with byte 1 passed first.
     */
    private fun toCalendar(data: ByteArray): Calendar {
        if (data.size < 7) {
            throw IllegalArgumentException("Malformed characteristic value.")
        }

        var idx = 0
        val year = InstrumentDefines.BUILD_UINT16(data[idx+1], data[idx])
        idx += 2

        // Calendar months are 0-based, so a stored 1 becomes 0, which is January.
        val month = data[idx++] - 1
        val day = data[idx++]
        val hours = data[idx++]
        val minutes = data[idx++]
        val seconds = data[idx++]
        val calendar = GregorianCalendar()
        calendar.timeZone = TimeZone.getTimeZone("GMT")
        calendar.set(year, month, day.toInt(), hours.toInt(), minutes.toInt(), seconds.toInt())
        // The new calendar starts at the current instant and set() leaves its milliseconds
        // untouched, so they are cleared to make equal inputs give equal Dates.
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar
    }

    // Year is written low byte first
    fun toByteArrayFormat(): ByteArray {
        val calendar = GregorianCalendar()
        calendar.timeZone = TimeZone.getTimeZone("GMT")
        val year = calendar.get(Calendar.YEAR)
        // Adds 1 to turn Calendar's 0-based month into the stored 1-12 form.
        val month = calendar.get(Calendar.MONTH) + 1
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        val hours = calendar.get(Calendar.HOUR_OF_DAY)
        val minutes = calendar.get(Calendar.MINUTE)
        val seconds = calendar.get(Calendar.SECOND)

        val arr = ByteArray(7)

        var idx = 0
        arr[idx++] = (year and 0xff).toByte()
        arr[idx++] = ((year shr 8) and 0xff).toByte()
        arr[idx++] = month.toByte()
        arr[idx++] = day.toByte()
        arr[idx++] = hours.toByte()
        arr[idx++] = minutes.toByte()
        arr[idx] = seconds.toByte()

        return arr
    }
}
