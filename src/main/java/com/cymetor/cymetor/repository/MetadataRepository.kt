package com.cymetor.cymetor.repository

import com.vdurmont.semver4j.Semver

/**
 * Facts about the app that the cloud decides, such as the oldest app version it still serves.
 */
interface MetadataRepository {
    suspend fun getOldestSupportedAppVersion(): Semver?
}
