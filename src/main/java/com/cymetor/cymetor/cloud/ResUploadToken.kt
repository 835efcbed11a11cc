/*
 * Immutable pair of a url string and its expires Date.
 */
package com.cymetor.cymetor.cloud

import java.util.Date

data class ResUploadToken(
    val url: String,
    val expires: Date
)
