/*
 * Describes one location by id, name and creation value, with coordinates that may be null.
 */
package com.cymetor.cymetor.cloud

data class LocationInfo(
    val id: String,
    val created: String,
    val lat: Double?,
    val lng: Double?,
    val name: String,
    val isLocationUserDefined: Boolean = false,
    val userDefinedLocationOffset: Int = 12,
    val locationAccuracy: Int = 8
)
