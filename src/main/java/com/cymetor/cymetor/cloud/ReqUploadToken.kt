/*
 * Single-field data class holding the appId string value.
 */
package com.cymetor.cymetor.cloud

data class ReqUploadToken(val appId: String)
