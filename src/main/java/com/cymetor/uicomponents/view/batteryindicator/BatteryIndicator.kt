/*
 * Draws a fixed-size battery icon: BatteryIndicatorShape paints the outline and a rounded fill bar
 * on top shows the level. setBatteryLevel picks the bar colour from two thresholds, moves the
 * bar's right edge and calls invalidate, and onDraw then paints outline and bar. All sizes are dp
 * values passed through dpToPx, which is built from the display density.
 */
package com.cymetor.uicomponents.view.batteryindicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import com.cymetor.uicomponents.DpToPx
import com.cymetor.uicomponents.R

class BatteryIndicator(context: Context, attributeSet: AttributeSet) : View(context, attributeSet) {

    private val dpToPx: DpToPx
    private val batteryIndicatorShape: BatteryIndicatorShape
    /**
     * Lazy, so dpToPx is first read when init uses this value, after dpToPx has been assigned.
     */
    private val paddingPx: Float by lazy {
        dpToPx.calculate(PADDING_DP).toFloat()
    }

    private val batteryLevelPaint: Paint
    private val batteryLevelRect: RectF

    init {
        val density = context.resources.displayMetrics.density
        dpToPx = DpToPx(density)
        batteryIndicatorShape = BatteryIndicatorShape(dpToPx, context)

        batteryLevelPaint = Paint()
        batteryLevelPaint.color = Color.GREEN
        batteryLevelPaint.style = Paint.Style.FILL_AND_STROKE
        batteryLevelPaint.isAntiAlias = true

        // Starts as a zero-width bar: left and right both sit 1.5 dp in from the padding, and the
        // bar spans 1.5 to 8.5 dp vertically.
        batteryLevelRect =
            RectF(
                paddingPx + dpToPx.calculate(BATTERY_LEVEL_START_DP),
                paddingPx + dpToPx.calculate(BATTERY_LEVEL_START_DP),
                paddingPx + dpToPx.calculate(BATTERY_LEVEL_START_DP),
                paddingPx + dpToPx.calculate(8.5f)
            )
    }

    @Throws(IllegalArgumentException::class)
    fun setBatteryLevel(batteryLevel: BatteryLevel) {
        require(batteryLevel in 0..100) { "The battery level must be a number from 0 through 100, but was $batteryLevel" }

        when {
            // Above 40 uses biosphere, 21 to 40 uses sunlight, and 0 to 20 uses carnation; exactly
            // 40 gets sunlight.
            batteryLevel > GREEN_LEVEL_THRESHOLD -> {
                batteryLevelPaint.color = ContextCompat.getColor(context, R.color.biosphere)
            }
            batteryLevel > YELLOW_LEVEL_THRESHOLD -> {
                batteryLevelPaint.color = ContextCompat.getColor(context, R.color.sunlight)
            }
            else -> {
                batteryLevelPaint.color = ContextCompat.getColor(context, R.color.carnation)
            }
        }

        // Interpolates the right edge between 1.5 and 20.5 dp: level 50 gives 1.5 + 0.5 × 19 = 11
        // dp, and level 0 leaves the bar with zero width.
        batteryLevelRect.right = paddingPx + dpToPx.calculate(BATTERY_LEVEL_START_DP + batteryLevel / 100f * (BATTERY_LEVEL_END_DP - BATTERY_LEVEL_START_DP))

        invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        if (canvas == null) {
            return
        }

        // The outline goes first so that the fill bar is painted over it.
        batteryIndicatorShape.drawOnCanvas(canvas)

        canvas.drawRoundRect(batteryLevelRect, dpToPx.calculate(1f), dpToPx.calculate(1f), batteryLevelPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Replaces whatever super measured, so the view is always 28 × 14 dp regardless of the
        // parent's constraints.
        setMeasuredDimension(dpToPx.calculate(WIDTH_DP), dpToPx.calculate(HEIGHT_DP))
    }

    companion object {
        const val PADDING_DP = 2
        const val WIDTH_DP = 28
        const val HEIGHT_DP = 14

        const val BATTERY_LEVEL_START_DP = 1.5f
        const val BATTERY_LEVEL_END_DP = 20.5f
        const val GREEN_LEVEL_THRESHOLD = 40
        const val YELLOW_LEVEL_THRESHOLD = 20
    }
}
