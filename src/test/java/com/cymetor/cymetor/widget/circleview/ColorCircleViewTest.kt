/*
 * Renders ColorCircleView into a real bitmap with Robolectric's native graphics. It then counts
 * fully opaque pixels that lean green and those that lean red, checking that each level gives the
 * ring its colour and that no value draws nothing.
 */
package com.cymetor.cymetor.widget.circleview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.cymetor.cymetor.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ColorCircleViewTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /** Draws the ring at a level; returns how many opaque pixels lean green and how many red. */
    private fun drawRing(level: CircleViewResources.Level): Pair<Int, Int> {
        // The attribute set turns shouldDrawGlow off for this view.
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.shouldDrawGlow, "false").build()
        val view = ColorCircleView(context, attrs)
        // The view is measured and laid out at exactly 120 by 120 pixels to match the bitmap, so
        // the drawing lands in a known area.
        view.measure(View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 120, 120)
        view.valueLevel = level
        // updatePaint is called after the level is set and before drawing.
        view.updatePaint()
        val bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val pixels = IntArray(120 * 120).also { bitmap.getPixels(it, 0, 120, 0, 0, 120, 120) }
        // Only pixels with alpha 255 count. A pixel whose green equals its red counts toward
        // neither side, so the two counts can sum to less than the 14,400 pixels.
        val opaque = pixels.filter { Color.alpha(it) == 255 }
        return opaque.count { Color.green(it) > Color.red(it) } to opaque.count { Color.red(it) > Color.green(it) }
    }

    @Test
    fun theRingTakesTheColourOfItsLevel() {
        val (greenLow, redLow) = drawRing(CircleViewResources.Level.LOW)
        // LOW must give more than 500 green-leaning pixels and no red-leaning ones, and HIGH must
        // give the reverse.
        assertTrue(greenLow > 500 && redLow == 0)
        val (greenHigh, redHigh) = drawRing(CircleViewResources.Level.HIGH)
        assertTrue(redHigh > 500 && greenHigh == 0)
        // no value: nothing is drawn
        assertEquals(0 to 0, drawRing(CircleViewResources.Level.NO_VALUE))
    }
}
