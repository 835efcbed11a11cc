package com.cymetor.cymetor.usecase

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cymetor.aircurtain.sim.SimulatedInstrument
import com.cymetor.aircurtain.sim.SimulatedInstrument.Model
import com.cymetor.cymetor.R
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
import com.cymetor.uicomponents.view.widget.menu.MenuItemWithButton
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL

/** The web dashboard, the sync and diagnostics sheet and the hub screens, with a paired simulated instrument. */
@RunWith(RobolectricTestRunner::class)
class DeviceSheetAndHubJobsTest {
    private val wave = SimulatedInstrument(Model.WAVE, "2900000001")
    private lateinit var rig: ScreenRig

    @Before
    fun setUp() {
        rig = ScreenRig(wave)
        rig.loggedIn()
        rig.paired(wave.serial, wave.mac, "Bedroom")
    }

    @After
    fun tearDown() = rig.stop()

    private fun RecyclerView.rowWithText(id: Int, text: String): View? =
        (0 until childCount).map { getChildAt(it) }.firstOrNull { it.findViewById<TextView>(id)?.text?.toString() == text }

    /** The device's dashboard, opened as from the device list once the list has the device. */
    private fun summary(): DeviceSummaryActivity {
        val rows = rig.launch(SelectInstrumentActivity::class.java).get().findViewById<RecyclerView>(R.id.select_instrument_recyclerView)
        rig.until { rows.rowWithText(R.id.instrument_room_textView, "Bedroom") != null }
        return rig.launch(DeviceSummaryActivity::class.java, "ARG_SERIAL" to wave.serial).get()
    }

    /** The sync and diagnostics sheet, opened from the dashboard's sync indicator. */
    private fun sheet(summary: DeviceSummaryActivity): SyncControlDialogFragment {
        summary.findViewById<View>(R.id.sync_status_indicator).performClick()
        fun content() = summary.supportFragmentManager.fragments.filterIsInstance<ManageInstrumentDialogFragment>()
            .singleOrNull()?.childFragmentManager?.fragments?.singleOrNull() as? SyncControlDialogFragment
        rig.until { content()?.view != null }
        return content()!!
    }

    @Test
    fun theWebDashboardLoadsTheDevicePageWithTheSessionTokens() {
        val summary = summary()
        summary.findViewById<View>(R.id.web_dashboard).performClick()
        val opened = shadowOf(summary).nextStartedActivity
        assertEquals(WebDashboardActivity::class.java.name, opened.component?.className)
        val web = rig.launch(WebDashboardActivity::class.java, "ARG_SERIAL" to opened.getStringExtra("ARG_SERIAL")!!).get()
        val view = web.findViewById<WebView>(R.id.webview)
        val shadow = shadowOf(view)
        rig.until { shadow.lastLoadedUrl == "https://dashboard.example/spinner" }

        shadow.webViewClient.onPageFinished(view, shadow.lastLoadedUrl)
        val script = shadow.lastEvaluatedJavascript
        val access = Regex("setItem\\('accessToken', '([^']+)'\\).*setItem\\('refreshToken', '[^']+'\\)").find(script)
        assertTrue(script, access != null)
        // the page gets the session's own token, which the server takes
        val me = URL("${rig.server.baseUrl.trimEnd('/')}/v1/me").openConnection() as HttpURLConnection
        me.setRequestProperty("Authorization", "Bearer ${access!!.groupValues[1]}")
        me.setRequestProperty("X-Api-Key", rig.server.apiKey)
        assertEquals(200, me.responseCode)
        shadow.lastEvaluatedJavascriptCallback.onReceiveValue(null)

        rig.until { shadow.lastLoadedUrl == "https://dashboard.example/app-devices/${wave.serial}" }
    }

