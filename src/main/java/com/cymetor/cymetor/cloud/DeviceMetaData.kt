/*
 * Immutable device record gathering location, room, coordinates, battery and signal state, and
 * current sensor readings for one serial number.
 */
package com.cymetor.cymetor.cloud

import java.util.Date

/**
 * Many fields are nullable and may be absent; signalQuality falls back to NO_SIGNAL when a caller
 * omits it, while segmentStart and currentSensorValues must always be given.
 */
data class DeviceMetaData(val serialNumber: String,
                          val locationId: String,
                          val locationName: String,
                          val roomName: String,
                          val type: String,
                          val lat: Double,
                          val lng: Double,
                          val displayName: String?,
                          val isLowBattery: Boolean?,
                          val batteryPercentage: Int?,
                          val latestSample: Date?,
                          val relayDevice: RelayDevice?,
                          val signalQuality: SignalQuality = SignalQuality.NO_SIGNAL,
                          val segmentStart: Date,
                          val segmentBaseTime: String?,
                          val status: String?,
                          val currentSensorValues: List<SensorValues>)
