/*
 * Checks AboutContaminantsView under Robolectric. It covers the two-part label before and after a
 * sensor config is set, and the ACTION_VIEW intent a click starts. It also checks which sensors
 * convert to a config, and that a sensor without a page hides the view.
 */
package com.cymetor.cymetor.widget

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.cymetor.cymetor.R
import com.cymetor.cymetor.models.device.PhysicalSensor
import com.cymetor.cymetor.models.device.VirtualSensor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AboutContaminantsViewTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun namesTheSensorsContaminantAndOpensItsPage() {
        // A real activity is the view's context, so the intent started on click is recorded by the
        // activity's shadow.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = AboutContaminantsView(activity, Robolectric.buildAttributeSet().build())
        // Before any config is set, the second label part reads "contaminants".
        assertEquals("contaminants", view.findViewById<TextView>(R.id.contaminants_label_part2).text.toString())

        // A radon 24-hour-average config changes both label parts.
        view.config = PhysicalSensor.RADON_24H_AVG.toContaminantConfig()
        assertEquals("What is", view.findViewById<TextView>(R.id.contaminants_label_part1).text.toString())
        assertEquals("radon", view.findViewById<TextView>(R.id.contaminants_label_part2).text.toString())

        view.performClick()
        // nextStartedActivity takes the next recorded intent, which must view the radon info link
        // string.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(context.getString(R.string.link_radon_info), intent.dataString)

        assertEquals(AboutContaminantsView.Config.MOLD, VirtualSensor.MOLD.toContaminantConfig())
        // a sensor without a page hides the view
        view.config = PhysicalSensor.TEMPERATURE.toContaminantConfig()
        assertEquals(View.GONE, view.visibility)
    }
}
