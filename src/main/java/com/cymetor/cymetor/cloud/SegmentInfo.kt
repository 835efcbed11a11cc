/*
 * Holds one segment's id, its start time as text, its name and an optional location id.
 */
package com.cymetor.cymetor.cloud

data class SegmentInfo(
    val id: String,
    val started: String,
    val name: String,
    val locationId: String?
)
