/*
 * Single-field data class holding a non-null email string.
 */
package com.cymetor.cymetor.cloud

data class ResendRegEmailReq(
	val email: String
)
