/*
 * Shows one threshold band as a single styled text line: a level-specific drawable at the start,
 * then the band's bounds followed by the unit. The Text_Threshold style is applied through a theme
 * wrapper, and the localized "and" word is read once at construction.
 */
package com.cymetor.cymetor.usecase.managenotifications

import android.content.Context
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatTextView
import com.cymetor.cymetor.R
import com.cymetor.uicomponents.view.sensor.Threshold

class ThresholdIndicatorView(context: Context) :
    AppCompatTextView(
        ContextThemeWrapper(
            context,
            R.style.Text_Threshold
        ), null, 0) {

    private val and = context.getString(R.string.and)

    fun setValue(thresholdTypeItem: Threshold, unit: String) {

        setCompoundDrawablesWithIntrinsicBounds(
            thresholdTypeItem.thresholdLevel.thresholdBackground,
            0,0,0
        )

        val stringBuilder = StringBuilder()

        // Bounds are built in a fixed order, lower bound first; with above 100, below 150 and unit
        // "Bq/m³" the text is "≥ 100 and < 150 Bq/m³".
        thresholdTypeItem.above?.let { minValue ->
            stringBuilder.append("≥ $minValue")
        }

        thresholdTypeItem.below?.let { maxValue ->
            if (stringBuilder.isNotBlank()) {
                stringBuilder.append(" $and ")
            }
            stringBuilder.append("< $maxValue")
        }

        stringBuilder.append(" $unit")

        text = stringBuilder.toString()
    }
}
