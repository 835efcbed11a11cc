/*
 * Location payload whose latitude and longitude may be null; other fields required.
 */
package com.cymetor.cymetor.cloud

import java.util.Date

data class ReqLocation(
    val id: String,
    val lat: Double?,
    val lng: Double?,
    val locationName: String,
    val roomName: String,
    val client: String,
    val locationChanged: Date
)
