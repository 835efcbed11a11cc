/*
 * Describes a data set of hourly records that starts at baseTime, and counts how many hours of a
 * requested range fall inside it.
 */
package com.cymetor.instrumentapi.instrument.waveplus

import android.text.format.DateUtils
import java.util.Date
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

data class DataSetInfo internal constructor(val baseTime: Long,
                                            val dataSetNumber: Int,
                                            val slotCount: Int,
                                            val sessionId: Int,
                                            val recordCount: Int) {

    fun numberOfHoursInRange(from: Date, to: Date): Int {
        // The last record ends recordCount hours after baseTime; the range is clipped to that
        // span, and any part left over is rounded up to a whole hour. Example: with 3 records,
        // from one hour before baseTime to 90 minutes after it, the range is clipped to baseTime
        // through baseTime + 1.5 h, which gives ceil(1.5) = 2.
        val lastRecordTimeMs = baseTime + (recordCount * HOURS_IN_MS)
        val truncatedStartTimeMs = max(from.time, baseTime)
        val truncatedEndTimeMs = min(to.time, lastRecordTimeMs)
        val hoursDiff = ceil(((truncatedEndTimeMs - truncatedStartTimeMs).toDouble()) / HOURS_IN_MS).toInt()

        // A range that ends before it starts after clipping, because it misses the data set, gives
        // a negative difference and is reported as 0.
        return if (hoursDiff <= 0) {
            0
        } else {
            hoursDiff
        }
    }

    fun baseTimeIsSet(): Boolean {
        // A baseTime at or before the 2018 cut-off counts as unset.
        return MILLIS_FROM_1970_TO_2018 < baseTime
    }

    companion object {
        const val MILLIS_FROM_1970_TO_2018 = 1514764800L * 1000 // (2018-01-01T00:00:00Z)

        const val HOURS_IN_MS = DateUtils.HOUR_IN_MILLIS
    }
}
