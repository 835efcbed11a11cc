/*
 * Pairs a battery graphic with a percentage label from one inflated layout; the constructor clears
 * the label and empties the graphic, and setBatteryLevel updates both from one validated value.
 */
package com.cymetor.uicomponents.view.batteryindicator

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import com.cymetor.uicomponents.R

class BatteryAndTextView(context: Context, attributeSet: AttributeSet) : LinearLayout(context, attributeSet) {
    private val batteryIndicator: BatteryIndicator
    private val batteryTextView: TextView

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Passing this as root attaches the inflated children to this layout, so the findViewById
        // calls below find them.
        val view = inflater.inflate(R.layout.battery_and_text_layout, this)

        batteryIndicator = view.findViewById(R.id.battery_indicator)
        batteryTextView = view.findViewById(R.id.battery_textView)

        // Init fields, battery to 0
        batteryTextView.text = ""
        batteryIndicator.setBatteryLevel(0)
    }

    fun setBatteryLevel(batteryLevelPercent: Int) {
        // Out-of-range input throws IllegalArgumentException before either child changes; 75
        // becomes the label "75%".
        require(batteryLevelPercent in 0..100) { "The battery level must be a number from 0 through 100, but was $batteryLevelPercent" }

        batteryIndicator.setBatteryLevel(batteryLevelPercent)
        batteryTextView.text = "$batteryLevelPercent%"
    }
}

typealias BatteryLevel = Int
