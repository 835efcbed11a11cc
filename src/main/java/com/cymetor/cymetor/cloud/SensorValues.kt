/*
 * Carries one sensor reading by type, with an optional value and optional preferred and provided
 * units.
 */
package com.cymetor.cymetor.cloud

data class SensorValues(
    val type: String,
    val value: Float?,
    val preferredUnit: String?,
    val providedUnit: String?
)
