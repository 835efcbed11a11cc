/*
 * Estimates when a dataset ends: the start time, plus the dataset's whole hours, plus the time
 * elapsed past the last whole hour since start, rounded up to the next five-minute mark.
 */
package com.cymetor.instrumentapi.instrument.wavemini

import java.util.Date

open class DatasetEndCalculator {

    fun calcEndTime(startTime: Long, hoursInDataset: Int): Long {
        val incompleteHoursInSeconds = (getNow() - startTime).toDouble() / 1000 / 60 / 60
        val completeHours: Long = hoursInDataset.toLong()
        val completeHoursInMillis = 1000L * 60 * 60 * completeHours
        // E.g. 2.5 h elapsed: fraction 0.5 gives 6 periods, so 5 * (6 + 1) = 35 minutes.
        val remainderMinutes: Long =5 * (completed5MinPeriods(incompleteHoursInSeconds) + 1)
        val remainderMillis = 1000 * 60 * remainderMinutes
        return startTime + completeHoursInMillis + remainderMillis
    }

    private fun completed5MinPeriods(hours: Double): Long {
        // 12 periods pr. hour
        return Math.round((hours % 1) * 12 * 10) / 10
    }

    protected open fun getNow(): Long {
        return Date().time
    }
}
