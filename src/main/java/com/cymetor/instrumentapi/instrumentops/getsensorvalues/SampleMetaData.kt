/*
 * Describes one sample's context: ids, timestamps, connection and motion flags, firmware versions
 * and battery readings. Only `sampleId` and `timestamp` are required, and when they are not set,
 * counters default to -1 and nullable fields to null.
 */
package com.cymetor.instrumentapi.instrumentops.getsensorvalues

import java.util.Date

data class SampleMetaData(
    val sampleId: String,
    val timestamp: Date,
    val basetime: Date? = null,
    val cloudUploadTimestamp: Date? = null,
    val bleConnected: Boolean = false,
    val proximityEvent: Boolean = false,
    val accelEvent: Boolean = false,
    val accelOrientaion: Float = 0f,
    val error: Boolean = false,
    val cycle: Int = -1,
    val recordCounter: Int = -1,
    val ccFwVersion: String? = null,
    val mspFwVersion: String? = null,
    val sub1FwVersion: String? = null,
    val batteryCharged: Int? = null,
    val batteryVoltage: Int? = null,
    val verbose: String? = null
)
