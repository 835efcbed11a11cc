/*
 * Pairs a token with a platform name, which is "FCM" unless another is given.
 */
package com.cymetor.cymetor.cloud

data class TokenReq(
        val token : String,
        val platform : String = "FCM"
)
