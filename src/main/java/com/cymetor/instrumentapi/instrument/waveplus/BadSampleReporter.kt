package com.cymetor.instrumentapi.instrument.waveplus

import com.cymetor.instrumentapi.instrumentops.getsensorvalues.BtSample

/** Told of the samples dropped for a timestamp outside validRange. */
interface BadSampleReporter {
    fun report(badSamples: List<BtSample>, validRange: LongRange)
}
