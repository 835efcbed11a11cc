package com.cymetor.uicomponents

/**
 * Converts dp to pixels with the display density, e.g. 56 dp at density 3.0 gives 168 px.
 */
class DpToPx(private val density: Float) {
    fun calculate(dp: Int): Int = (dp * density + 0.5f).toInt()

    fun calculate(dp: Float): Float = dp * density
}
