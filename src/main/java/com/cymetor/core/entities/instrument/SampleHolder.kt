package com.cymetor.core.entities.instrument

import java.util.Date

/** A container of sensor samples taken at one timestamp. */
class SampleHolder(
    val sampleId: String,
    val timestamp: Date
) {
    var src = 0
    var createdAt = 0
    var modifiedAt = 0
    var syncedAt: Date? = null
    var meta: SampleMetaData? = null
    /**
     * This starts as an empty mutable list, and Sample entries are appended after construction.
     */
    var values = arrayListOf<Sample>()

    companion object
}
