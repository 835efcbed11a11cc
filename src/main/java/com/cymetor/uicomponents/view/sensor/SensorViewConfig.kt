/*
 * Describes each sensor kind as one enum constant. Each constant supplies a title string resource,
 * light and dark icons, unit text for a PreferredUnit, thresholds built through a ValueFormatter,
 * and a sort position. SensorView picks a constant by ordinal from its configuration attribute, so
 * declaration order is part of the XML contract. sortOrder gives a separate ranking, from 1 for
 * RADON to 7 for MOLD. Only MOLD overrides the unit text size and padding.
 */
package com.cymetor.uicomponents.view.sensor

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.cymetor.uicomponents.R
import com.cymetor.uicomponents.format.PreferredUnit
import com.cymetor.uicomponents.format.ValueFormatter

enum class SensorViewConfig {

    /**
     * Radon is the only sensor whose unit text follows the unit system. The when must name every
     * PreferredUnit, so adding a unit system needs a branch here.
     */
    RADON {
        override val sensorTitle = R.string.dashboard_sensor_view_radon
        override fun sortOrder() = 1

        override fun getSensorImageDrawable(context: Context) = ContextCompat.getDrawable(context, R.drawable.radon_light)

        override fun getSensorImageDarkDrawable(context: Context) = ContextCompat.getDrawable(context, R.drawable.radon_dark)

        override fun getSensorUnit(preferredUnit: PreferredUnit): String {
            return when (preferredUnit) {
                PreferredUnit.METRIC -> "Bq/m³"
                PreferredUnit.US -> "pCi/L"
            }
        }

        // Entries run from the top down, and a boundary value is shared between neighbouring
        // entries. 150 is RED's only value and YELLOW's second; 100 is YELLOW's first and GREEN's
        // second; GREEN's first is null.
        override fun getThresholds(valueFormatter: ValueFormatter): Collection<Threshold> =
            listOf(
                Threshold(ThresholdLevel.RED, valueFormatter.formatRadonValue(150f)),
                Threshold(ThresholdLevel.YELLOW, valueFormatter.formatRadonValue(100f), valueFormatter.formatRadonValue(150f)),
                Threshold(ThresholdLevel.GREEN, null, valueFormatter.formatRadonValue(100f))
            )
    },
    TEMPERATURE {
        override val sensorTitle = R.string.dashboard_sensor_view_temp
        override fun getSensorImageDrawable(context: Context) = ContextCompat.getDrawable(context, R.drawable.temp_light)

        override fun getSensorImageDarkDrawable(context: Context) = ContextCompat.getDrawable(context, R.drawable.temp_dark)

        // Same three-entry shape as RADON, with boundaries at 18 and 25, but the lowest entry is
        // BLUE rather than GREEN.
        override fun getThresholds(valueFormatter: ValueFormatter): Collection<Threshold> =
            listOf(
                Threshold(ThresholdLevel.RED, valueFormatter.formatTemperatureValue(25f)),
                Threshold(ThresholdLevel.YELLOW, valueFormatter.formatTemperatureValue(18f), valueFormatter.formatTemperatureValue(25f)),
                Threshold(ThresholdLevel.BLUE, null, valueFormatter.formatTemperatureValue(18f))
            )

        // The degree sign is returned for both unit systems, with no scale letter, so the value
        // text alone must carry the scale.
        override fun getSensorUnit(preferredUnit: PreferredUnit): String = "°"
        override fun sortOrder() = 5
    },
    HUMIDITY {
        override val sensorTitle = R.string.dashboard_sensor_view_humidity
        override fun getSensorImageDrawable(context: Context) = ContextCompat.getDrawable(context, R.drawable.humidity_light)

        override fun getSensorImageDarkDrawable(context: Context) = ContextCompat.getDrawable(context, R.drawable.humidity_dark)

        // Five entries, mirrored around the GREEN span from 30 to 60. RED and YELLOW each appear
        // twice, above with 60 and 70 and below with 25 and 30, so a level alone does not identify
        // one entry.
        override fun getThresholds(valueFormatter: ValueFormatter): Collection<Threshold> =
            listOf(
                Threshold(ThresholdLevel.RED, valueFormatter.formatHumidityValue(70f)),
                Threshold(ThresholdLevel.YELLOW, valueFormatter.formatHumidityValue(60f), valueFormatter.formatHumidityValue(70f)),
                Threshold(ThresholdLevel.GREEN, valueFormatter.formatHumidityValue(30f), valueFormatter.formatHumidityValue(60f)),
                Threshold(ThresholdLevel.YELLOW, valueFormatter.formatHumidityValue(25f), valueFormatter.formatHumidityValue(30f)),
                Threshold(ThresholdLevel.RED, null, valueFormatter.formatHumidityValue(25f))
            )

        override fun getSensorUnit(preferredUnit: PreferredUnit): String = "%"
        override fun sortOrder() = 4
    },
    PRESSURE {
        override val sensorTitle = R.string.dashboard_sensor_view_pressure
        override fun getSensorImageDrawable(context: Context) = ContextCompat.getDrawable(context, R.drawable.pressure_light)

        override fun getSensorImageDarkDrawable(context: Context) = ContextCompat.getDrawable(context, R.drawable.pressure_dark)

        // A single GREEN entry holding one value, 25, so no other level is listed for pressure.
        override fun getThresholds(valueFormatter: ValueFormatter): Collection<Threshold> =
            listOf(Threshold(ThresholdLevel.GREEN, valueFormatter.formatPressureValue(25f)))

        override fun getSensorUnit(preferredUnit: PreferredUnit): String = "mbar"
        override fun sortOrder() = 6
    },
    CO2 {
        override val sensorTitle = R.string.dashboard_sensor_view_co2
        override fun getSensorImageDrawable(context: Context) = ContextCompat.getDrawable(context, R.drawable.co2_light)

        override fun getSensorImageDarkDrawable(context: Context) = ContextCompat.getDrawable(context, R.drawable.co2_dark)

        // RADON's shape with 800 and 1000 as the shared boundaries.
        override fun getThresholds(valueFormatter: ValueFormatter): Collection<Threshold> =
            listOf(
                Threshold(ThresholdLevel.RED, valueFormatter.formatCO2Value(1000f)),
                Threshold(ThresholdLevel.YELLOW, valueFormatter.formatCO2Value(800f), valueFormatter.formatCO2Value(1000f)),
                Threshold(ThresholdLevel.GREEN, null, valueFormatter.formatCO2Value(800f))
            )

        override fun getSensorUnit(preferredUnit: PreferredUnit): String = "ppm"
        override fun sortOrder() = 3
    },
    VOC {
        override val sensorTitle = R.string.dashboard_sensor_view_tvoc
        override fun getSensorImageDrawable(context: Context) = ContextCompat.getDrawable(context, R.drawable.voc_light)

        override fun getSensorImageDarkDrawable(context: Context) = ContextCompat.getDrawable(context, R.drawable.voc_dark)

        // RADON's shape with 250 and 2000 as the shared boundaries.
        override fun getThresholds(valueFormatter: ValueFormatter): Collection<Threshold> =
            listOf(
                Threshold(ThresholdLevel.RED, valueFormatter.formatVOCValue(2000f)),
                Threshold(ThresholdLevel.YELLOW, valueFormatter.formatVOCValue(250f), valueFormatter.formatVOCValue(2000f)),
                Threshold(ThresholdLevel.GREEN, null, valueFormatter.formatVOCValue(250f))
            )

        override fun getSensorUnit(preferredUnit: PreferredUnit): String = "ppb"
        override fun sortOrder() = 2
    },

