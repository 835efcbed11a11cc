/*
 * Payload for checking a MAC's availability, with an optional, nullable check code.
 */
package com.cymetor.cymetor.cloud

data class ReqCheckAvailability(
    val mac: String,
    val checkCode: String?
)
