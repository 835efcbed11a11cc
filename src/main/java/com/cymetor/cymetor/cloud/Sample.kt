/*
 * Holds one sample record as an immutable data class with generated equality, copy and component
 * functions, and no logic of its own.
 */
package com.cymetor.cymetor.cloud

import java.math.BigInteger

/**
 * Nullable properties may be left null, but the eight non-null ones must be supplied; both
 * identifiers use BigInteger, so values past the Long range still fit.
 */
data class Sample(
    val sampleId: BigInteger,
    val id: BigInteger,
    val record: Int,
    val cycle: Int,
    val accel: Int,
    val accelEvent: Boolean?,
    val appVersion: String,
    val humidity: Float?,
    val light: Int?,
    val radonShortTermAvg: Int?,
    val radonInstant: Int?,
    val radonLongTermAvg: Int?,
    val temp: Float?,
    val co2: Float?,
    val voc: Float?,
    val pressure: Float?,
    val sampleTransferred: String?,
    val sampleRecorded: String,
    val submitted: String,
    val waveCcFwVersion: String?,
    val waveMspFwVersion: String?,
    val waveSub1FwVersion: String?,
    val bleConnected: Boolean?,
    val battCharge: Int?,
    val battVoltage: Int?,
    val relayDevice: String?,
    val relayDeviceOS: String?,
    val errorFlag: Boolean?,
    val appState: String?,
    val handWaves: Int?,
    val debug: String?
)
