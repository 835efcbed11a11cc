/*
 * Checks SensorViewLayout, which is configured for one device layout and then given a sensor-data
 * object and a unit system; it hands each reading to its SensorView, which shows the value, the
 * unit for that system, the title and a background picked from the quality level. configureLayout
 * has to come before update, because it decides which sensor view ids exist. A last test checks
 * SensorViewConfig on its own: thresholds per unit system, the unit text and the sort order.
 */
package com.cymetor.uicomponents.view.sensor

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.cymetor.uicomponents.R
import com.cymetor.uicomponents.format.PreferredUnit
import com.cymetor.uicomponents.format.ValueFormatter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SensorViewTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * Wave Mini data with every reading GOOD; only shouldShowMold varies between tests.
     */
    private fun waveMiniData(shouldShowMold: Boolean) = WaveMiniSensorData(
        voc = SensorStatus("90", QualityLevel.GOOD),
        humidity = SensorStatus("40", QualityLevel.GOOD),
        temperature = SensorStatus("21", QualityLevel.GOOD),
        mold = VirtualSensorStatus(null, "2", QualityLevel.GOOD),
        shouldShowMold = shouldShowMold
    )

    @Test
    fun aWavePlusLayoutShowsEachReadingWithItsQuality() {
        val layout = SensorViewLayout(context)
        // The later lookups use wave_plus ids, which exist only after this configuration.
        layout.configureLayout(SensorViewLayout.Config.WAVE_PLUS)
        layout.update(
            WavePlusSensorData(
                radon = SensorStatus("120", QualityLevel.WARNING),
                temperature = SensorStatus("21", QualityLevel.GOOD),
                humidity = SensorStatus("72", QualityLevel.POOR),
                pressure = SensorStatus("1013.25", QualityLevel.GOOD),
                co2 = SensorStatus("600", QualityLevel.GOOD),
                voc = SensorStatus("90", QualityLevel.GOOD)
            ),
            PreferredUnit.US
        )
        fun sensor(id: Int) = layout.findViewById<SensorView>(id)
        fun text(id: Int, child: Int) = sensor(id).findViewById<TextView>(child).text.toString()

        assertEquals("120", text(R.id.wave_plus_sensor_view_radon, R.id.sensor_value))
        // PreferredUnit.US selects pCi/L as the radon unit.
        assertEquals("pCi/L", text(R.id.wave_plus_sensor_view_radon, R.id.top_measurement_unit_textView))
        assertEquals("Radon", text(R.id.wave_plus_sensor_view_radon, R.id.sensor_title))
        // pressure is cut to four characters
        assertEquals("1013", text(R.id.wave_plus_sensor_view_pressure, R.id.sensor_value))
        // A POOR humidity reading gives the level image the sensor_level_poor background.
        assertEquals(
            R.drawable.sensor_level_poor,
            shadowOf(sensor(R.id.wave_plus_sensor_view_humidity).findViewById<android.view.View>(R.id.sensor_level_imageView).background).createdFromResId
        )
    }

    @Test
    fun aWaveMiniLayoutHidesTheMoldUnitItIsToldToHide() {
        val layout = SensorViewLayout(context)
        layout.configureLayout(SensorViewLayout.Config.WAVE_MINI)
        layout.update(waveMiniData(shouldShowMold = true), PreferredUnit.METRIC)
        // the mold view puts its unit at the side; the Wave Mini layout passes showUnit = false
        val mold = layout.findViewById<SensorView>(R.id.wave_mini_sensor_view_mold)
        // The side unit text of the mold view is GONE.
        assertEquals(View.GONE, mold.findViewById<TextView>(R.id.sensor_measurement_unit).visibility)
    }

    @Test
    fun aWaveMiniLayoutShowsTheMoldViewAgainOnceToldToShowIt() {
        val layout = SensorViewLayout(context)
        layout.configureLayout(SensorViewLayout.Config.WAVE_MINI)
        // The first update hides the mold view and the second shows it again, so visibility is set
        // afresh on each update.
        layout.update(waveMiniData(shouldShowMold = false), PreferredUnit.METRIC)
        layout.update(waveMiniData(shouldShowMold = true), PreferredUnit.METRIC)
        assertEquals(View.VISIBLE, layout.findViewById<View>(R.id.wave_mini_virtual_sensor_view_mold).visibility)
    }

    @Test
    fun humidityThresholdsAreTwoSidedAndRadonFollowsTheUnit() {
        // Humidity has five bands, red, yellow, green, yellow, red, so values that are too low and
        // too high both count as bad.
        val thresholds = SensorViewConfig.HUMIDITY.getThresholds(ValueFormatter(PreferredUnit.METRIC))
        assertEquals(
            listOf(ThresholdLevel.RED, ThresholdLevel.YELLOW, ThresholdLevel.GREEN, ThresholdLevel.YELLOW, ThresholdLevel.RED),
            thresholds.map { it.thresholdLevel }
        )
        // The last threshold is RED with one bound null and the other "25", the formatted text for
        // metric units.
        assertEquals(Threshold(ThresholdLevel.RED, null, "25"), thresholds.last())

        val usRadon = SensorViewConfig.RADON.getThresholds(ValueFormatter(PreferredUnit.US))
        // Threshold bounds are strings formatted for the unit system; the second US radon band is
        // yellow from "2.7" to "4.1".
        assertEquals(Threshold(ThresholdLevel.YELLOW, "2.7", "4.1"), usRadon.elementAt(1))
        assertEquals("Bq/m³", SensorViewConfig.RADON.getSensorUnit(PreferredUnit.METRIC))
        // Sorting every config by sortOrder puts RADON, VOC and CO2 first, in that order.
        assertEquals(listOf(SensorViewConfig.RADON, SensorViewConfig.VOC, SensorViewConfig.CO2), SensorViewConfig.values().sortedBy { it.sortOrder() }.take(3))
    }
}
