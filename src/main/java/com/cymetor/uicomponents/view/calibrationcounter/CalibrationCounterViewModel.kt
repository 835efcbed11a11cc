/*
 * Holds the calibration counter's display state: visibility, label text, and a past, current or
 * future state for each of seven days. updateViewState measures from the current time back to the
 * given start, refreshes every field and then notifies observers. getBackgroundForDay maps a day's
 * state to a drawable.
 */
package com.cymetor.uicomponents.view.calibrationcounter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View

import androidx.core.content.ContextCompat

import com.cymetor.uicomponents.R

import java.util.Date
import java.util.Observable

class CalibrationCounterViewModel(val context: Context) : Observable() {
    private val calibrationCounter: CalibrationCounter
    private val days: Array<DayState>

    var visibility: Int = View.INVISIBLE
        private set
    var calibrationText: String = ""
        private set

    init {
        // All days are PAST until the first update, so markers read before then get the complete
        // drawable.
        days = arrayOf(DayState.PAST, DayState.PAST, DayState.PAST, DayState.PAST, DayState.PAST, DayState.PAST, DayState.PAST)
        calibrationCounter = CalibrationCounter()
    }

    /**
     * dayNumber is 1-based; values outside 1..7 throw ArrayIndexOutOfBoundsException.
     */
    fun getBackgroundForDay(dayNumber: Int): Drawable? {
        val dayState = days[dayNumber - 1]

        return when (dayState) {
            DayState.PAST -> ContextCompat.getDrawable(context, R.drawable.calibration_day_marker_complete)
            DayState.CURRENT -> ContextCompat.getDrawable(context, R.drawable.calibration_day_marker_in_progress)
            DayState.FUTURE -> ContextCompat.getDrawable(context, R.drawable.calibration_day_marker_waiting)
        }
    }

    fun updateViewState(startDate: Date) {
        val calibrationStatus = calibrationCounter.getCalibrationStatus(Date(), startDate)
        updateFields(calibrationStatus)
    }

    private fun updateFields(calibrationStatus: CalibrationStatus) {
        decideVisibility(calibrationStatus)
        // Formats the string resource with the current day and the fixed total of seven.
        calibrationText = context.getString(R.string.dashboard_initial_monitoring_label_text, calibrationStatus.calibrationDay, calibrationStatus.totalNumDays)
        updateDays(calibrationStatus)
        // Notifying last means observers read fields that are already all updated.
        updateObserver()
    }

    private fun updateDays(calibrationStatus: CalibrationStatus) {
        // Day 3 gives days 1–2 PAST, day 3 CURRENT and days 4–7 FUTURE; day 0 makes all seven
        // FUTURE.
        for (dayNumber in 1..7) {
           when {
               calibrationStatus.calibrationDay < dayNumber -> days[dayNumber - 1] = DayState.FUTURE
               calibrationStatus.calibrationDay == dayNumber -> days[dayNumber - 1] = DayState.CURRENT
               calibrationStatus.calibrationDay > dayNumber -> days[dayNumber - 1] = DayState.PAST
           }
        }
    }

    private fun decideVisibility(calibrationStatus: CalibrationStatus) {
        visibility = when(calibrationStatus.calibrationState){
            CalibrationState.CALIBRATED -> View.GONE
            CalibrationState.CALIBRATING -> View.VISIBLE
        }
    }

    private fun updateObserver(){
        // Without setChanged, notifyObservers would not call any observer.
        setChanged()
        notifyObservers()
    }

    enum class DayState {
        PAST,
        CURRENT,
        FUTURE
    }
}
