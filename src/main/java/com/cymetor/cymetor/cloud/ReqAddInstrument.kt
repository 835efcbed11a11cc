/*
 * Payload for adding an instrument by its MAC; the location may be null.
 */
package com.cymetor.cymetor.cloud

data class ReqAddInstrument(
    val client: String,
    val submitted: String,
    val segment: SegmentInfo,
    val location: LocationInfo?,
    val mac: String
)
