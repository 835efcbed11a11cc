/*
 * Data class carrying only the non-null id string.
 */
package com.cymetor.cymetor.cloud

data class ResPutSegmentResponse(
        val id: String
)
