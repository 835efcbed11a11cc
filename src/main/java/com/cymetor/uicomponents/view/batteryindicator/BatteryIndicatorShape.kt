/*
 * Draws the fixed battery outline: a stroked rounded body and a filled terminal, both offset by 2
 * dp of padding, for BatteryIndicator to paint its level bar over.
 */
package com.cymetor.uicomponents.view.batteryindicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF

import androidx.core.content.ContextCompat

import com.cymetor.uicomponents.DpToPx
import com.cymetor.uicomponents.R

class BatteryIndicatorShape(val dpToPx: DpToPx, context: Context) {
    private val paddingPx: Float by lazy {
        // Hard-coded 2 dp, matching BatteryIndicator.PADDING_DP, so the outline and the fill line
        // up.
        dpToPx.calculate(2).toFloat()
    }
    private val bodyPaint = Paint()
    private val headPaint = Paint()

    init {
        bodyPaint.color = ContextCompat.getColor(context, R.color.dustyGray)
        bodyPaint.isAntiAlias = true
        bodyPaint.strokeWidth = dpToPx.calculate(1f)
        bodyPaint.style = Paint.Style.STROKE

        headPaint.color = ContextCompat.getColor(context, R.color.dustyGray)
        headPaint.isAntiAlias = true
        headPaint.style = Paint.Style.FILL
    }

    fun drawOnCanvas(canvas: Canvas) {
        // The body is 22 × 10 dp with 2 dp corners and a 1 dp stroke; the fill bar's 1.5 dp inset
        // keeps it inside.
        canvas.drawRoundRect(
            RectF(
                paddingPx,
                paddingPx,
                dpToPx.calculate(22f) + paddingPx,
                dpToPx.calculate(10f) + paddingPx
            ),
            dpToPx.calculate(2).toFloat(),
            dpToPx.calculate(2).toFloat(),
            bodyPaint
        )

        // The terminal spans 22 to 24 dp across and 3 to 7 dp down, centred on the 10 dp body.
        canvas.drawRect(
            dpToPx.calculate(22f) + paddingPx,
            dpToPx.calculate(3f) + paddingPx,
            dpToPx.calculate(24f) + paddingPx,
            dpToPx.calculate(7f) + paddingPx,
            headPaint
        )
    }
}
