package com.cymetor.uicomponents.view.sensor

import androidx.annotation.DrawableRes
import com.cymetor.uicomponents.R

/**
 * The band of a threshold, with the marker drawn beside its text.
 */
enum class ThresholdLevel(@DrawableRes val thresholdBackground: Int) {
    RED(R.drawable.threshold_red),
    YELLOW(R.drawable.threshold_yellow),
    GREEN(R.drawable.threshold_green),
    BLUE(R.drawable.threshold_blue)
}