    MOLD {
        override val sensorTitle = R.string.dashboard_sensor_view_mold
        override fun getSensorImageDrawable(context: Context) = ContextCompat.getDrawable(context, R.drawable.mold_light)

        override fun getSensorImageDarkDrawable(context: Context) = ContextCompat.getDrawable(context, R.drawable.mold_dark)

        // RADON's shape with 3 and 6 as the shared boundaries.
        override fun getThresholds(valueFormatter: ValueFormatter): Collection<Threshold> =
            listOf(
                Threshold(ThresholdLevel.RED, valueFormatter.formatMoldValue(6f)),
                Threshold(ThresholdLevel.YELLOW, valueFormatter.formatMoldValue(3f), valueFormatter.formatMoldValue(6f)),
                Threshold(ThresholdLevel.GREEN, null, valueFormatter.formatMoldValue(3f))
            )

        // The range text "0-10" stands where the other sensors show a unit. The smaller size and
        // extra padding below apply only to this constant, so the longer label fits beside the
        // value.
        override fun getSensorUnit(preferredUnit: PreferredUnit): String = "0-10"
        override fun sortOrder() = 7
        override val sensorUnitTextSize = 10f
        override val sensorUnitPaddingLeft = 8
    };

    abstract fun getSensorImageDrawable(context: Context): Drawable?
    abstract fun getSensorImageDarkDrawable(context: Context): Drawable?
    abstract fun getThresholds(valueFormatter: ValueFormatter): Collection<Threshold>
    /**
     * SensorView calls this at construction with the locale-derived unit, and again on each
     * setSensorValue with the caller's unit.
     */
    abstract fun getSensorUnit(preferredUnit: PreferredUnit): String
    /**
     * A string resource id, which SensorView turns into the title with context.getString.
     */
    abstract val sensorTitle: Int
    /**
     * Each constant returns a distinct value from 1 to 7, unrelated to its ordinal.
     */
    abstract fun sortOrder(): Int
    /**
     * These defaults feed TextView text size in sp and left padding in pixels in
     * SensorView.setSensorUnitView; only MOLD overrides them.
     */
    open val sensorUnitTextSize = 14f
    open val sensorUnitPaddingLeft = 0
}
