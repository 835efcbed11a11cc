/*
 * Draws a BatteryIndicator into a 28×14 bitmap with Robolectric's native graphics and samples one
 * pixel in the level bar. The fill must be biosphere above 40, sunlight from 21 to 40, and
 * carnation at 20 and below. BatteryAndTextView must show the level as a percentage and reject a
 * level above 100 with IllegalArgumentException.
 */
package com.cymetor.uicomponents.view.batteryindicator

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.test.core.app.ApplicationProvider
import com.cymetor.uicomponents.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BatteryIndicatorTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    private fun fillColourAt(level: Int): Int {
        // A new indicator for each level, so no earlier level's state carries over.
        val indicator = BatteryIndicator(context, Robolectric.buildAttributeSet().build())
        indicator.setBatteryLevel(level)
        val bitmap = Bitmap.createBitmap(28, 14, Bitmap.Config.ARGB_8888)
        indicator.draw(Canvas(bitmap))
        // inside the level bar, near its left end
        return bitmap.getPixel(6, 7)
    }

    @Test
    fun theLevelIsDrawnGreenAbove40YellowAbove20AndRedBelow() {
        // 41 and 40 sit on either side of the green/yellow border, and 21 and 20 on either side of
        // the yellow/red one.
        assertEquals(ContextCompat.getColor(context, R.color.biosphere), fillColourAt(41))
        assertEquals(ContextCompat.getColor(context, R.color.sunlight), fillColourAt(40))
        assertEquals(ContextCompat.getColor(context, R.color.sunlight), fillColourAt(21))
        assertEquals(ContextCompat.getColor(context, R.color.carnation), fillColourAt(20))
    }

    @Test
    fun theTextShowsThePercentageAndOutOfRangeLevelsAreRefused() {
        val view = BatteryAndTextView(context, Robolectric.buildAttributeSet().build())
        view.setBatteryLevel(57)
        assertEquals("57%", view.findViewById<TextView>(R.id.battery_textView).text.toString())
        try {
            view.setBatteryLevel(101)
            // Thrown only if no exception came. AssertionError is not an IllegalArgumentException,
            // so the catch below does not swallow it.
            throw AssertionError("101 % was accepted")
        } catch (expected: IllegalArgumentException) {
        }
    }
}
