/*
 * Turns the time between a start date and the current date into a clamped calibration day and a
 * calibrating or calibrated state, and returns both together as a CalibrationStatus.
 */
package com.cymetor.uicomponents.view.calibrationcounter

import java.util.Date
import java.util.concurrent.TimeUnit

class CalibrationCounter {

    fun getCalibrationStatus(currentDate: Date, startDate: Date): CalibrationStatus {
        val calibrationDay = calculateCalibrationDay(currentDate.time - startDate.time)

        return CalibrationStatus(
            calibrationDay,
            decideCalibrationState(currentDate, startDate)
        )
    }

    private fun calculateCalibrationDay(diffMillis: Long): Int {
        // Counts whole elapsed days plus one and clamps the result to 0..7: no elapsed time gives
        // day 1, 36 hours gives day 2, and ten days gives day 7.
        var diffDays = TimeUnit.DAYS.convert(diffMillis, TimeUnit.MILLISECONDS).toInt() + 1

        when {
            diffDays > 7 -> diffDays = 7
            diffDays < 0 -> diffDays = 0
        }

        return diffDays
    }

    private fun decideCalibrationState(currentDate: Date, startDate: Date): CalibrationState {
        // The current date must be strictly after start plus one week, so exactly seven days still
        // counts as CALIBRATING.
        val isCalibratingToday = currentDate.after(Date(startDate.time + ONE_WEEK_IN_MILLIS))
        return when (isCalibratingToday) {
            true -> CalibrationState.CALIBRATED
            false -> CalibrationState.CALIBRATING
        }
    }

    companion object {
        private const val ONE_WEEK_IN_MILLIS = 604800000L //1000 * 60 * 60 * 24 * 7
    }
}