    @Test
    fun syncNowSyncsAndIdentifyPulsesTheInstrument() {
        val lastHour = wave.history.removeAt(wave.history.lastIndex)
        val sheet = sheet(summary())
        val device = sheet.viewModel.currentDevice
        fun radon() = device.value?.latestDataPoint?.value?.physicalSensorMap?.get(PhysicalSensor.RADON_24H_AVG)?.toDouble()
        // the list's own sync first reads the instrument
        fun lastUploaded() = rig.onMain { rig.api.getLatestSamples(wave.serial).body()?.lastRecord }
        rig.until({ radon() }) { radon() == 62.0 && lastUploaded() != null }
        val uploaded = lastUploaded()!!

        wave.radonShortTerm = 400
        wave.history += lastHour.copy(radon = 400)
        val syncNow = sheet.requireView().findViewById<View>(R.id.sync_now_button)
        rig.until { syncNow.isEnabled }
        syncNow.performClick()
        rig.until({ radon() }) { radon() == 400.0 }
        rig.until({ lastUploaded() }) { lastUploaded()!! > uploaded }

        val identify = sheet.requireView().findViewById<MenuItemWithButton>(R.id.sync_control_trigger_light).button
        rig.until({ sheet.viewModel.connectivityStatus.value }) { identify.isEnabled }
        identify.performClick()
        rig.until({ wave.uiCommands }) { wave.uiCommands.isNotEmpty() }
        assertEquals(listOf(10), wave.uiCommands)
    }

    @Test
    fun theSheetOpensNotificationAndDeviceSettings() {
        val summary = summary()
        val sheet = sheet(summary).requireView()
        sheet.findViewById<View>(R.id.sync_control_device_settings).performClick()
        val settings = shadowOf(summary).nextStartedActivity
        assertEquals(ManageDeviceActivity::class.java.name, settings.component?.className)
        assertEquals(wave.serial, settings.getStringExtra("ARG_SERIAL"))

        val notifications = sheet.findViewById<View>(R.id.notifications_settings)
        rig.until { notifications.visibility == View.VISIBLE }
        notifications.performClick()
        val opened = shadowOf(summary).nextStartedActivity
        assertEquals(ManageNotificationsActivity::class.java.name, opened.component?.className)
        assertEquals(wave.serial, opened.getStringExtra("ARG_SERIAL"))
    }

    @Test
    fun theHubListAndTheHubDashboardShowTheHubs() {
        rig.pairedHub("2810000001", "Hallway hub")
        rig.pairedHub("2810000002", "Attic hub")
        val list = rig.launch(SelectInstrumentActivity::class.java).get()
        val rows = list.findViewById<RecyclerView>(R.id.select_instrument_recyclerView)
        rig.until { rows.rowWithText(R.id.hub_devices_action_textView, "2") != null }

        rows.rowWithText(R.id.hub_devices_action_textView, "2")!!.performClick()
        assertEquals(SelectHubDeviceActivity::class.java.name, shadowOf(list).nextStartedActivity.component?.className)
        val hubs = rig.launch(SelectHubDeviceActivity::class.java).get()
        val hubRows = hubs.findViewById<RecyclerView>(R.id.select_hub_device_recyclerView)
        rig.until { hubRows.rowWithText(R.id.hub_devices_title_textView, "Attic hub") != null }
        assertEquals(2, hubRows.childCount)
        hubRows.rowWithText(R.id.hub_devices_title_textView, "Attic hub")!!.performClick()
        val opened = shadowOf(hubs).nextStartedActivity
        assertEquals(HubDeviceDashboardActivity::class.java.name, opened.component?.className)
        assertEquals("2810000002", opened.getStringExtra("ARG_SERIAL"))

        val hub = rig.launch(HubDeviceDashboardActivity::class.java, "ARG_SERIAL" to "2810000002").get()
        rig.until { hub.findViewById<TextView>(R.id.hub_devices_title_textView).text == "Attic hub" }
        assertEquals("2810000002", hub.findViewById<TextView>(R.id.serial_number_value_textView).text)
    }
}
