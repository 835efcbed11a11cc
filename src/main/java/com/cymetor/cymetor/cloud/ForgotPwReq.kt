/*
 * Immutable single-field request value holding one email string, compared by value.
 */
package com.cymetor.cymetor.cloud

data class ForgotPwReq(val email: String)
