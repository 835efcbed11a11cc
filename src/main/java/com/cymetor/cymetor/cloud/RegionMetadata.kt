/*
 * Wraps the core Region entity in the rfRegion field.
 */
package com.cymetor.cymetor.cloud

import com.cymetor.core.entities.Region

data class RegionMetadata(
    val rfRegion: Region
)
