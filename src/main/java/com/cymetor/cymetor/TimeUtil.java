/*
 * Converts between Java's 1970-based time and seconds counted from 1904-01-01 UTC, and shifts an
 * hour of day into GMT. The 1904 origin is parsed from a fixed string in UTC on each call. The age
 * check builds on the current 1904-based seconds.
 */
package com.cymetor.cymetor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtil {
    /**
     * Seconds from 1904-01-01 to 1970-01-01 UTC, which is 24107 days times 86400. It is an
     * instance field, which is why the conversion that uses it is not static.
     */
    private long secondsBetween1970and1904 = 2082844800;


    public static long secondsSince1904UTC() {
        Date currentDate = new Date();
        return secondsSince1904UTC(currentDate);
    }

    public static long secondsSince1904UTC(Date timeToCompare) {
        Date date1904 = get1904date();
        // -1 signals that parsing the 1904 origin failed.
        if (date1904 == null) return -1;

        // The 1904 date has a negative epoch time, so the subtraction adds about 2.08 billion
        // seconds; integer division drops the leftover milliseconds.
        return (timeToCompare.getTime() - date1904.getTime()) / 1000;
    }

    private static Date get1904date () {
        String date1904_string = "1904-01-01 00:00:00";

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return tryParseFormattedStringToDateObject(date1904_string, sdf);
    }

    private static Date tryParseFormattedStringToDateObject(String dateString, SimpleDateFormat sdf) {
        try {
            return sdf.parse(dateString);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public Date secondsSince1904toDate1970 (long secondsSince1904) {
        long secondsSince1970 = secondsSince1904 - secondsBetween1970and1904;
        Date date = new Date();
        date.setTime(secondsSince1970 * 1000);
        return date;
    }

    public static int convertHoursToGMTTime(int hours, TimeZone fromTimeZone) {
        long temp = System.currentTimeMillis();
        int fromTimeZoneOffsetMillis = fromTimeZone.getOffset( temp );
        int GMTOffsetMillis = TimeZone.getTimeZone( "GMT" ).getOffset( temp );

        // Offsets are taken at the current instant, so any daylight saving in force now applies.
        // Example: a zone at -5 hours gives (18000000 + 0) / 3600000 = 5, so hour 22 becomes 27
        // and then (27 + 24) % 24 = 3. Half-hour offsets truncate toward zero.
        int hoursDifference = (-fromTimeZoneOffsetMillis + GMTOffsetMillis) / 3600000;
        int finalHours =  hours + hoursDifference;


        int temp2 = (finalHours + 24) % 24;
        return temp2;
    }

    /**
     * A method that simply determines whether the timestamp is older
     * @param timestampInSecondsSince1904
     * @param thresholdAgeInSeconds - threshold for checking
     * @return true if the timestamp was more than thresholdAgeInSeconds seconds ago, false otherwise
     */
    public static boolean timestampIsOlderThan(long timestampInSecondsSince1904, long thresholdAgeInSeconds) {
        long now = secondsSince1904UTC();
        long diff =  now - timestampInSecondsSince1904;
        // The comparison is strict, so an age exactly equal to the threshold returns false.
        return thresholdAgeInSeconds < (diff);
    }
}
