/*
 * Named log entry that pairs a name with its text contents.
 */
package com.cymetor.cymetor.cloud

data class ReqLog(
    val name: String,
    val contents: String
)
