/*
 * Wraps a single email string as the logout request payload.
 */
package com.cymetor.cymetor.cloud

data class LogoutReq(val email: String)
