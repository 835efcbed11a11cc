/*
 * Carries the email, name and password submitted to register an account.
 */
package com.cymetor.cymetor.cloud

data class RegisterReq(
    val email: String,
    val name: String,
    val password: String
)
