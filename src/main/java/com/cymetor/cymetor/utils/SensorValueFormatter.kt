/*
 * Turns raw sensor floats into display strings for a user. NaN always yields an en dash; radon,
 * temperature and humidity go through a ValueFormatter built for the user's preferred unit, while
 * format and pressure round locally to whole numbers.
 */
package com.cymetor.cymetor.utils

import com.cymetor.core.entities.user.CymetorUser
import com.cymetor.uicomponents.format.ValueFormatter

import java.util.Locale

open class SensorValueFormatter {

    companion object {
        @JvmStatic
        fun radonLessThan(value: Float, atUser: CymetorUser): String {
            // NaN marks a missing reading, so it shows a dash instead of reaching the formatter.
            return if (value.isNaN()) {
                "–"
            } else {
                // A fresh ValueFormatter is built per call from the user's mapped unit; this
                // variant asks for radon text with a lower-than sign.
                ValueFormatter(MeasurementUnitMapper.mapToPreferredUnit(atUser)).formatRadonValueWithLowerThanSign(value)
            }
        }

        @JvmStatic
        fun radon(value: Float, atUser: CymetorUser): String {
            return if (value.isNaN()) {
                "–"
            } else {
                ValueFormatter(MeasurementUnitMapper.mapToPreferredUnit(atUser)).formatRadonValue(value)
            }
        }

        fun format(value: Float, atUser: CymetorUser): String {
            return if (value.isNaN()) {
                "–"
            } else {
                // Locale.US fixes the output format whatever the device locale; 21.6 becomes "22".
                String.format(Locale.US, "%.0f", value)
            }
        }

        fun pressure(value: Float, atUser: CymetorUser): String {
            return if (value.isNaN()) {
                "–"
            } else {
                // The value is divided by 100 before rounding: 101325 becomes 1013.25 and prints
                // as "1013".
                val pressure = value / 100f
                String.format(Locale.US, "%.0f", pressure)
            }
        }

        @JvmStatic
        fun temperature(value: Float, atUser: CymetorUser): String {
            return if (value.isNaN()) {
                "–"
            } else {
                ValueFormatter(MeasurementUnitMapper.mapToPreferredUnit(atUser)).formatTemperatureValue(value)
            }
        }

        @JvmStatic
        fun humidity(value: Float, atUser: CymetorUser): String {
            return if (value.isNaN()) {
                "–"
            } else {
                ValueFormatter(MeasurementUnitMapper.mapToPreferredUnit(atUser)).formatHumidityValue(value)
            }
        }
    }
}
