/*
 * Checks the calibration countdown from two sides: the view, given a start date, shows a "day N of
 * 7" label and a drawable per day marker and hides itself once calibrated, while the counter turns
 * a current date and a start date into a day clamped to 0..7 and a state. The view test runs under
 * Robolectric so the layout can be inflated and each marker's drawable resource id read back
 * through its shadow.
 */
package com.cymetor.uicomponents.view.calibrationcounter

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.cymetor.uicomponents.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class CalibrationCounterTest {
    /**
     * One day in milliseconds: 24 * 3,600,000 = 86,400,000.
     */
    private val day = 24 * 3_600_000L

    @Test
    fun theViewMarksPastTodayAndFutureDaysAndHidesOnceCalibrated() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val view = CalibrationCounterView(context, Robolectric.buildAttributeSet().build())

        // Start two days and one minute ago, so just over two full days have passed and the label
        // reads day 3; the extra minute keeps the start clear of an exact day boundary.
        view.updateViewState(Date(System.currentTimeMillis() - 2 * day - 60_000))
        assertEquals(View.VISIBLE, view.visibility)
        assertEquals("Calibrating: day 3 of 7", view.findViewById<TextView>(R.id.calibration_text).text.toString())
        // Days before the current one are complete, the current one is in progress and later ones
        // are waiting: day 2, 3 and 4 here.
        val markers = listOf(R.id.calibration_marker_day2, R.id.calibration_marker_day3, R.id.calibration_marker_day4)
            .map { shadowOf(view.findViewById<View>(it).background).createdFromResId }
        assertEquals(
            listOf(R.drawable.calibration_day_marker_complete, R.drawable.calibration_day_marker_in_progress, R.drawable.calibration_day_marker_waiting),
            markers
        )

        // Eight days back is past the seven-day limit, so the view is GONE rather than showing a
        // day.
        view.updateViewState(Date(System.currentTimeMillis() - 8 * day))
        assertEquals(View.GONE, view.visibility)
    }

    @Test
    fun theDayIsClampedToOneWeekAndCalibratedOnlyAfterAFullWeek() {
        val counter = CalibrationCounter()
        val start = Date(1_000_000_000_000L)
        // The first argument is the current date and the second the start; on the start date
        // itself the day is 1.
        assertEquals(1, counter.getCalibrationStatus(start, start).calibrationDay)
        // A current date two days before the start clamps to day 0, and thirty days after clamps
        // to day 7.
        assertEquals(0, counter.getCalibrationStatus(Date(start.time - 2 * day), start).calibrationDay)
        assertEquals(7, counter.getCalibrationStatus(Date(start.time + 30 * day), start).calibrationDay)

        // Exactly seven days is still CALIBRATING; one millisecond more turns it CALIBRATED.
        assertEquals(CalibrationState.CALIBRATING, counter.getCalibrationStatus(Date(start.time + 7 * day), start).calibrationState)
        assertEquals(CalibrationState.CALIBRATED, counter.getCalibrationStatus(Date(start.time + 7 * day + 1), start).calibrationState)
    }
}
