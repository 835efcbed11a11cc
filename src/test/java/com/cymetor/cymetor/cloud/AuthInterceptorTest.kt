/*
 * Tests the cloud client's token handling against the rig's server: refresh ahead of expiry,
 * refresh and retry after a 401, one refresh attempt when the server refuses it, and clearing a
 * revoked session. Each test gets a new CloudRig, whose clock (now), credentials store and server
 * log the assertions read.
 */
package com.cymetor.cymetor.cloud

import com.cymetor.cymetor.repository.CloudRig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AuthInterceptorTest {
    private lateinit var rig: CloudRig

    @Before
    fun setUp() {
        rig = CloudRig()
    }

    @After
    fun tearDown() = rig.stop()

    /**
     * Counts the refresh requests the server logged, so a test can prove exactly how many
     * refreshes the client made.
     */
    private fun refreshes() = rig.serverLog.count { it.startsWith("POST /v1/refresh") }

    @Test
    fun refreshesTheTokensWhenTheyAreAboutToExpire() = rig.onMain {
        rig.loggedIn()
        val before = rig.credentials.getAccessToken()
        // Sets the rig's clock to 30 s before the stored expiry, near enough that the next call
        // refreshes first.
        rig.now = rig.credentials.getTokenExpiryMs()!! - 30_000

        assertNotNull(rig.users.refreshUser())

        assertEquals(1, refreshes())
        assertNotEquals(before, rig.credentials.getAccessToken())
        // The new expiry is one hour (3_600_000 ms) past the rig's clock.
        assertEquals(rig.now + 3_600_000, rig.credentials.getTokenExpiryMs())
    }

    @Test
    fun refreshesAndRetriesAfterA401() = rig.onMain {
        val email = rig.loggedIn()
        val before = rig.credentials.getAccessToken()
        rig.server.expireAccessTokens(email)

        assertNotNull(rig.users.refreshUser())

        assertEquals(1, refreshes())
        assertNotEquals(before, rig.credentials.getAccessToken())
    }

    @Test
    fun aFailedRefreshIsNotTriedAgainWithTheOldTokens() = rig.onMain {
        val email = rig.loggedIn()
        rig.api.logout(LogoutReq(email))
        rig.now = rig.credentials.getTokenExpiryMs()!! - 30_000

        assertNull(rig.users.refreshUser())

        // The logout revoked the tokens, so the one refresh fails and is not repeated.
        assertEquals(1, refreshes())
    }

    @Test
    fun aRevokedSessionIsCleared() {
        rig.onMain {
            val email = rig.loggedIn()
            rig.api.logout(LogoutReq(email))

            assertNull(rig.users.refreshUser())
            assertNull(rig.credentials.getRefreshToken())
        }

        // Read once onMain has returned, after the revoked session was cleared.
        assertFalse(rig.credentials.isAuthenticated().value!!)
    }
}
