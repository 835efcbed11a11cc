package com.cymetor.cymetor.repository

import com.cymetor.cymetor.models.ApiAppError
import com.cymetor.cymetor.models.MeasurementUnit
import com.cymetor.core.entities.Region
import io.intercom.android.sdk.Intercom
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserRepositoryImplTest {
    private lateinit var rig: CloudRig
    /**
     * A getter because the rig is only built in setUp.
     */
    private val users get() = rig.users

    @Before
    fun setUp() {
        rig = CloudRig()
    }

    @After
    fun tearDown() = rig.stop()

    /**
     * The cast throws if appError is missing or is not an ApiAppError, which fails the test.
     */
    private fun errorCode(response: com.cymetor.cymetor.models.Response<*>) = (response.appError as ApiAppError).errorCode

    @Test
    fun registerConfirmAndLogIn() = rig.onMain {
        assertTrue(users.register("ann@example.com", "Ann", "secret-123").data!!)
        assertTrue(users.confirm("ann@example.com", rig.code("Confirmation", "ann@example.com")).data!!)

        assertTrue(users.login("ann@example.com", "secret-123").data!!)

        // Login must mark the session authenticated, store an access token, schedule sync through
        // the rig's fake scheduler, store the user and set the support client's email.
        assertTrue(rig.credentials.isAuthenticated().value!!)
        assertNotNull(rig.credentials.getAccessToken())
        assertTrue(rig.scheduler.scheduled)
        assertEquals("Ann", users.getCurrentUser()!!.name)
        assertEquals("ann@example.com", Intercom.client().email)
    }

    @Test
    fun resendSendsANewCodeThatConfirms() = rig.onMain {
        users.register("ann@example.com", "Ann", "secret-123")

        assertTrue(users.resendRegistrationConfirmation("ann@example.com").data!!)

        // Register and resend each log a code, so there are 2 lines; rig.code takes the last one,
        // and the newer code is the one that confirms.
        assertEquals(2, rig.serverLog.count { it.startsWith("Confirmation code for ann@example.com") })
        assertTrue(users.confirm("ann@example.com", rig.code("Confirmation", "ann@example.com")).data!!)
    }

    @Test
    fun forgotPasswordAndResetWithTheCode() = rig.onMain {
        val email = rig.loggedIn()
        assertTrue(users.forgetPassword(email).data!!)

        assertTrue(users.resetPassword(email, "new-secret-1", rig.code("Password reset", email)).data!!)

        // After the reset, the old password gives the same error as a wrong one.
        assertEquals(ApiAppError.Companion.Login.INVALID_EMAIL_OR_PASSWORD, errorCode(users.login(email, "secret-123")))
        assertTrue(users.login(email, "new-secret-1").data!!)
    }

    @Test
    fun changedUnitsAreKeptInTheCloudAndLocally() = rig.onMain {
        rig.loggedIn()
        // A new account starts with METRIC units.
        assertEquals(MeasurementUnit.METRIC, users.getMeasurementUnits())

        assertTrue(users.changeMeasurementUnit(MeasurementUnit.US).data!!)

        assertEquals(MeasurementUnit.US, users.getMeasurementUnits())
        // The cloud keeps the change as the string "US".
        assertEquals("US", rig.api.me().body()!!.preferences.measurementUnits)
    }

    @Test
    fun regionIsSetAndRead() = rig.onMain {
        rig.loggedIn()
        // A new account has no region, which comes back as UNDEFINED.
        assertEquals(Region.UNDEFINED, users.getRegion().data)

        assertTrue(users.setRegion(Region.EUROPE).data!!)

        assertEquals(Region.EUROPE, users.getCurrentUser()!!.region)
        assertEquals(Region.EUROPE, users.getRegion().data)
    }

    @Test
    fun logOutClearsTheSessionButKeepsOtherDevicesIn() = rig.onMain {
        rig.loggedIn()
        // Kept before logout, since logout clears it from the credentials.
        val refreshToken = rig.credentials.getRefreshToken()

        assertTrue(users.logout(false).data!!)

        assertFalse(rig.credentials.isAuthenticated().value!!)
        assertNull(rig.credentials.getRefreshToken())
        assertNull(users.getCurrentUser())
        // Logout also clears the support client's user id.
        assertNull(Intercom.client().userId)
        // the session of another device (the same refresh token) still works
        assertTrue(rig.api.refreshAccessToken(com.cymetor.cymetor.cloud.RefreshTokenReq(refreshToken!!)).isSuccessful)
    }

    @Test
    fun logOutOfAllDevicesEndsEverySession() = rig.onMain {
        rig.loggedIn()
        val refreshToken = rig.credentials.getRefreshToken()!!

        assertTrue(users.logout(true).data!!)

        assertFalse(rig.credentials.isAuthenticated().value!!)
        assertNull(users.getCurrentUser())
        // After a global logout, the server rejects the old refresh token with 401.
        assertEquals(401, rig.api.refreshAccessToken(com.cymetor.cymetor.cloud.RefreshTokenReq(refreshToken)).code())
    }

    @Test
    fun diagnosticsLogIsUploaded() = rig.onMain {
        rig.loggedIn()

        // A null appError means the upload succeeded.
        assertTrue(users.uploadDiagnosticsLog().appError == null)

        // The server logs each log file it receives with the sender's address.
        assertTrue(rig.serverLog.any { it.startsWith("Log received from ann@example.com") })
    }

    // Error paths the screens map to their messages

    @Test
    fun logInErrors() = rig.onMain {
        users.register("ann@example.com", "Ann", "secret-123")
        // Login before confirmation gives USER_NOT_CONFIRMED, not a password error.
        assertEquals(ApiAppError.Companion.Login.USER_NOT_CONFIRMED, errorCode(users.login("ann@example.com", "secret-123")))
        users.confirm("ann@example.com", rig.code("Confirmation", "ann@example.com"))

        assertEquals(ApiAppError.Companion.Login.INVALID_EMAIL_OR_PASSWORD, errorCode(users.login("ann@example.com", "wrong-pass")))
        // An unknown address gives the same code as a wrong password.
        assertEquals(ApiAppError.Companion.Login.INVALID_EMAIL_OR_PASSWORD, errorCode(users.login("bob@example.com", "secret-123")))
        // None of the failed logins leaves a session behind.
        assertFalse(rig.credentials.isAuthenticated().value!!)
    }

    @Test
    fun accountErrors() = rig.onMain {
        users.register("ann@example.com", "Ann", "secret-123")
        assertEquals(ApiAppError.Companion.Register.USERNAME_EXISTS, errorCode(users.register("ann@example.com", "Ann", "secret-123")))
        // A malformed code for an existing user gives INCORRECT_CODE_SUBMITTED, while an unknown
        // user gives USER_NOT_FOUND.
        assertEquals(ApiAppError.Companion.ConfirmAccount.INCORRECT_CODE_SUBMITTED, errorCode(users.confirm("ann@example.com", "000000x")))
        assertEquals(ApiAppError.Companion.ConfirmAccount.USER_NOT_FOUND, errorCode(users.confirm("bob@example.com", "123456")))
        // A password reset is refused until the account is confirmed.
        assertEquals(ApiAppError.Companion.ForgotPassword.USER_NOT_CONFIRMED, errorCode(users.forgetPassword("ann@example.com")))
        assertEquals(ApiAppError.Companion.ResendConfCode.USER_NOT_FOUND, errorCode(users.resendRegistrationConfirmation("bob@example.com")))

        users.confirm("ann@example.com", rig.code("Confirmation", "ann@example.com"))
        // Once the account is confirmed, both confirm and resend report ALREADY_CONFIRMED.
        assertEquals(ApiAppError.Companion.ConfirmAccount.ALREADY_CONFIRMED, errorCode(users.confirm("ann@example.com", "123456")))
        assertEquals(ApiAppError.Companion.ResendConfCode.ALREADY_CONFIRMED, errorCode(users.resendRegistrationConfirmation("ann@example.com")))
        assertEquals(ApiAppError.Companion.ForgotPassword.USER_NOT_FOUND, errorCode(users.forgetPassword("bob@example.com")))
        users.forgetPassword("ann@example.com")
        // A wrong reset code gives INCORRECT_CODE.
        assertEquals(ApiAppError.Companion.ConfirmForgotPassword.INCORRECT_CODE, errorCode(users.resetPassword("ann@example.com", "new-secret-1", "000000x")))
    }

    @Test
    fun withoutNetworkEveryCallReportsTheNetworkError() = rig.onMain {
        rig.loggedIn()
        rig.stop()

        assertEquals(ApiAppError.NETWORK_ERROR, errorCode(users.login("ann@example.com", "secret-123")))
        assertEquals(ApiAppError.NETWORK_ERROR, errorCode(users.register("bob@example.com", "Bob", "secret-123")))
        assertEquals(ApiAppError.NETWORK_ERROR, errorCode(users.changeMeasurementUnit(MeasurementUnit.US)))
        // The global logout fails as well, so the local session must not be cleared.
        assertEquals(ApiAppError.NETWORK_ERROR, errorCode(users.logout(true)))
        // no session is lost: a global log out that failed leaves the user logged in
        assertTrue(rig.credentials.isAuthenticated().value!!)
        assertNotNull(users.getCurrentUser())
        // Without the network, refreshUser returns null, while the stored user stays.
        assertNull(users.refreshUser())
    }
}
