/*
 * Holds the id, access and refresh tokens plus their expiry value.
 */
package com.cymetor.cymetor.cloud

data class LoginResponse(val idToken: String, val accessToken: String, val refreshToken: String, val expiresIn: Int)
