package com.cymetor.cymetor.models.data

/**
 * A DTO mirroring [com.cymetor.cymetor.models.data.RecordData].
 */
data class RecordDataDto(
    val id: String,
    val recordedTimeMs: Long? = null,
    var syncedTimeMs: Long? = null,
    val transferredTimeMs: Long? = null,
    val humidity: Float? = null,
    val light: Int? = null,
    val radonShortTermAvg: Int? = null,
    val radonLongTermAvg: Int? = null,
    val temp: Float? = null,
    val co2: Float? = null,
    val voc: Float? = null,
    val pressure: Float? = null,
    val handWaves: Int? = null,
    val proximityEvent: Boolean? = null,
    val accelEvent: Boolean? = null,
    val accelOrientaion: Float? = null,
    val error: Boolean? = null,
    val cycle: Int? = null,
    val recordCounter: Int? = null,
    val ccFwVersion: String? = null,
    val mspFwVersion: String? = null,
    val sub1FwVersion: String? = null,
    val appState: Int? = null,
    val batteryCharged: Int? = null,
    val batteryVoltage: Int? = null,
    val debugInfo: String? = null
)
