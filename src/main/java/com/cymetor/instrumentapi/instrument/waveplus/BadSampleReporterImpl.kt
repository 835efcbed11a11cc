/*
 * Reports samples whose timestamps fell outside an accepted range. It writes one error log per
 * sample, then passes a single IllegalStateException for the whole batch to Reporting.
 */
package com.cymetor.instrumentapi.instrument.waveplus

import com.cymetor.instrumentapi.instrumentops.getsensorvalues.BtSample
import com.cymetor.reporting.Reporting
import com.cymetor.utilities.Log
import java.util.Date
import kotlin.ranges.LongRange

class BadSampleReporterImpl : BadSampleReporter {
    override fun report(badSamples: List<BtSample>, validRange: LongRange) {
        badSamples.forEach {
            Log.e(
                BadSampleReporter::class.java.simpleName,
                "Detected sample with invalid timestamp. Dropping the result. Timestamp: ${it.timestamp}." +
                        " Lower bound: ${Date(validRange.first)}." +
                        " Upper bound: ${Date(validRange.last)}."
            )
        }
        // This is sent once per call whatever the list size, so an empty list would still produce
        // a report with a count of 0. Both printed bounds are the inclusive ends of the range.
        Reporting.log(
            IllegalStateException(
                "Detected timestamp(s) outside the valid range. Dropping ${badSamples.size} samples." +
                        " Lower bound: ${Date(validRange.first)}." +
                        " Upper bound: ${Date(validRange.last)}."
            )
        )
    }
}
