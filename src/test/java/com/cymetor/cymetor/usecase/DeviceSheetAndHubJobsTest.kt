/*
 * Covers the web dashboard, the sync control sheet and the hub screens through a ScreenRig logged
 * in before each test. Every screen opened with open() is recorded, so tearDown can close them
 * newest first before it disconnects the instrument and stops the rig. fetchDevices loads the
 * account's devices from the server without Bluetooth, and sheet() opens the sheet from a
 * dashboard and waits for its view. Web tests drive the WebView's client by hand through its
 * shadow, since the shadow records URLs and scripts instead of loading pages.
 */
package com.cymetor.cymetor.usecase

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cymetor.aircurtain.CymetorDevice
import com.cymetor.aircurtain.sim.SimulatedInstrument
import com.cymetor.aircurtain.sim.SimulatedInstrument.Model
import com.cymetor.cymetor.R
import com.cymetor.cymetor.models.device.ConnectedUserDevice.ConnectivityStatus.BLE_CONNECTED
import com.cymetor.cymetor.models.device.ConnectedUserDevice.SyncStatus.IDLE
import com.cymetor.cymetor.models.device.PhysicalSensor
import com.cymetor.cymetor.usecase.controlsync.ManageInstrumentDialogFragment
import com.cymetor.cymetor.usecase.controlsync.SyncControlDialogFragment
import com.cymetor.cymetor.usecase.dashboard.DeviceSummaryActivity
import com.cymetor.cymetor.usecase.dashboard.WebDashboardActivity
import com.cymetor.cymetor.usecase.hubdashboard.HubDeviceDashboardActivity
import com.cymetor.cymetor.usecase.manageinstrument.ManageDeviceActivity
import com.cymetor.cymetor.usecase.managenotifications.ManageNotificationsActivity
import com.cymetor.cymetor.usecase.selectinstrument.SelectHubDeviceActivity
import com.cymetor.cymetor.usecase.selectinstrument.SelectInstrumentActivity
import com.cymetor.cymetor.usecase.selectinstrument.SelectInstrumentViewModel
import com.cymetor.uicomponents.view.widget.menu.MenuItemWithButton
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog
import java.net.HttpURLConnection
import java.net.URL

/** The web dashboard, the sync and diagnostics sheet and the hub screens, with a paired simulated instrument. */
@RunWith(RobolectricTestRunner::class)
class DeviceSheetAndHubJobsTest {
    private val wave = SimulatedInstrument(Model.WAVE, "2900000001")
    private lateinit var rig: ScreenRig

    /**
     * Filled by open() and by the two direct launches below, so tearDown can reach every screen a
     * test opened.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        rig = ScreenRig(wave)
        rig.loggedIn()
    }

    /** Closes the screens first, so that no sheet connects again once the instrument is let go. */
    @After
    fun tearDown() {
        // Newest screens are closed first. Each lifecycle step runs inside runCatching, so a step
        // that throws, for example on a screen already past it, is ignored and the remaining steps
        // and screens still run.
        opened.reversed().forEach { runCatching { it.pause() }; runCatching { it.stop() }; runCatching { it.destroy() } }
        // Disconnects only if the device is still connected, then waits for both the callback and
        // the simulated instrument to report it.
        val device = CymetorDevice.getDevice(wave.serial, wave.mac)
        if (device.connected.value) {
            var done = false
            device.disconnect { done = true }
            rig.until { done && !wave.connected }
        }
        rig.stop()
    }

    /**
     * Launches with string extras and records the controller before returning the activity.
     */
    private fun <A : Activity> open(kind: Class<A>, vararg extras: Pair<String, String>): A =
        rig.launch(kind, *extras).also { opened += it }.get()

    /** The account's devices, fetched from the server as the device list's sync starts (no Bluetooth). */
    private fun fetchDevices() = rig.onMain { rig.viewModel(SelectInstrumentViewModel::class.java).syncFromCloud() }

    /**
     * Asks the rig's server for the latest uploaded samples; null when the response has no body.
     */
    private fun lastUploaded() = rig.onMain { rig.api.getLatestSamples(wave.serial).body()?.lastRecord }

