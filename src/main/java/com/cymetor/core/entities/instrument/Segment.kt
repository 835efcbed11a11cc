package com.cymetor.core.entities.instrument

import java.util.Date

abstract class Segment(
    val segmentId: String,
    val startDate: Date
) {

    /**
     * startDate is taken as epoch milliseconds and wrapped in a Date.
     */
    constructor(segmentId: String, startDate: Long) : this (segmentId, Date(startDate))

    /**
     * Empty until assigned; empty is not checked anywhere in this class.
     */
    var uuid: String = ""

    /**
     * Samples that are to be written to the instrument.
     */
    var sampleToWrite = ArrayList<SampleHolder>()

    /** The end date of a segment is the time when the segment is removed from the sensor device.*/
    var endDate: Date? = null

    var createdAt: Int = 0
    var modifiedAt: Int = 0
    var syncedAt: Date? = null
    var src: Int = 0

    /** Cymetor quality indicator for the sensor record. */
    var airQuality = 0L

    /** Location of the sensor in the corresponding measuring period. */
    var location: String? = null

    /** Room description for the sensor in the corresponding measuring period. */
    var room: String? = null

    /** Radon limit level. */
    var radonLimitHighLevel = 0

    /** Radon level considered to be over health limits. */
    var radonLimitWarningLevel = 0

    /** The amount of days with a limit value for this sensor. */
    var radonLimitDays = 0

    /**
     * Default 0.0 is also a real coordinate, so an unset position reads as 0, 0.
     */
    var latitude: Double = 0.0
    var longitude: Double = 0.0

    var readyData: ReadyData? = null

    /**
     * Subclasses supply how samples are stored and counted.
     */
    abstract fun latestSampleDate(): Date?
    abstract fun latestSample(): SampleHolder?

    abstract fun sampleCount(): Int

    /**
     * Left empty so extension functions can be declared on this companion.
     */
    companion object
}
