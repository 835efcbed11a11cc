package com.cymetor.cymetor.usecase.forgotpassword

import android.util.DisplayMetrics

/**
 * Whether a screen hides views while the soft keyboard shows: on screens under 1000 dp high, as
 * BaseAccountActivity decides. No metrics means no.
 */
class ShouldAdaptToSoftKeyboard(private val metrics: DisplayMetrics?) {
    fun check(): Boolean {
        val metrics = metrics ?: return false
        val density = metrics.densityDpi / DENSITY_FACTOR.toFloat()
        if (metrics.densityDpi < 1 || density <= 0) return false
        return metrics.heightPixels / density < HEIGHT_THRESHOLD
    }

    private companion object {
        private const val HEIGHT_THRESHOLD = 1000
        private const val DENSITY_FACTOR = 160
    }
}
