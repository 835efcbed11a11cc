package com.cymetor.uicomponents.view.widget.graph

import com.cymetor.uicomponents.format.ValueFormatter
import java.util.Calendar

/**
 * Gives the graph its samples (timestamps in milliseconds) and the levels where a sensor turns
 * yellow and red. The graph reads one average per time bucket, oldest first.
 */
abstract class GraphViewAdapter(
    val valueFormatter: ValueFormatter,
    val yellowLevel: Int,
    val redLevel: Int
) {
    /**
     * The samples of the sensor from `from` to `to`, both included, keyed by timestamp.
     */
    abstract fun getValueList(from: Long, to: Long, sensor: GraphDefines.Sensor): Map<Long, Float>?

    /**
     * The sample at exactly this timestamp, or -1 if there is none.
     */
    abstract fun getValue(timestamp: Long, sensor: GraphDefines.Sensor): Float

    /**
     * Splits the time horizon that ends at `now` into buckets and averages each; an empty bucket
     * gives -1. 48 hours: hourly (radon two-hourly); a week: 7-hour buckets; a month: 28-hour
     * buckets; a year: 365-hour buckets. The week, month and year views reach back a little more,
     * so that the current day, week or month is whole.
     */
    fun getBuckets(timeHorizon: Int, sensor: GraphDefines.Sensor, now: Long = System.currentTimeMillis()): List<Float> {
        val calendar = Calendar.getInstance().apply { timeInMillis = now }
        val bucketCount: Int
        val bucketMillis: Long
        when (timeHorizon) {
            GraphDefines.H48_HORIZON -> {
                bucketCount = if (sensor == GraphDefines.Sensor.RADON) 24 else 48
                bucketMillis = HOUR * (if (sensor == GraphDefines.Sensor.RADON) 2 else 1)
            }
            GraphDefines.WEEKLY_HORIZON -> {
                bucketMillis = HOUR * 7
                bucketCount = 24 + (calendar.get(Calendar.HOUR_OF_DAY) / 7f).toInt()
            }
            GraphDefines.MONTHLY_HORIZON -> {
                bucketMillis = HOUR * 28
                bucketCount = 24 + (calendar.get(Calendar.DAY_OF_WEEK) * 24 / 28f).toInt()
            }
            GraphDefines.YEARLY_HORIZON -> {
                bucketMillis = HOUR * 365
                bucketCount = Math.round(24 + calendar.get(Calendar.DAY_OF_MONTH) * 24 / 365f)
            }
            else -> return emptyList()
        }
        val firstBucketStart = now - bucketMillis * bucketCount + 1
        return (0 until bucketCount).map { i ->
            val from = firstBucketStart + i * bucketMillis
            val values = getValueList(from, from + bucketMillis - 1, sensor)?.values
            if (values.isNullOrEmpty()) -1f else values.sum() / values.size
        }
    }

    companion object {
        private const val HOUR = 3_600_000L
    }
}
