/*
 * Gathers float constants that mark band edges for temperature in degrees Celsius, relative
 * humidity, mold index, CO2 in ppm, VOC in ppb and radon in Bq/m3.
 */
package com.cymetor.core.util

object AssessorValues {
    const val Q_TEMP_POOR_LOWER_THAN_THRESH_C = -18f
    const val Q_TEMP_POOR_HIGHER_THAN_THRESH_C = 25f
    const val Q_TEMP_AVERAGE_BOTTOM_THRESH_C = -18f
    const val Q_TEMP_AVERAGE_TOP_THRESH_C = 18f
    const val Q_TEMP_GOOD_TOP_THRESH_C = 25f
    const val Q_TEMP_GOOD_BOTTOM_TEMP = 18f
    const val Q_TEMP_INVALID_C = -100f

    /**
     * Humidity is split on both sides of a middle range: at 25 and 30 on the low end and at 60 and
     * 70 on the high end.
     */
    const val Q_HUMIDITY_LOW_POOR_RH = 25f
    const val Q_HUMIDITY_LOW_AVERAGE_POOR_RH = 30f

    const val Q_HUMIDITY_HIGH_AVERAGE_RH = 60f
    const val Q_HUMIDITY_HIGH_POOR_RH = 70f

    const val Q_MOLD_AVERAGE_THRESH_INDEX = 3f
    const val Q_MOLD_POOR_THRESH_INDEX = 6f

    const val Q_CO2_AVERAGE_THRESH_PPM = 800f
    const val Q_CO2_POOR_THRESH_PPM = 1000f

    const val Q_VOC_AVERAGE_THRESH_PPB = 250f
    const val Q_VOC_POOR_THRESH_PPB = 2000f

    const val Q_RN_AVERAGE_THRESH_BQM3 = 100f
    const val Q_RN_POOR_THRESH_BQM3 =  150f

    const val Q_PRESSURE_LOW_GOOD = 25f
}
