package com.cymetor.cymetor.usecase

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import androidx.viewpager.widget.ViewPager
import com.cymetor.cymetor.R
import com.cymetor.cymetor.usecase.login.LoginActivity
import com.cymetor.cymetor.usecase.onboarding.OnboardingContainerActivity
import com.cymetor.cymetor.usecase.onboarding.UpdateAppActivity
import com.cymetor.cymetor.usecase.selectinstrument.SelectInstrumentActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The launcher: intro pages for a new user, log in for one who has seen them, the device list for
 * one who is signed in, and the update screen when the cloud no longer supports this version.
 */
@RunWith(RobolectricTestRunner::class)
class StartJobsTest {
    private lateinit var rig: StartRig

    @Before
    fun setUp() {
        rig = StartRig()
    }

    @After
    fun tearDown() = rig.stop()

    @Test
    fun introPagesThenGetStartedLeadsToLogIn() {
        val launcher = rig.launch(OnboardingContainerActivity::class.java).get()
        val pager = launcher.findViewById<ViewPager>(R.id.onboardingPager)
        // The intro has seven pages, numbered 0 to 6.
        assertEquals(7, pager.adapter!!.count)

        rig.click(launcher.findViewById<ImageButton>(R.id.btn_arrow))
        assertEquals(1, pager.currentItem)
        // Skip jumps straight to the last page: count 7 minus 1 gives 6.
        rig.click(launcher.findViewById<Button>(R.id.btn_skip))
        assertEquals(6, pager.currentItem)
        // An extra idle lets work posted by the page change run before the get-started button is
        // clicked.
        rig.idle()

        rig.click(launcher.findViewById<Button>(R.id.btn_getstarted))
        assertNotNull(rig.started(LoginActivity::class.java))
        assertTrue(launcher.isFinishing)
        // Finishing the intro must save the flag that the next test sets by hand.
        assertTrue(rig.app.getSharedPreferences("LOCAL_APP_HISTORY", Context.MODE_PRIVATE)
            .getBoolean("HAS_SEEN_INTRO_SEQUENCE", false))
    }

    @Test
    fun userWhoHasSeenTheIntroGoesToLogIn() {
        // commit() writes synchronously, so the flag is in place before the launcher reads it.
        rig.app.getSharedPreferences("LOCAL_APP_HISTORY", Context.MODE_PRIVATE).edit()
            .putBoolean("HAS_SEEN_INTRO_SEQUENCE", true).commit()

        rig.launch(OnboardingContainerActivity::class.java)

        assertNotNull(rig.started(LoginActivity::class.java))
    }

    @Test
    fun forcedUpdateWhenTheServerNoLongerSupportsThisVersion() {
        // This test expects 3.7.0 to be newer than the app's own version.
        rig.server.oldestSupportedAndroidAppVersion = "3.7.0"

        rig.launch(OnboardingContainerActivity::class.java)

        rig.waitFor("the update screen") { rig.started(UpdateAppActivity::class.java) != null }
    }

    @Test
    fun noUpdateWhenThisVersionIsStillSupported() {
        rig.server.oldestSupportedAndroidAppVersion = "3.6.1"

        rig.launch(OnboardingContainerActivity::class.java)
        // Waits until the server has logged the version request, so the null check below runs
        // after the app has asked, not before the check has even started.
        rig.waitFor("the version check") { rig.serverLog.any { it.contains("oldest-supported-app-version") } }

        assertNull(rig.started(UpdateAppActivity::class.java))
    }

    @Test
    fun signedInUserLandsOnTheDeviceList() {
        // The account is created through the cloud client, but login goes through the real screen.
        // logIn clears the recorded intents, so the checks below only see what the launcher
        // starts.
        rig.signUp("ann@example.com", "secret-123")
        rig.logIn("ann@example.com", "secret-123")

        rig.launch(OnboardingContainerActivity::class.java)

        rig.waitFor("the device list") { rig.started(SelectInstrumentActivity::class.java) != null }
        // The list is launched with the very intent the launcher started, so any extras it carries
        // reach the screen. No devices are paired, so the list must show its empty view.
        val list = rig.launch(SelectInstrumentActivity::class.java, rig.started(SelectInstrumentActivity::class.java)!!).get()
        rig.waitFor("the empty list") { list.findViewById<View>(R.id.select_instrument_empty).visibility == View.VISIBLE }
    }
}
