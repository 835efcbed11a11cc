/*
 * Wraps a refresh token string as a token refresh request body.
 */
package com.cymetor.cymetor.cloud

data class RefreshTokenReq(val refreshToken: String)
