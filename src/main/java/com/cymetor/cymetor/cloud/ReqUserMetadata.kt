/*
 * Data class whose four fields all default to null, so callers can set any subset and leave the
 * rest null.
 */
package com.cymetor.cymetor.cloud

import com.cymetor.core.entities.Region

data class ReqUserMetadata(
        val measurementUnits: String? = null,
        val language: String? = null,
        val rfRegion: Region? = null,
        val timeZone: String? = null
)