    /** The sync and diagnostics sheet, opened from the dashboard's sync indicator. */
    private fun sheet(summary: DeviceSummaryActivity): SyncControlDialogFragment {
        summary.findViewById<View>(R.id.sync_status_indicator).performClick()
        // The sheet lives as the single child of the single ManageInstrumentDialogFragment;
        // singleOrNull yields null while either one is missing or there is more than one.
        fun content() = summary.supportFragmentManager.fragments.filterIsInstance<ManageInstrumentDialogFragment>()
            .singleOrNull()?.childFragmentManager?.fragments?.singleOrNull() as? SyncControlDialogFragment
        rig.until { content()?.view != null }
        return content()!!
    }

    @Test
    fun theWebDashboardLoadsTheDevicePageWithTheSessionTokens() {
        rig.paired(wave.serial, wave.mac, "Bedroom")
        val summary = open(DeviceSummaryActivity::class.java, "ARG_SERIAL" to wave.serial)
        summary.findViewById<View>(R.id.web_dashboard).performClick()
        val started = shadowOf(summary).nextStartedActivity
        assertEquals(WebDashboardActivity::class.java.name, started.component?.className)
        val web = open(WebDashboardActivity::class.java, "ARG_SERIAL" to started.getStringExtra("ARG_SERIAL")!!)
        val view = web.findViewById<WebView>(R.id.webview)
        val shadow = shadowOf(view)
        // The first page loaded is the spinner, before any tokens are handed over.
        rig.until { shadow.lastLoadedUrl == "https://dashboard.example/spinner" }

        // Calling onPageFinished by hand makes the activity evaluate its script, which the shadow
        // then records.
        shadow.webViewClient.onPageFinished(view, shadow.lastLoadedUrl)
        val script = shadow.lastEvaluatedJavascript
        // Captures the access token and requires that the refresh token is set after it on the
        // same line; for "setItem('accessToken', 'abc') ... setItem('refreshToken', 'xyz')" the
        // group is abc.
        val access = Regex("setItem\\('accessToken', '([^']+)'\\).*setItem\\('refreshToken', '[^']+'\\)").find(script)
        assertTrue(script, access != null)
        // the page gets the session's own token, which the server takes
        val me = URL("${rig.server.baseUrl.trimEnd('/')}/v1/me").openConnection() as HttpURLConnection
        me.setRequestProperty("Authorization", "Bearer ${access!!.groupValues[1]}")
        me.setRequestProperty("X-Api-Key", rig.server.apiKey)
        assertEquals(200, me.responseCode)
        // Completing the script's callback lets the activity move on from the spinner to the
        // device page.
        shadow.lastEvaluatedJavascriptCallback.onReceiveValue(null)

        rig.until { shadow.lastLoadedUrl == "https://dashboard.example/app-devices/${wave.serial}" }
    }

    @Test
    fun aDashboardGivenAnotherDeviceOpensThatDevicesWebDashboard() {
        rig.paired(wave.serial, wave.mac, "Bedroom")
        rig.paired("2900000002", "AA:00:00:00:00:02", "Kitchen")
        // Both devices must be known locally before the dashboard can switch between them.
        fetchDevices()
        val controller = rig.launch(DeviceSummaryActivity::class.java, "ARG_SERIAL" to wave.serial).also { opened += it }
        val summary = controller.get()
        fun room() = summary.findViewById<TextView>(R.id.location_label).text.toString()
        rig.until({ room() }) { room() == "Bedroom" }

        // newIntent hands a different serial to the same running activity, which must then show
        // the other device's room and use its serial.
        controller.newIntent(Intent(rig.app, DeviceSummaryActivity::class.java).putExtra("ARG_SERIAL", "2900000002"))
        rig.until({ room() }) { room() == "Kitchen" }
        summary.findViewById<View>(R.id.web_dashboard).performClick()
        assertEquals("2900000002", shadowOf(summary).nextStartedActivity.getStringExtra("ARG_SERIAL"))
    }

