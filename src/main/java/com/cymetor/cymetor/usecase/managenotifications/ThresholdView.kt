/*
 * Shows one sensor's threshold card: a header with the sensor's icon and title, then one
 * ThresholdIndicatorView row for each threshold band. The layout is inflated once in init. update
 * can run many times, and each call rebuilds the rows from scratch, getting the bands and the unit
 * label from the config through the given ValueFormatter.
 */
package com.cymetor.cymetor.usecase.managenotifications

import android.content.Context
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cymetor.cymetor.R
import com.cymetor.uicomponents.format.ValueFormatter
import com.cymetor.uicomponents.view.sensor.SensorViewConfig

class ThresholdView(context: Context) : ConstraintLayout(ContextThemeWrapper(context, R.style.Threshold), null, 0) {

    private val radonThresholdsInfo: TextView
    private val thresholdItemsLayout: LinearLayout

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.threshold_view, this)
        radonThresholdsInfo = view.findViewById(R.id.radon_thresholds_info)
        thresholdItemsLayout = view.findViewById(R.id.threshold_items_layout)
    }

    fun update(config: SensorViewConfig, valueFormatter: ValueFormatter) {

        radonThresholdsInfo.setCompoundDrawablesWithIntrinsicBounds(
            config.getSensorImageDrawable(context),
            null,
            null,
            null
        )

        radonThresholdsInfo.setText(config.sensorTitle)

        // Clearing first keeps repeated update calls from stacking duplicate rows.
        thresholdItemsLayout.removeAllViews()

        val thresholds = config.getThresholds(valueFormatter)
        thresholds.forEach {
            val model = ThresholdIndicatorView(context)
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so each row spans the card's width and
            // is as tall as its text.
            model.layoutParams = LinearLayout.LayoutParams(-1, -2)
            // The unit label follows the formatter's preferred unit, so it matches the numbers
            // getThresholds produced with the same formatter.
            model.setValue(it, config.getSensorUnit(valueFormatter.preferredUnit))
            thresholdItemsLayout.addView(model)
        }

        // update ends by making the card visible, whether or not any band rows were added.
        visibility = View.VISIBLE
    }
}
