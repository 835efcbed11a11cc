/*
 * Draws SyncStatusIndicator at its own size and reads the centre pixel to tell which icon is
 * showing, switching from idle to downloading and back to idle.
 */
package com.cymetor.uicomponents.view.widget.syncstatusindicator

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SyncStatusIndicatorTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    private fun SyncStatusIndicator.centrePixel(): Int {
        // UNSPECIFIED specs let the indicator choose its own size; it is then laid out and drawn
        // at that size into an ARGB bitmap.
        measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        layout(0, 0, measuredWidth, measuredHeight)
        val bitmap = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888)
        draw(Canvas(bitmap))
        return bitmap.getPixel(measuredWidth / 2, measuredHeight / 2)
    }

    @Test
    fun showsTheIconOfItsState() {
        val indicator = SyncStatusIndicator(context, Robolectric.buildAttributeSet().build())
        // idle with the default icon, the device
        assertEquals(0xFF37474F.toInt(), indicator.centrePixel())
        indicator.updateIndicator(ConfigurationType.DOWNLOADING)
        // DOWNLOADING changes the centre colour away from the idle one.
        assertEquals(0xFF1E88E5.toInt(), indicator.centrePixel())
        // Returning to idle restores the same centre colour as at the start.
        indicator.setToIdleConfiguration()
        assertEquals(0xFF37474F.toInt(), indicator.centrePixel())
    }
}
