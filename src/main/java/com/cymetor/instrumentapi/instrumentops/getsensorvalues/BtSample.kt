/*
 * Holds one sensor sample: its time, its metadata and its list of readings.
 */
package com.cymetor.instrumentapi.instrumentops.getsensorvalues

import java.util.Date

data class BtSample(
    val timestamp: Date,
    val metaData: SampleMetaData,
    val values: List<SensorRecord>
)
