/*
 * Checks ValueFormatter's strings for radon, temperature, pressure and humidity in metric and US
 * units. The default locale is pinned to UK around each test and restored afterwards, so number
 * formatting does not follow the machine's locale. The cases cover values below zero, a no-value
 * dash, the "<" form, thousands shown as K, and how a Locale picks the preferred unit.
 */
package com.cymetor.uicomponents.format

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import java.util.Locale

class ValueFormatterTest {
    /**
     * Captured when the test instance is built, before pinLocale changes the default.
     */
    private val defaultLocale = Locale.getDefault()

    @Before
    fun pinLocale() = Locale.setDefault(Locale.UK)

    @After
    fun restoreLocale() = Locale.setDefault(defaultLocale)

    @Test
    fun radonInMetricUnits() {
        val formatter = ValueFormatter(PreferredUnit.METRIC)
        // -0.2 lies beyond the tolerance and counts as no value.
        assertEquals("-", formatter.formatRadonValue(-0.2f))
        // small negatives within the tolerance show as zero
        assertEquals("0", formatter.formatRadonValue(-0.05f))
        // 9.4 rounds to 9, but the lower-than form shows it as below 10.
        assertEquals("9", formatter.formatRadonValue(9.4f))
        assertEquals("<10", formatter.formatRadonValueWithLowerThanSign(9.4f))
        // 12345 is shown in thousands, rounded to 12K.
        assertEquals("12K", formatter.formatRadonValue(12_345f))
    }

    @Test
    fun radonInUsUnitsIsDividedBy37() {
        val formatter = ValueFormatter(PreferredUnit.US)
        // 370 / 37 = 10.0, with one decimal in US units.
        assertEquals("10.0", formatter.formatRadonValue(370f))
        // 11 / 37 ≈ 0.297, shown as below 0.3.
        assertEquals("<0.3", formatter.formatRadonValueWithLowerThanSign(11f))
        // 370000 / 37 = 10000, shown as 10K.
        assertEquals("10K", formatter.formatRadonValue(370_000f))
    }

    @Test
    fun otherSensors() {
        val metric = ValueFormatter(PreferredUnit.METRIC)
        val us = ValueFormatter(Locale.US)
        assertEquals("20", metric.formatTemperatureValue(20f))
        // 20 °C × 9 / 5 + 32 = 68 °F.
        assertEquals("68", us.formatTemperatureValue(20f))
        assertEquals("20.5", metric.formatTemperatureValue(20.5f, showOneFraction = true))
        // 101300 Pa is shown as 1013, that is divided by 100.
        assertEquals("1013", metric.formatPressureValue(101_300f))
        assertEquals("-", metric.formatHumidityValue(-1f))
        // A Spanish-language locale in the US still gives METRIC, so the unit is not chosen by
        // country alone.
        assertEquals(PreferredUnit.METRIC, ValueFormatter(Locale("es", "US")).preferredUnit)
    }

    @Test
    fun belowFreezingTemperaturesAreShownAndNoValueIsADash() {
        assertEquals("-5", ValueFormatter(PreferredUnit.METRIC).formatTemperatureValue(-5f))
        // -5 °C × 9 / 5 + 32 = 23 °F.
        assertEquals("23", ValueFormatter(PreferredUnit.US).formatTemperatureValue(-5f))
        assertEquals("-", ValueFormatter(PreferredUnit.METRIC).formatTemperatureValue(Float.NaN))
    }
}
