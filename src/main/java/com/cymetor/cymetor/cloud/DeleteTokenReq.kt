/*
 * Immutable single-field request value holding a token string, compared by value.
 */
package com.cymetor.cymetor.cloud

data class DeleteTokenReq(val token: String)
