package com.cymetor.cymetor.usecase

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cymetor.aircurtain.sim.SimulatedInstrument
import com.cymetor.aircurtain.sim.SimulatedInstrument.Model
import com.cymetor.cymetor.R
import com.cymetor.cymetor.activities.about.AboutCymetorFragment
import com.cymetor.cymetor.activities.about.AboutMenuActivity
import com.cymetor.cymetor.activities.about.AboutMenuFragment
import com.cymetor.cymetor.usecase.devicemenu.DevicesActivity
import com.cymetor.cymetor.usecase.devicemenu.MyDevicesActivity
import com.cymetor.cymetor.usecase.login.LoginActivity
import com.cymetor.cymetor.usecase.manageaccount.AccountActivity
import com.cymetor.cymetor.usecase.manageinstrument.ManageDeviceActivity
import com.cymetor.cymetor.usecase.mypollenlevels.MyPollenLevelsActivity
import com.cymetor.cymetor.usecase.selectinstrument.SelectInstrumentActivity
import com.cymetor.cymetor.usecase.settingsmenu.SettingsActivity
import com.cymetor.cymetor.usecase.support.SupportActivity
import com.cymetor.cymetor.usecase.support.SupportViewModel
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** The drawer's destinations, each reached from the device list's drawer. */
@RunWith(RobolectricTestRunner::class)
class DrawerScreensTest {
    /**
     * The single simulated instrument; its serial and mac are reused when it is paired to the
     * account and when checking the serial passed on to the device settings screen.
     */
    private val wave = SimulatedInstrument(Model.WAVE, "2900000001")
    private lateinit var rig: ScreenRig

    @Before
    fun setUp() {
        // The rig must exist before loggedIn, because logging in goes through its server and view
        // model factory; so every test begins with a confirmed, logged-in account.
        rig = ScreenRig(wave)
        rig.loggedIn()
    }

    @After
    fun tearDown() = rig.stop()

    /** Taps the drawer button [button] of the device list and returns the screen it starts. */
    private fun <A : Activity> fromDrawer(button: Int, kind: Class<A>): A {
        // The list is launched anew on each call, so its drawer is always in its starting state.
        val list = rig.launch(SelectInstrumentActivity::class.java).get()
        list.findViewById<View>(button).performClick()
        // Robolectric only records the intent the click starts and does not start it, so the
        // target is launched separately below with a plain intent that carries no extras from this
        // one.
        val started = shadowOf(list).nextStartedActivity
        assertEquals(kind.name, started.component?.className)
        return rig.launch(kind).get()
    }

    /**
     * Searches the view tree depth first for a TextView whose text equals the given string
     * exactly. It returns the first match, or null if none; callers use !!, so a missing label
     * fails the test at that point.
     */
    private fun View.withText(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
        else -> null
    }

    @Test
    fun myDevicesListsTheDevicesByLocationAndOpensADevicesSettings() {
        // Pairs the instrument with room "Bedroom" at location "Cabin", as though another phone
        // paired it.
        rig.paired(wave.serial, wave.mac, "Bedroom", "Cabin")
        val devices = fromDrawer(R.id.menu_devicesBtn, DevicesActivity::class.java)
        devices.window.decorView.withText(devices.getString(R.string.devices_my_devices))!!.performClick()
        assertEquals(MyDevicesActivity::class.java.name, shadowOf(devices).nextStartedActivity.component?.className)

        val myDevices = rig.launch(MyDevicesActivity::class.java).get()
        val list = myDevices.findViewById<RecyclerView>(R.id.my_devices_list)
        // The one paired device gives two rows, as the next asserts show: the first shows its
        // location and the second its room.
        rig.until { list.childCount == 2 }
        assertEquals("Cabin", list.getChildAt(0).findViewById<TextView>(R.id.lblLocation).text)
        assertEquals("Bedroom", list.getChildAt(1).findViewById<TextView>(R.id.lblRoom).text)

        list.getChildAt(1).performClick()
        val settings = shadowOf(myDevices).nextStartedActivity
        assertEquals(ManageDeviceActivity::class.java.name, settings.component?.className)
        // The settings screen learns which device to open from the ARG_SERIAL extra.
        assertEquals(wave.serial, settings.getStringExtra("ARG_SERIAL"))
    }

    @Test
    fun logOutReturnsToLogInAndClearsTheSession() {
        val account = fromDrawer(R.id.menu_accountBtn, AccountActivity::class.java)
        val logout = account.findViewById<View>(R.id.account_logout_button)
        // The first lambda is only the state printed if the wait times out. The wait holds until
        // the label shows the signed-in address loaded from the server and logout is enabled.
        rig.until({ account.findViewById<TextView>(R.id.user_label).text to logout.isEnabled }) {
            account.findViewById<TextView>(R.id.user_label).text == "ann@example.com" && logout.isEnabled
        }

        logout.performClick()
        rig.until { account.isFinishing }

        assertEquals(LoginActivity::class.java.name, shadowOf(account).nextStartedActivity.component?.className)
        // A view model fresh from the rig's factory reads the shared session, so false here means
        // the session itself was cleared.
        assertEquals(false, rig.viewModel(SupportViewModel::class.java).isAuthenticated().value)
    }

