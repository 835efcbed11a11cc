/*
 * Shows seven day markers and a label for the calibration period, driven by a private
 * CalibrationCounterViewModel that this view observes. Callers pass a start date to
 * updateViewState; the view model computes the status and notifies, and update copies the
 * visibility, marker backgrounds and text into the views. Observable notifies on the calling
 * thread, so these view changes happen on whichever thread called updateViewState.
 */
package com.cymetor.uicomponents.view.calibrationcounter

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.cymetor.uicomponents.R

import java.util.Date
import java.util.Observable
import java.util.Observer

/**
 * A view showing the count for the calibration period. The calibration period starts on day 1 and ends on day 7
 */
class CalibrationCounterView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs), Observer {

    private val calibrationCounterViewModel: CalibrationCounterViewModel
    private val dayMarkers: Array<View>
    private val calibrationTextView: TextView

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.calibration_counter_view, this)

        calibrationCounterViewModel = CalibrationCounterViewModel(context)

        // Array index 0 is day 1, and the layout must supply all seven marker ids.
        dayMarkers = arrayOf(
            findViewById(R.id.calibration_marker_day1),
            findViewById(R.id.calibration_marker_day2),
            findViewById(R.id.calibration_marker_day3),
            findViewById(R.id.calibration_marker_day4),
            findViewById(R.id.calibration_marker_day5),
            findViewById(R.id.calibration_marker_day6),
            findViewById(R.id.calibration_marker_day7)
        )
        calibrationTextView = findViewById(R.id.calibration_text)

        // Until the first updateViewState call, the view keeps the look defined in its layout.
        calibrationCounterViewModel.addObserver(this)
    }

    fun updateViewState(startDate: Date) {
        calibrationCounterViewModel.updateViewState(startDate)
    }

    override fun update(o: Observable?, arg: Any?) {
        if (o is CalibrationCounterViewModel) {
            this.visibility = o.visibility
            // Once calibration has ended the view is gone, so the markers and text are left as
            // they were.
            if (this.visibility == View.GONE) {
                return
            }
            for ((index, dayMarker) in dayMarkers.withIndex()) {
                dayMarker.background = o.getBackgroundForDay(index + 1)
            }
            calibrationTextView.text = o.calibrationText
        }
    }
}
