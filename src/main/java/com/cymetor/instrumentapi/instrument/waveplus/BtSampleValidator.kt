/*
 * Splits samples by whether their timestamp lies between fromDate and the current time, with both
 * ends included. It reports the rejected samples and returns the rest in input order.
 */
package com.cymetor.instrumentapi.instrument.waveplus

import com.cymetor.instrumentapi.instrumentops.getsensorvalues.BtSample
import java.util.ArrayList
import java.util.Date
import kotlin.ranges.LongRange

class BtSampleValidator(private val reporter: BadSampleReporter) {
    fun filterOutAndReportBadSamples(fromDate: Date, sensorData: ArrayList<BtSample>): List<BtSample> {
        val now = Date()
        val validSamples = mutableListOf<BtSample>()
        val invalidSamples = mutableListOf<BtSample>()
        // If fromDate is later than now, the range is empty and every sample is rejected.
        val validTimestampRange = LongRange(fromDate.time, now.time)

        for (sample in sensorData) {
            if (validTimestampRange.contains(sample.timestamp.time)) {
                validSamples.add(sample)
            } else {
                invalidSamples.add(sample)
            }
        }

        if (invalidSamples.isNotEmpty()) {
            reporter.report(invalidSamples, validTimestampRange)
        }

        return validSamples
    }
}
