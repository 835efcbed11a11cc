/*
 * Draws a slider's value label as a filled bubble with rounded ends and a small pointer under its
 * middle, with the text inside. The class is itself the bubble's Path: init sets the bubble
 * bounds, traces the outline, sets the paints and the text rectangle, then applies the initial
 * text. offset moves the outline and the text rectangle together and records the new corner in
 * currentPosition. setText adds the sensor's unit, and when the text length changes it resizes the
 * bounds, retraces the outline and moves it back to currentPosition.
 */
package com.cymetor.uicomponents.view.widget.graph.slider

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.cymetor.uicomponents.R
import com.cymetor.uicomponents.view.widget.graph.GraphDefines

class SliderTextBox(private val context: Context, private val density: Float) : Path() {

    companion object {
        /**
         * Text shorter than 5 characters gets a 40dp bubble, shorter than 9 a 70dp one, shorter
         * than 13 a 100dp one; at 13 or more the bounds stay as they were.
         */
        private const val TEXT_SHORT = 5
        private const val TEXT_MEDIUM = 9
        private const val TEXT_LONG = 13
    }

    private lateinit var textFieldBounds: RectF
    private val textBoxBounds: RectF
    private val fillPaint = Paint()
    private val textPaint = Paint()
    /**
     * Top-left of the outline as last placed by offset; it starts at the origin.
     */
    private val currentPosition = PointF(0.toFloat(), 0.toFloat())

    private var sliderText = context.getString(R.string.graph_missing_data)

    init {
        textBoxBounds = RectF(dpToPx(0.0f), dpToPx(0.0f), dpToPx(40.0f), dpToPx(18.0f))
        draw()
        setPaint()
        // Radon adds no unit, so the length does not change and no resize happens here.
        setText(sliderText, GraphDefines.Sensor.RADON)
    }

    /**
     * Arguments are absolute; the bubble sits 20dp left and 40dp above them. With density 2,
     * offset(100, 200) then offset(110, 200) gives corners (60, 120) and (70, 120), so the second
     * call moves the path by only (10, 0).
     */
    override fun offset(x: Float, y: Float) {
        val newX = x - dpToPx(20.0f)
        val newY = y - dpToPx(40.0f)
        super.offset(newX - currentPosition.x, newY - currentPosition.y)
        textFieldBounds.offset(newX - currentPosition.x, newY - currentPosition.y)
        currentPosition.apply {
            this.x = newX
            this.y = newY
        }
    }

    fun drawOnCanvas(canvas: Canvas) {
        canvas.drawPath(this, fillPaint)
        // With CENTER alignment the text is centred on x, and y is its baseline.
        canvas.drawText(
            sliderText,
            textFieldBounds.centerX(),
            textFieldBounds.centerY(),
            textPaint
        )
    }

    fun setText(text: String, valueInFocus: GraphDefines.Sensor) {
        val newSliderText = addUnitToSliderText(text, valueInFocus)
        // Text of equal length keeps the current bounds and outline.
        if (sliderText.length != newSliderText.length) {
            resizeSliderTextBox(newSliderText)
        }
        sliderText = newSliderText
    }

    private fun dpToPx(dp: Float): Float {
        return dp * density
    }

    private fun draw() {
        // reset drops the old outline and its translation, so a retrace always starts at the
        // untranslated bounds.
        reset()
        moveTo(textBoxBounds.left + dpToPx(16.0f), textBoxBounds.top + 0.0f)
        lineTo(textBoxBounds.width() - dpToPx(32.0f), textBoxBounds.top + 0.0f)
        arcTo(
            textBoxBounds.right - dpToPx(16.0f),
            textBoxBounds.top + 0.0f,
            textBoxBounds.right,
            textBoxBounds.top + dpToPx(18.0f),
            -90.0f,
            180.0f,
            false
        )
        // These three points form the pointer: 8dp wide, its tip 6dp below the bubble's bottom
        // edge.
        lineTo(textBoxBounds.centerX() + dpToPx(4.0f), textBoxBounds.top + dpToPx(18.0f))
        lineTo(textBoxBounds.centerX(), textBoxBounds.top + dpToPx(24.0f))
        lineTo(textBoxBounds.centerX() - dpToPx(4.0f), textBoxBounds.top + dpToPx(18.0f))
        lineTo(textBoxBounds.left + dpToPx(16.0f), textBoxBounds.top + dpToPx(18.0f))
        arcTo(
            textBoxBounds.left,
            textBoxBounds.top + 0.0f,
            textBoxBounds.left + dpToPx(16.0f),
            textBoxBounds.top + dpToPx(18.0f),
            90.0f,
            180.0f,
            false
        )
        close()
    }

    private fun setPaint() {
        fillPaint.apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = ContextCompat.getColor(context, R.color.charcoalGrey)
        }

        // Set once from the 40dp bounds, so its centre x is 20dp; the 70dp and 100dp bounds also
        // centre on 20dp, so the text stays centred after a resize.
        textFieldBounds = RectF(
            textBoxBounds.left + dpToPx(8.0f),
            textBoxBounds.top,
            textBoxBounds.left + dpToPx(32.0f),
            textBoxBounds.top + dpToPx(18.0f) + dpToPx(5.0f)
        )

        textPaint.apply {
            textSize = dpToPx(10.0f)
            color = ContextCompat.getColor(context, R.color.coolGray)
            typeface = ResourcesCompat.getFont(context, R.font.avenirnext_demibold)
            isAntiAlias = true
            isSubpixelText = true
            textAlign = Paint.Align.CENTER
        }
    }

    private fun addUnitToSliderText(sliderText: String, valueInFocus: GraphDefines.Sensor): String {
        var newSliderText = sliderText
        when (valueInFocus) {
            GraphDefines.Sensor.TEMPERATURE -> newSliderText += "°"
            GraphDefines.Sensor.HUMIDITY -> newSliderText += "%"
            else -> { /* Do nothing */ }
        }
        return newSliderText
    }

    private fun resizeSliderTextBox(sliderText: String) {
        when {
            sliderText.length < TEXT_SHORT -> textBoxBounds.set(dpToPx(0.0f), dpToPx(0.0f), dpToPx(40.0f), dpToPx(18.0f))
            sliderText.length < TEXT_MEDIUM -> textBoxBounds.set(dpToPx(-15.0f), dpToPx(0.0f), dpToPx(55.0f), dpToPx(18.0f))
            sliderText.length < TEXT_LONG -> textBoxBounds.set(dpToPx(-30.0f), dpToPx(0.0f), dpToPx(70.0f), dpToPx(18.0f))
        }
        draw()
        // super.offset moves only the new outline back to currentPosition and leaves the text
        // rectangle and currentPosition as they are.
        super.offset(currentPosition.x, currentPosition.y)
    }
}