    @Test
    fun aPageThatFailsShowsTheErrorInsteadOfTheWebView() {
        val web = open(WebDashboardActivity::class.java, "ARG_SERIAL" to wave.serial)
        val view = web.findViewById<WebView>(R.id.webview)
        // Waits for the first load, so the error check below runs after the page has been
        // requested.
        rig.until { shadowOf(view).lastLoadedUrl != null }
        assertEquals(View.GONE, web.findViewById<View>(R.id.error).visibility)

        // With a null request, the HTTP error counts as the page's own failure, which hides the
        // WebView and shows the error view.
        shadowOf(view).webViewClient.onReceivedHttpError(view, null, WebResourceResponse("text/html", "utf-8", 502, "Bad Gateway", null, null))
        rig.until { web.findViewById<View>(R.id.error).visibility == View.VISIBLE }
        assertEquals(View.GONE, view.visibility)
    }

    @Test
    fun aFailedResourceOfThePageLeavesTheDashboardShown() {
        val web = open(WebDashboardActivity::class.java, "ARG_SERIAL" to wave.serial)
        val view = web.findViewById<WebView>(R.id.webview)
        rig.until { shadowOf(view).lastLoadedUrl != null }
        // A request that is not for the main frame, standing for a page resource such as the icon.
        val icon = object : WebResourceRequest {
            override fun getUrl(): Uri = Uri.parse("https://dashboard.example/favicon.ico")
            override fun isForMainFrame() = false
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }

        // A 404 on such a resource leaves the error view hidden and the page shown.
        shadowOf(view).webViewClient.onReceivedHttpError(view, icon, WebResourceResponse("text/html", "utf-8", 404, "Not Found", null, null))
        assertEquals(View.GONE, web.findViewById<View>(R.id.error).visibility)
        assertEquals(View.VISIBLE, view.visibility)
    }

    @Test
    fun syncNowSyncsAndIdentifyPulsesTheInstrument() {
        rig.paired(wave.serial, wave.mac, "Bedroom")
        // The last hour is removed from the simulated history and kept, so it can be added back
        // later with a new reading.
        val lastHour = wave.history.removeAt(wave.history.lastIndex)
        val rows = open(SelectInstrumentActivity::class.java).findViewById<RecyclerView>(R.id.select_instrument_recyclerView)
        rig.until { rows.rowWithText(R.id.instrument_room_textView, "Bedroom") != null }
        val sheet = sheet(open(DeviceSummaryActivity::class.java, "ARG_SERIAL" to wave.serial))
        val model = sheet.viewModel
        // The 24-hour radon average from the sheet's latest data point; null until the device has
        // data.
        fun radon() = model.currentDevice.value?.latestDataPoint?.value?.physicalSensorMap?.get(PhysicalSensor.RADON_24H_AVG)?.toDouble()
        // the list's own sync reads the instrument and uploads its history; then the sheet connects
        rig.until({ listOf(radon(), model.connectivityStatus.value, model.syncStatus.value) }) {
            model.connectivityStatus.value == BLE_CONNECTED && model.syncStatus.value == IDLE && lastUploaded() != null
        }
        // The value as first read, before the instrument is changed.
        assertEquals(62.0, radon())
        val uploaded = lastUploaded()!!

        wave.radonShortTerm = 400
        // The current reading and the returned hour both carry 400, so the next sync has a newer
        // record to show and to upload.
        wave.history += lastHour.copy(radon = 400)
        val syncNow = sheet.requireView().findViewById<View>(R.id.sync_now_button)
        // The button stays disabled while the device is busy, so the test waits before clicking.
        rig.until { syncNow.isEnabled }
        syncNow.performClick()
        rig.until({ radon() }) { radon() == 400.0 }
        // The server's latest uploaded record must move past the one noted before the sync.
        rig.until({ lastUploaded() }) { lastUploaded()!! > uploaded }

        val identify = sheet.requireView().findViewById<MenuItemWithButton>(R.id.sync_control_trigger_light).button
        // The identify button enables only once the sheet is connected and free.
        rig.until({ model.connectivityStatus.value }) { identify.isEnabled }
        identify.performClick()
        rig.until({ wave.uiCommands }) { wave.uiCommands.isNotEmpty() }
        // Exactly one command reached the instrument, with the value listed.
        assertEquals(listOf(10), wave.uiCommands)
        // Waits until the device is no longer busy, so tearDown does not disconnect in the middle
        // of the command.
        rig.until { !model.deviceBusy.value }
    }

