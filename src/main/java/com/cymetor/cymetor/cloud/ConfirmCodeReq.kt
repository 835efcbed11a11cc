package com.cymetor.cymetor.cloud

/**
 * Request body for CymetorApi.confirm.
 */
data class ConfirmCodeReq(val email: String, val confirmationCode: String)
