package com.cymetor.corentiumio;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtil {

    // Seconds between January 1st 1904 and January 1st 1970. Used to convert from Mac standard date (1904)
    private long secondsBetween1970and1904 = 2082844800;


    // Returns the current time as seconds since January 1st 1904 UTC
    public long secondsSince1904UTC() {
        Date currentDate = new Date(); // Actually since 1970

        return secondsSince1904UTC(currentDate);
    }

    /**
     * Returns -1 when the 1904 reference date cannot be parsed. Dates before 1904 give negative
     * results.
     */
    public long secondsSince1904UTC(Date timeToCompare) {

        Date date_1904 = get1904date();
        if (date_1904 == null) {
            return -1;
        }

        long value = timeToCompare.getTime() - date_1904.getTime();
        // Integer division drops the milliseconds, truncating toward zero.
        return value / 1000L;
    }

    // Gets date where time starts in the MAC world and return it as a {@link Date} object
    private Date get1904date() {
        String date1904_string = "1904-01-01 00:00:00";
        SimpleDateFormat formatter_1904 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Parsing in UTC keeps the reference instant independent of the device's time zone.
        formatter_1904.setTimeZone(TimeZone.getTimeZone("UTC"));
        return tryParseFormattedStringToDateObject(date1904_string, formatter_1904);
    }

    private Date tryParseFormattedStringToDateObject(String reference, SimpleDateFormat dateFormatter) {
        Date d = null;
        try {
            d = dateFormatter.parse(reference);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return d;
    }


    //convert seconds since 1904 to a date based on 1970
    public Date secondsSince1904toDate1970(long seconds1904BCinMS) {
        long seconds1970BC;

        // The argument is treated as seconds, whatever its name says. For example, 2082844800
        // becomes 0, which is January 1st 1970 UTC.
        seconds1970BC = seconds1904BCinMS - secondsBetween1970and1904;

        Date date = new Date();
        date.setTime(seconds1970BC * 1000L);
        return date;
    }

    /**
     * Convert a time represented by its {@link TimeZone} as a number of hours (0-23) to an equivalent GMT hour, taking into account whether daylight saving time is in use
     */
    public static int convertHoursToGMTTime(int timeInLocalTimeZoneAsNumberOfHours,
                                            TimeZone timeZone) {

        long now = System.currentTimeMillis();
        int localOffset = timeZone.getOffset(now);
        int gmtOffset = TimeZone.getTimeZone("GMT").getOffset(now);

        // The GMT offset is always 0, so this is the local offset negated.
        int offsetFromLocalToGMT = gmtOffset - localOffset;
        // Integer division truncates, so half-hour zones lose the half hour. A +5:30 offset gives
        // -5.
        int offsetHours = offsetFromLocalToGMT / (60 * 60 * 1000);
        int timeWithOffset = timeInLocalTimeZoneAsNumberOfHours + offsetHours;

        // Adding 24 keeps the result non-negative for inputs 0-23. For example, hour 1 at UTC+2
        // gives 1 - 2 + 24 = 23. The offset used is the one in force now, not the one at that
        // hour.
        return (timeWithOffset + 24) % 24;
    }
}
