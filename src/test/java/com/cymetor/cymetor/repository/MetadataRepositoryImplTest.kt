/*
 * Checks MetadataRepositoryImpl.getOldestSupportedAppVersion against CloudRig's server: it reads
 * the version with no one logged in and parses it as a Semver. It returns null both for a value
 * Semver cannot parse and when the server is stopped.
 */
package com.cymetor.cymetor.repository

import com.vdurmont.semver4j.Semver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MetadataRepositoryImplTest {
    private lateinit var rig: CloudRig

    @Before
    fun setUp() {
        rig = CloudRig()
    }

    @After
    fun tearDown() = rig.stop()

    @Test
    fun readsTheOldestSupportedVersionWithoutASession() = rig.onMain {
        // No login comes first, so the call has to work without a session.
        rig.server.oldestSupportedAndroidAppVersion = "3.7.0"

        assertEquals(Semver("3.7.0"), MetadataRepositoryImpl(rig.api).getOldestSupportedAppVersion())
    }

    @Test
    fun anUnreadableVersionOrNoNetworkGivesNone() = rig.onMain {
        rig.server.oldestSupportedAndroidAppVersion = "three"
        // Semver cannot parse "three", so the repository returns null rather than throwing.
        assertNull(MetadataRepositoryImpl(rig.api).getOldestSupportedAppVersion())

        // Stopping the server makes the next call fail to connect, which must also give null.
        rig.stop()
        assertNull(MetadataRepositoryImpl(rig.api).getOldestSupportedAppVersion())
    }
}
