/*
 * Groups three token strings with a Long expiresIn value.
 */
package com.cymetor.cymetor.cloud

data class ResRefreshToken(
        val refreshToken: String,
        val idToken: String,
        val accessToken: String,
        val expiresIn: Long
)
