/*
 * Immutable data class pairing a segment id and client with a start Date and ReqLocation.
 */
package com.cymetor.cymetor.cloud

import java.util.Date

data class ReqPutSegment(
        val id: String,
        val client: String,
        val started: Date,
        val location: ReqLocation
)
