/*
 * Gives the graph path and the slider fill the same vertical gradient, coolBlue at the graph top
 * and bluegrey at its bottom, so the slider shows the gradient color at its position. The CLAMP
 * mode keeps the end colors beyond those edges.
 */
package com.cymetor.uicomponents.view.widget.graph.color

import android.content.Context
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader

import androidx.core.content.ContextCompat

import com.cymetor.uicomponents.R

class HumidityColorSetter(context: Context, graphBounds: RectF) : SliderAndBackgroundColorSetter() {

    private val linearGradient = LinearGradient(
        0f,
        graphBounds.top,
        0f,
        graphBounds.bottom,
        ContextCompat.getColor(context, R.color.coolBlue),
        ContextCompat.getColor(context, R.color.bluegrey),
        Shader.TileMode.CLAMP
    )

    override fun getPathColorShader(): Shader {
       return linearGradient
    }

    override fun setSliderInnerPaint(sliderInnerPaint: Paint, touchX: Float, sliderYPos: Float) {
        sliderInnerPaint.shader = linearGradient
    }
}
