/*
 * Fetches the oldest supported Android app version from the cloud API and parses it into a Semver.
 * Inside the success branch, a missing field or a string Semver rejects yields null.
 */
package com.cymetor.cymetor.repository

import com.cymetor.cymetor.cloud.CymetorApi
import com.cymetor.cymetor.utils.ifSuccess
import com.cymetor.cymetor.utils.tryNetworkIO
import com.cymetor.reporting.Reporting
import com.vdurmont.semver4j.Semver
import com.vdurmont.semver4j.SemverException

class MetadataRepositoryImpl(
    private val cymetorApi: CymetorApi
) : MetadataRepository {
    override suspend fun getOldestSupportedAppVersion(): Semver? {
        val response = tryNetworkIO { cymetorApi.oldestSupportedAppVersion() }

        val semver = response.ifSuccess { versionInfo ->
            try {
                val oldestSupportedAppVersion = versionInfo?.oldestSupportedAndroidAppVersion

                oldestSupportedAppVersion?.let { Semver(it) }
            } catch (e: SemverException) {
                Reporting.log(e)
                null
            }
        }

        return semver.data
    }
}