    @Test
    fun theUnitsSwitchIsSavedToTheServerAndShown() {
        val settings = fromDrawer(R.id.menu_settingsBtn, SettingsActivity::class.java)
        val usCheck = settings.findViewById<View>(R.id.settings_us_unit_check)
        assertEquals(View.VISIBLE, settings.findViewById<View>(R.id.settings_metric_unit_check).visibility)
        assertEquals(View.GONE, usCheck.visibility)

        // The metric mark is asserted visible and the US mark gone beforehand, so the change after
        // this click can be seen.
        settings.findViewById<View>(R.id.us_unit_button).performClick()
        // the clock moves on while waiting, so work posted to the main thread from others runs
        rig.until(step = Duration.ofMillis(10)) { usCheck.visibility == View.VISIBLE }

        assertEquals(View.GONE, settings.findViewById<View>(R.id.settings_metric_unit_check).visibility)
        // onMain runs the suspend server call on the main dispatcher and pumps the looper until it
        // completes; the preference is read back from the server, not from the screen.
        assertEquals("US", rig.onMain { rig.api.me().body()!!.preferences.measurementUnits })
        // the back button keeps the id its onClick compares with
        settings.findViewById<View>(2131362696).performClick()
        // No idling follows the click, so the back button must finish the screen synchronously.
        assertTrue(settings.isFinishing)
    }

    @Test
    fun supportOpensTheHelpCentreAndTheChat() {
        val support = fromDrawer(R.id.menu_supportBtn, SupportActivity::class.java)
        // Cleared so that log lines from opening the screen cannot satisfy the asserts below.
        ShadowLog.clear()

        support.findViewById<View>(R.id.help_center_button).performClick()
        support.findViewById<View>(R.id.live_chat_button).performClick()

        // The help centre and the chat are detected by their log lines under the Intercom tag, not
        // by a started activity; each assert prints the collected lines if it fails.
        val shown = ShadowLog.getLogsForTag("Intercom").map { it.msg }
        assertTrue(shown.toString(), shown.any { it.startsWith("help centre shown") })
        assertTrue(shown.toString(), shown.any { it.startsWith("messenger shown") })
    }

    @Test
    fun aboutOpensAndItsLinksStartABrowser() {
        val about = fromDrawer(R.id.menu_aboutBtn, AboutMenuActivity::class.java)
        val root = about.window.decorView

        root.withText(about.getString(R.string.sign_up_terms_of_use))!!.performClick()
        val terms = shadowOf(about).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, terms.action)
        // The link must match the string resource exactly once parsed as a Uri.
        assertEquals(Uri.parse(about.getString(R.string.link_terms_of_use)), terms.data)

        root.withText(about.getString(R.string.sign_up_privacy_notice))!!.performClick()
        assertEquals(Uri.parse(about.getString(R.string.link_privacy_notice)), shadowOf(about).nextStartedActivity.data)

        root.withText(about.getString(R.string.about_about_the_app))!!.performClick()
        // Opening "about the app" replaces the fragment in the container and must leave the
        // activity running.
        rig.until { about.supportFragmentManager.findFragmentById(R.id.about_fragment_container) is AboutCymetorFragment }
        assertFalse(about.isFinishing)
    }

    @Test
    fun aboutShowsOneMenuAfterItIsRecreated() {
        // recreate() destroys and rebuilds the activity; exactly one menu fragment afterwards
        // means a restored fragment is not added to a second time.
        val about = rig.launch(AboutMenuActivity::class.java).recreate().get()
        assertEquals(1, about.supportFragmentManager.fragments.count { it is AboutMenuFragment })
    }

    @Test
    fun thePollenLevelsPageLoadsInTheApp() {
        val pollen = fromDrawer(R.id.menu_pollenLinkBtn, MyPollenLevelsActivity::class.java)
        // The shadow WebView records the last URL it was asked to load, so this checks the page is
        // shown inside the app.
        assertEquals("https://www.vendor.example/my-pollen-levels", shadowOf(pollen.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
    }

    @Test
    fun theShopOpensInTheBrowser() {
        // The shop button is not tested with fromDrawer, because it starts a browser view intent
        // rather than one of the app's activities.
        val list = rig.launch(SelectInstrumentActivity::class.java).get()
        list.findViewById<View>(R.id.menu_shopBtn).performClick()
        val shop = shadowOf(list).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, shop.action)
        assertEquals(Uri.parse("https://vendor.example/compare/"), shop.data)
    }
}
