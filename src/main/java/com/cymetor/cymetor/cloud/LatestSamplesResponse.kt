/*
 * Immutable response shape for one segment's latest samples, with room, location, coordinates,
 * sensor data and paging fields.
 */
package com.cymetor.cymetor.cloud

import java.util.Date

/**
 * lastRecord and nextPageStart may be null, and idsForOffsets, offsets and sensors may be null
 * rather than empty, so callers must check before reading them.
 */
data class LatestSamplesResponse(val segmentId: String,
                                 val room: String,
                                 val location: String,
                                 val lat: Double,
                                 val lng: Double,
                                 val lastRecord: Date?,
                                 val segmentStart: Date,
                                 val nextPageStart: Date?,
                                 val moreDataAvailable: Boolean,
                                 val idsForOffsets: List<List<String>>?,
                                 val offsets: List<List<Long>>?,
                                 val sensors: List<SampleData>?)
