/*
 * Pairs an email with a password for a login request.
 */
package com.cymetor.cymetor.cloud

data class LoginReq(
    val email: String,
    val password: String
)
