package com.cymetor.core.entities.instrument

import java.util.Date

/**
 * Class containing meta data (auxiliary data) for a sample.
 */
class SampleMetaData (
    val sampleId: String,
    val timestamp: Date
) {

    /** The time stamp for the record base time. */
    var basetime: Date? = null

    /** The time stamp when the data was uploaded to the cloud */
    var cloudUploadTimestamp: Date? = null

    /** The time stamp when the data was synced with the mobile device. */
    var bleSyncTimestamp: Date? = null

    /** The software version of the communication controller (CC) firmware. */
    var ccFwVersion: String? = null

    /** The software version of the measurement system processor (MSP) firmware. */
    var mspFwVersion: String? = null

    /** Changes of the cycle time. */
    var cycle: Int = 0

    /** last record counter in the previous cycle. */
    var recordCounter: Int = 0

    /** last battery charged. A negative value (if available) indicates a discharge of the battery.*/
    var batteryCharged: Int? = null

    /** The battery voltage. */
    var batteryVoltage: Int? = null

    var appState: String? = null
    var verbose: String? = null

    /**
     * These flags start false and stay so until set; false does not mean the value was read.
     */
    var bleConnected: Boolean = false
    var accelEvent: Boolean = false
    var proximityEvent: Boolean = false
    var error: Boolean = false
    /**
     * Default 0f is also a valid reading, so an unset orientation cannot be told apart from a real
     * one.
     */
    var accelOrientaion: Float = 0f

    /**
     * Left empty so extension functions can be declared on SampleMetaData's companion.
     */
    companion object
}
