/*
 * Turns raw sensor readings into display strings, choosing US or metric output from the mutable
 * preferredUnit, which can change between calls. Each public method first screens for a no-reading
 * value: anything below -ACCEPTABLE_DELTA (NaN for temperature) becomes "-". Radon readings are
 * clamped to zero and then sent to the US or metric formatter. Both radon formatters abbreviate
 * values of 10000 or more as thousands with "K" and can replace low values with a "<" label.
 */
package com.cymetor.uicomponents.format

import java.util.Locale

class ValueFormatter(var preferredUnit: PreferredUnit) {

    /**
     * Only a locale equal to Locale.US selects US units; any other locale, for example
     * Locale.CANADA, gets METRIC.
     */
    constructor(locale: Locale) : this(if (locale == Locale.US) {
        PreferredUnit.US
    } else {
        PreferredUnit.METRIC
    })

    // Values below -ACCEPTABLE_DELTA are shown as a dash
    fun formatRadonValue(radonValue: Float): String {
        return if(radonValue < -ACCEPTABLE_DELTA) {
            "-"
        } else {
            // Readings between -0.1 and 0 are clamped to 0, so -0.05 prints "0" rather than "-0".
            formatRadonValueByPreferredUnit(makeNonNegative(radonValue), false)
        }
    }

    /**
     * Works like formatRadonValue, except that low readings at or under the unit's threshold print
     * as "<0.3" or "<10".
     */
    fun formatRadonValueWithLowerThanSign(radonValue: Float): String {
        return if(radonValue < -ACCEPTABLE_DELTA) {
            "-"
        } else {
            formatRadonValueByPreferredUnit(makeNonNegative(radonValue), true)
        }
    }

    /**
     * Below-zero readings are real temperatures; only NaN, no value, is shown as a dash. In US
     * units 20 becomes "68".
     */
    fun formatTemperatureValue(value: Float, showOneFraction: Boolean = false): String {
        return if (value.isNaN()) {
            "-"
        } else {
            var temperature = value
            if (preferredUnit == PreferredUnit.US) {
                temperature = convertValueToFahrenheit(temperature)
            }

            if (showOneFraction) {
                // Uses the default locale, so the decimal separator may be a comma, unlike radon,
                // which always uses Locale.US; 20.5 in US units with one fraction gives "68.9".
                String.format(Locale.getDefault(), "%.1f", temperature)
            } else {
                String.format(Locale.getDefault(), "%.0f", temperature)
            }
        }
    }

    fun formatCO2Value(value: Float): String {
        return if (value < -ACCEPTABLE_DELTA) {
            "-"
        } else {
            String.format(Locale.getDefault(), "%.0f", value)
        }
    }

    fun formatVOCValue(value: Float): String {
        return if (value < -ACCEPTABLE_DELTA) {
            "-"
        } else {
            String.format(Locale.getDefault(), "%.0f", value)
        }
    }

    fun formatPressureValue(value: Float): String {
        return if (value < -ACCEPTABLE_DELTA) {
            "-"
        } else {
            // Divides by 100 before rounding, so 101325 prints "1013".
            String.format(Locale.getDefault(), "%.0f", value / 100)
        }
    }

    fun formatMoldValue(value: Float): String {
        return if (value < -ACCEPTABLE_DELTA) {
            "-"
        } else {
            String.format(Locale.getDefault(), "%.0f", value)
        }
    }

    fun formatHumidityValue(rawHumidity: Float): String {
        return if (rawHumidity < -ACCEPTABLE_DELTA) {
            "-"
        } else {
            String.format(Locale.getDefault(), "%.0f", rawHumidity)
        }
    }

    private fun formatRadonValueByPreferredUnit(radonValue: Float, withLowerThanSign: Boolean): String {
        return when (preferredUnit) {
            PreferredUnit.US -> {
                formatRadonValueToUsUnits(radonValue, withLowerThanSign)
            }
            else -> {
                formatRadonValueForMetricUnits(radonValue, withLowerThanSign)
            }
        }
    }

    private fun formatRadonValueToUsUnits(radonValue: Float, withLowerThanSign: Boolean): String {
        val scaledToPcI = radonValue / Bq_PER_pCi

        // Compares the converted value, so the "K" form starts at 370000 raw units, which gives
        // "10K".
        return if (10000 <= scaledToPcI) {
            String.format(Locale.US, "%dK", (scaledToPcI / 1000).toInt())
        } else {
            // 11.1 divided by 37 is 0.3, which gives "<0.3"; without the flag it prints "0.3".
            if(withLowerThanSign && scaledToPcI <= 0.3) {
                "<0.3"
            } else {
                String.format(Locale.US, "%.1f", scaledToPcI)
            }
        }
    }

    private fun formatRadonValueForMetricUnits(radonValue: Float, withLowerThanSign: Boolean): String {
        // toInt truncates, so 12999 prints "12K", not "13K".
        return if (10000 <= radonValue) {
            String.format(Locale.US, "%dK", (radonValue / 1000).toInt())
        } else {
            if(withLowerThanSign && radonValue <= 10) {
                "<10"
            } else {
                // Rounds to a whole number, so 9.6 prints "10".
                String.format(Locale.US, "%.0f", radonValue)
            }
        }
    }

    private fun convertValueToFahrenheit(celsius: Float): Float {
        return (celsius * 1.8f) + 32
    }

    private fun makeNonNegative(radonValue: Float): Float {
        // This is only reached after the sentinel check, so in practice it only changes values in
        // the range -0.1 up to 0.
        return if(radonValue < 0) 0f else radonValue
    }

    companion object {
        /**
         * This tolerance is shared by every sentinel check except the temperature check, which
         * tests only for NaN.
         */
        private const val ACCEPTABLE_DELTA = 0.1f
        private const val Bq_PER_pCi = 37f
    }
}
