/*
 * Builds one five-color vertical gradient that spans the canvas heights of the values 45 and 10,
 * and uses that same gradient for both the graph path and the slider fill.
 */
package com.cymetor.uicomponents.view.widget.graph.color

import android.content.Context
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader

import androidx.core.content.ContextCompat

import com.cymetor.uicomponents.R
import com.cymetor.uicomponents.view.widget.graph.ValueToCanvasTransformer

class TemperatureColorSetter(
    context: Context,
    graphBounds: RectF,
    topPadding: Float,
    transformer: ValueToCanvasTransformer
) : SliderAndBackgroundColorSetter() {

    private val linearGradient: LinearGradient

    init {
        val colors = intArrayOf(
            ContextCompat.getColor(context, R.color.watermelon),
            ContextCompat.getColor(context, R.color.orangeish),
            ContextCompat.getColor(context, R.color.butterscotch),
            ContextCompat.getColor(context, R.color.tealish),
            ContextCompat.getColor(context, R.color.darkSkyBlueTwo)
        )

        val positions = floatArrayOf(0.1f, 0.45f, 0.77f, 0.85f, 0.95f)

        // The start y maps the value 45 and the end y maps the value 10, using the graph's
        // formula; for example, height 200, bias 0, scalar 2 and padding 10 give 120 and 190,
        // which places watermelon at 127 and darkSkyBlueTwo at 186.5, and CLAMP extends the end
        // colors past those points.
        linearGradient = LinearGradient(
            0f,
            graphBounds.height() - (45 - transformer.bias) * transformer.scalar + topPadding,
            0f,
            graphBounds.height() - (10 - transformer.bias) * transformer.scalar + topPadding,
            colors,
            positions,
            Shader.TileMode.CLAMP
        )
    }

    override fun getPathColorShader(): Shader {
        return linearGradient
    }

    override fun setSliderInnerPaint(sliderInnerPaint: Paint, touchX: Float, sliderYPos: Float) {
        sliderInnerPaint.shader = linearGradient
    }
}
