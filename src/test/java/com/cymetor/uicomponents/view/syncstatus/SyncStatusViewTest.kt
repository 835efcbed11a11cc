/*
 * Checks SyncStatusView and SyncStatusTextFormatter: while a sync runs the view shows a syncing
 * text with the progress indicator visible, and afterwards it shows text built from the latest
 * sync date relative to now. The formatter gives an empty string for no date or a future date.
 */
package com.cymetor.uicomponents.view.syncstatus

import android.content.Context
import android.view.View
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class SyncStatusViewTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val hour = 3_600_000L

    @Test
    fun showsSyncingWhileInProgressThenTheTimeOfTheLatestSync() {
        val view = SyncStatusView(context)
        // While syncInProgress is true the text reads "Syncing…" whatever the date.
        view.syncInProgress = true
        assertEquals("Syncing…", view.syncStatusText!!.text.toString())
        assertEquals(View.VISIBLE, view.syncInProgressIndicator!!.visibility)

        // The date is set before the flag is cleared, so the text built on clearing uses a sync
        // one minute old, which reads "Up to date".
        view.dateOfLatestSync = SyncDate(Date(System.currentTimeMillis() - 60_000))
        view.syncInProgress = false
        assertEquals("Up to date", view.syncStatusText!!.text.toString())
        assertEquals(View.GONE, view.syncInProgressIndicator!!.visibility)
    }

    @Test
    fun textDependsOnHowLongAgoTheSyncWas() {
        val res = context.resources
        assertEquals("", SyncStatusTextFormatter.format(null, res))
        assertEquals("", SyncStatusTextFormatter.format(Date(System.currentTimeMillis() + hour), res))

        val now = Calendar.getInstance()
        // From 03:00 on, a time two hours and one minute back still falls on the same calendar
        // day, so the two-hours text is checked only then.
        if (now.get(Calendar.HOUR_OF_DAY) >= 3) {
            assertEquals("Updated 2 hours ago", SyncStatusTextFormatter.format(Date(now.timeInMillis - 2 * hour - 60_000), res))
        }
        // For three days back only the prefix is checked, since the rest of the text depends on
        // the date.
        assertTrue(SyncStatusTextFormatter.format(Date(now.timeInMillis - 72 * hour), res).startsWith("Updated "))
    }
}