    @Test
    fun theSheetOpensNotificationAndDeviceSettingsAndFeedback() {
        rig.paired(wave.serial, wave.mac, "Bedroom")
        fetchDevices()
        val summary = open(DeviceSummaryActivity::class.java, "ARG_SERIAL" to wave.serial)
        val sheet = sheet(summary).requireView()
        sheet.findViewById<View>(R.id.sync_control_device_settings).performClick()
        val settings = shadowOf(summary).nextStartedActivity
        assertEquals(ManageDeviceActivity::class.java.name, settings.component?.className)
        // The settings screen opens for this device's serial.
        assertEquals(wave.serial, settings.getStringExtra("ARG_SERIAL"))

        val notifications = sheet.findViewById<View>(R.id.notifications_settings)
        // The notifications entry appears only after a short while, so the test waits for it
        // before clicking.
        rig.until { notifications.visibility == View.VISIBLE }
        notifications.performClick()
        val started = shadowOf(summary).nextStartedActivity
        assertEquals(ManageNotificationsActivity::class.java.name, started.component?.className)
        assertEquals(wave.serial, started.getStringExtra("ARG_SERIAL"))

        // Clearing the log first means only lines logged by the feedback click are inspected under
        // the "Intercom" tag.
        ShadowLog.clear()
        sheet.findViewById<View>(R.id.sync_control_send_feedback).performClick()
        val shown = ShadowLog.getLogsForTag("Intercom").map { it.msg }
        assertTrue(shown.toString(), shown.any { it.startsWith("messenger shown") })
    }

    @Test
    fun theHubListAndTheHubDashboardShowTheHubs() {
        rig.pairedHub("2810000001", "Hallway hub")
        rig.pairedHub("2810000002", "Attic hub")
        fetchDevices()
        // the list as the sync leaves it, without the Bluetooth sync that its resume starts
        val list = Robolectric.buildActivity(SelectInstrumentActivity::class.java).create().start().visible().also { opened += it }.get()
        val rows = list.findViewById<RecyclerView>(R.id.select_instrument_recyclerView)
        // The hub row's action text is the number of hubs, here the two paired above.
        rig.until { rows.rowWithText(R.id.hub_devices_action_textView, "2") != null }

        rows.rowWithText(R.id.hub_devices_action_textView, "2")!!.performClick()
        assertEquals(SelectHubDeviceActivity::class.java.name, shadowOf(list).nextStartedActivity.component?.className)
        val hubs = open(SelectHubDeviceActivity::class.java)
        val hubRows = hubs.findViewById<RecyclerView>(R.id.select_hub_device_recyclerView)
        rig.until { hubRows.rowWithText(R.id.hub_devices_title_textView, "Attic hub") != null }
        // Both hubs appear, and nothing else.
        assertEquals(2, hubRows.childCount)
        hubRows.rowWithText(R.id.hub_devices_title_textView, "Attic hub")!!.performClick()
        val started = shadowOf(hubs).nextStartedActivity
        assertEquals(HubDeviceDashboardActivity::class.java.name, started.component?.className)
        assertEquals("2810000002", started.getStringExtra("ARG_SERIAL"))

        val hub = open(HubDeviceDashboardActivity::class.java, "ARG_SERIAL" to "2810000002")
        rig.until { hub.findViewById<TextView>(R.id.hub_devices_title_textView).text == "Attic hub" }
        // The dashboard shows the serial it was opened with.
        assertEquals("2810000002", hub.findViewById<TextView>(R.id.serial_number_value_textView).text)
    }
}
