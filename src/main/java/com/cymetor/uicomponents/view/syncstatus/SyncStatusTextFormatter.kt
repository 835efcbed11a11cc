/*
 * Turns the time of the latest sync into a status string taken from Android resources. The public
 * format method hands off to formatText, which picks one message: nothing for a null or future
 * date, an up-to-date text within the hour, an hours-ago plural for earlier today, or a short date
 * otherwise. Every helper reads the clock anew through getNowInMillis, so the checks in one call
 * each see a slightly later time.
 */
package com.cymetor.uicomponents.view.syncstatus

import android.content.res.Resources
import com.cymetor.uicomponents.R
import com.cymetor.uicomponents.hoursToMilliseconds
import java.text.DateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object SyncStatusTextFormatter {
    private fun getNowInMillis(): Long {
        return Calendar.getInstance().timeInMillis
    }

    fun format(dateOfLatestSync: Date?, res: Resources): String {
        return formatText(dateOfLatestSync, res)
    }

    private fun formatText(dateOfLatestSync: Date?, res: Resources): String {
        var text = ""
        // Null and future dates leave the empty string. The hour test runs before the same-day
        // test, so a sync 30 minutes ago reads as up to date even just after midnight.
        if (dateOfLatestSync != null && !isInTheFuture(dateOfLatestSync)) {
            text = if (isLessThanAnHourAgo(dateOfLatestSync)) {
                res.getString(R.string.dashboard_sensor__status_view_up_to_date)
            } else if (latestSyncedToday(dateOfLatestSync)) {
                formulateForCurrentDay(dateOfLatestSync, res)
            } else {
                formulateMessageWithDate(dateOfLatestSync, res)
            }
        }
        return text
    }

    private fun formulateMessageWithDate(dateOfLatestSync: Date, res: Resources): String {
        // Uses the SHORT date style of the default locale, inserted as the argument of the
        // updated-on string.
        val dateFormatter = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault())
        return res.getString(R.string.dashboard_sensor_status_view_updated, dateFormatter.format(dateOfLatestSync))
    }

    /**
     * Same calendar day means equal YEAR and DAY_OF_YEAR in the default time zone. A sync three
     * hours ago that crossed midnight therefore gets the dated message.
     */
    private fun latestSyncedToday(dateOfLatestSync: Date): Boolean {
        val today = Calendar.getInstance()
        val latestSync = Calendar.getInstance()
        latestSync.time = dateOfLatestSync
        return latestSync[Calendar.YEAR] == today[Calendar.YEAR] &&
                latestSync[Calendar.DAY_OF_YEAR] == today[Calendar.DAY_OF_YEAR]
    }

    private fun formulateForCurrentDay(dateOfLatestSync: Date, res: Resources): String {
        val hSinceSync = hoursSinceSync(dateOfLatestSync)
        return res.getQuantityString(
            R.plurals.dashboard_sensor_status_view_last_updated,
            hSinceSync,
            hSinceSync,
        )
    }

    /**
     * Integer division truncates, so 9,000,000 ms elapsed gives 2, not 2.5. The count is both the
     * plural quantity and the format argument.
     */
    private fun hoursSinceSync(dateOfLatestSync: Date): Int =
        ((getNowInMillis() - dateOfLatestSync.time) / (1000 * 60 * 60)).toInt()

    private fun isInTheFuture(dateOfLatestSync: Date): Boolean {
        return getNowInMillis() < dateOfLatestSync.time
    }

    private fun isLessThanAnHourAgo(dateOfLatestSync: Date): Boolean {
        return deltaT(dateOfLatestSync, getNowInMillis()) < 1.hoursToMilliseconds()
    }

    private fun deltaT(
        dateOfLatestSync: Date,
        nowInMillis: Long,
    ): Long = nowInMillis - dateOfLatestSync.time
}
