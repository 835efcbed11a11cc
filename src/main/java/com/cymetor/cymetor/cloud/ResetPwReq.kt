/*
 * Groups an email, a password and a confirmation code into one immutable value.
 */
package com.cymetor.cymetor.cloud

data class ResetPwReq (
    val email: String,
    val password: String,
    val confirmationCode: String
)
