/*
 * Converts java.util.Date to and from ISO-8601 JSON strings for Moshi through Joda-Time, with JSON
 * null mapping to a null Date both ways. The companion functions do the work on epoch milliseconds
 * and can be called directly.
 */
package com.cymetor.cymetor.cloud

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.util.Date
import java.util.Locale
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormatterBuilder
import org.joda.time.format.ISODateTimeFormat

class DateAdapter : JsonAdapter<Date>() {

    override fun fromJson(reader: JsonReader): Date? {
        // Returns null without consuming a token when the current array or object has no further
        // element.
        if (!reader.hasNext()) return null
        if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull<Date>()
        return Date(DateAdapter.fromString(reader.nextString()))
    }

    override fun toJson(writer: JsonWriter, value: Date?) {
        if (value == null) {
            writer.value(null as String?)
            return
        }
        writer.value(DateAdapter.toString(value.time))
    }

    companion object {
        fun toString(millisUTC: Long): String {
            // Prints in UTC without milliseconds, then keeps only the part before Z; 1500 millis
            // gives a string ending T00:00:01, with the half second dropped.
            return DateTime(millisUTC, DateTimeZone.UTC).toDateTimeISO()
              .toString(
                DateTimeFormatterBuilder()
                  .append(ISODateTimeFormat.dateTimeNoMillis())
                  .toFormatter()
                  .withOffsetParsed()
              ).split("Z".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
        }

        @Throws(IllegalArgumentException::class)
        fun fromString(iso8601: String): Long {
            // Without this check, substring below would throw StringIndexOutOfBoundsException on
            // empty input.
            if (iso8601.isEmpty()) throw IllegalArgumentException()

            // Assume UTC if time zone designator (Z or a numeric offset) is omitted
            val hasOffset = Regex("[+-]\\d{2}(:?\\d{2})?$").containsMatchIn(iso8601.substringAfter('T', ""))
            // The offset check looks only after T, so the date's hyphens don't count as an offset.
            // A value ending T10:00:00 gets Z appended, while T10:00:00+02:00 or -0500 is kept as
            // is.
            val finalAbsoluteIso8601 =
              if (iso8601.substring(iso8601.length - 1).uppercase(Locale.getDefault()) != "Z" && !hasOffset) iso8601 + "Z" else iso8601

            // Joda parses the ISO text, throwing IllegalArgumentException if it is malformed, and
            // millis is the instant since epoch whatever offset was given.
            val utcDate = DateTime(finalAbsoluteIso8601)

            return utcDate.millis
        }
    }
}
