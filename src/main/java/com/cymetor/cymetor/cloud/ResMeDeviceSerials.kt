/*
 * Immutable data class holding a list of serial number strings.
 */
package com.cymetor.cymetor.cloud

data class ResMeDeviceSerials(
        val serialNumbers: List<String>
)
