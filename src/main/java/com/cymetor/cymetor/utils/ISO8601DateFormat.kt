package com.cymetor.cymetor.utils

import java.util.Date
import java.util.Locale

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormatterBuilder
import org.joda.time.format.ISODateTimeFormat

/**
 * Helper functions for manipulating ISO8601 dates.
 */
class ISO8601DateFormat {

    companion object {
        /**
         * Parse the specified ISO8601 date string.
         *
         * @param iso8601 The date string to parse.
         *
         * @return The number of milliseconds since the epoch for this instant.
         *
         * @throws IllegalArgumentException if the date string is empty.
         */
        @JvmStatic
        fun millisSinceEpoch(iso8601: String): Long {
            // Empty input is rejected here, because reading the last character below would
            // otherwise throw.
            if (iso8601.isEmpty()) {
                throw java.lang.IllegalArgumentException()
            }

            // A string ending in neither Z, z nor a numeric offset gets a Z appended, so a
            // timestamp without a zone is read as UTC.
            val last: String = iso8601.substring(iso8601.length - 1).toUpperCase(Locale.getDefault())
            val hasOffset = Regex("[+-]\\d{2}(:?\\d{2})?$").containsMatchIn(iso8601.substringAfter('T', ""))
            val tempValueCopy = if (last != "Z" && !hasOffset) "${iso8601}Z" else iso8601
            val date = DateTime(tempValueCopy)
            return date.millis
        }

        /**
         * Parses the current datetime into an ISO8601-formatted string.
         *
         * @return The 'now' date time in an ISO8601 format.
         */
        @JvmStatic
        fun parseNow(): String {
            return parseDate(Date())
        }

        /**
         * Parses the specified datetime into an ISO8601-formatted string.
         *
         * @param date The date to parse.
         *
         * @return an ISO8601 formatted string of the date time.
         */
        @JvmStatic
        fun parseDate(date: Date = Date()): String {
            return parseTime(date.time)
        }

        /**
         * Parses the specified datetime into an ISO8601-formatted string.
         *
         * @param timestamp The UTC timestamp as milliseconds since the epoch.
         *
         * @return an ISO8601 formatted string of the date time.
         */
        @JvmStatic
        fun parseTime(timestamp: Long): String {
            // Formatted in UTC whatever the device time zone is.
            val dt = DateTime(timestamp, DateTimeZone.UTC)

            // Seconds precision: the milliseconds are dropped, not rounded.
            val formatter = DateTimeFormatterBuilder()
                .append(ISODateTimeFormat.dateTimeNoMillis())
                .toFormatter()
                .withOffsetParsed()

            val dateString = dt.toDateTimeISO().toString(formatter)

            // Splitting on Z removes the UTC designator, so "T12:30:45Z" becomes "T12:30:45".
            // millisSinceEpoch appends the Z again, so the two round-trip at second precision.
            return dateString.split("Z".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
        }
    }
}
