/*
 * Unpacks a firmware date integer, given as an int or a hex string, into day, month and year, and
 * formats it as yyyy-M-d in GMT; for example 0x0C35 gives day 12, month 3, year 2015 and the
 * string 2015-3-12.
 */
package com.cymetor.instrumentapi.fwutil

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

class FwDate {
    private val fwDate: Int

    constructor(fwDateHexString: String) {
        this.fwDate = fwDateHexString.toInt(16)
    }

    constructor(fwDate: Int) {
        this.fwDate = fwDate
    }

    fun getFwDay(): Int {
        return (this.fwDate shr 8) and 0xFF // day is held in bits 8-15
    }

    fun getFwMonth(): Int {
        return (this.fwDate shr 4) and 0xF // month is held in bits 4-7
    }

    fun getFwYear(): Int {
        // Four bits allow only the years 2010 through 2025.
        return (this.fwDate and 0xF) + 2010 // year is held in bits 0-3 as an offset from 2010
    }

    val dateString: String
        get() = makeFwDateString(this)

    private fun makeFwDateString(fwDate: FwDate): String {
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"))
        calendar[Calendar.YEAR] = fwDate.getFwYear()
        calendar[Calendar.MONTH] = fwDate.getFwMonth() - 1 // Correcting offset for calendar object
        calendar[Calendar.DAY_OF_MONTH] =  fwDate.getFwDay()
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0

        val fmt = SimpleDateFormat("yyyy-M-d", Locale.ENGLISH)
        // Calendar and formatter both use GMT with the time zeroed, so the printed day does not
        // shift with the device time zone.
        fmt.timeZone = TimeZone.getTimeZone("GMT")
        return fmt.format(calendar.timeInMillis)
    }
}
