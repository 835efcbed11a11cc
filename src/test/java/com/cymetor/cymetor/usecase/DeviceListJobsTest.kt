/*
 * Exercises the device list, the device dashboard and the detailed graph with one simulated
 * instrument, through a ScreenRig that is logged in before each test and stopped after it. Each
 * test pairs devices on the rig, launches a screen, then waits with rig.until for what the
 * Bluetooth and cloud syncs leave in the views, since these arrive after launch. summary() walks
 * from the list row to the dashboard and is shared by the dashboard and graph tests. Clicks that
 * start activities are checked through Robolectric's recorded intents, and the test then launches
 * the target itself with the same extras.
 */
package com.cymetor.cymetor.usecase

import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.cymetor.aircurtain.CymetorDevice
import com.cymetor.aircurtain.sim.SimulatedInstrument
import com.cymetor.aircurtain.sim.SimulatedInstrument.Model
import com.cymetor.cymetor.R
import com.cymetor.cymetor.models.device.PhysicalSensor
import com.cymetor.cymetor.usecase.dashboard.DeviceSummaryActivity
import com.cymetor.cymetor.usecase.detaileddashboard.DetailedDashboardContainerActivity
import com.cymetor.cymetor.usecase.selectinstrument.SelectInstrumentActivity
import com.cymetor.cymetor.widget.circleview.CircleViewResources
import com.cymetor.cymetor.widget.circleview.ColorCircleView
import com.cymetor.uicomponents.view.sensor.SensorView
import com.cymetor.uicomponents.view.syncstatus.SyncStatusView
import com.cymetor.uicomponents.view.widget.graph.GraphView
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

/** The device list and the device's dashboard and graph, with a paired simulated instrument. */
@RunWith(RobolectricTestRunner::class)
class DeviceListJobsTest {
    /**
     * The test pairs this instrument by its serial and mac, and the rig talks to it over
     * Bluetooth.
     */
    private val wave = SimulatedInstrument(Model.WAVE, "2900000001")
    private lateinit var rig: ScreenRig

    @Before
    fun setUp() {
        rig = ScreenRig(wave)
        // Every test starts logged in, so the list loads the account's devices from the server.
        rig.loggedIn()
    }

    @After
    fun tearDown() = rig.stop()

    /**
     * Each call launches a new list activity.
     */
    private fun list() = rig.launch(SelectInstrumentActivity::class.java).get()

    /** The device's dashboard, opened from its row once the list shows the instrument's values. */
    private fun summary(): DeviceSummaryActivity {
        val list = list()
        val rows = list.findViewById<RecyclerView>(R.id.select_instrument_recyclerView)
        // Looked up on each call rather than held, so every check in the wait sees whichever row
        // shows the room at that moment.
        fun row() = rows.rowWithText(R.id.instrument_room_textView, "Bedroom")
        // the instrument read over Bluetooth on opening the list, its connection closed again
        rig.until { row()?.findViewById<ColorCircleView>(R.id.color_circle)?.valueLevel == CircleViewResources.Level.LOW && !wave.connected }
        row()!!.performClick()
        // Robolectric records the started intent without opening the screen, so the test checks it
        // and then launches the dashboard itself with the same serial.
        val opened = shadowOf(list).nextStartedActivity
        assertEquals(DeviceSummaryActivity::class.java.name, opened.component?.className)
        assertEquals(wave.serial, opened.getStringExtra("ARG_SERIAL"))
        return rig.launch(DeviceSummaryActivity::class.java, "ARG_SERIAL" to wave.serial).get()
    }

    @Test
    fun theListShowsTheAccountsDevicesByLocation() {
        // Arguments are serial, mac, room and location.
        rig.paired(wave.serial, wave.mac, "Bedroom", "Cabin")
        rig.paired("2900000002", "AA:00:00:00:00:02", "Kitchen", "Home")
        val list = list()
        val rows = list.findViewById<RecyclerView>(R.id.select_instrument_recyclerView)
        // A row holds either a location header or a room; the elvis takes the header text where
        // that view exists and the room text otherwise.
        fun shown() = (0 until rows.childCount).map { rows.getChildAt(it) }.map {
            (it.findViewById<TextView>(R.id.instrument_location_textView) ?: it.findViewById(R.id.instrument_room_textView)).text.toString()
        }
        // Each location header is followed by its rooms: Cabin then Bedroom, Home then Kitchen.
        rig.until({ shown() }) { shown() == listOf("Cabin", "Bedroom", "Home", "Kitchen") }
        assertEquals(View.GONE, list.findViewById<View>(R.id.select_instrument_empty).visibility)
        assertEquals(View.GONE, list.findViewById<View>(R.id.link_device_button).visibility)
        // With devices present, the empty state and the link button are hidden and only the add
        // button shows.
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.add_device_button).visibility)

        // the kitchen's instrument is out of range: the scan for both ends (10 s), then the one in range is read and let go
        rig.until { CymetorDevice.isScanning().value == true }
        // Moves the paused main looper's clock forward, so the delayed end of the scan runs
        // without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        fun read() = rows.rowWithText(R.id.instrument_room_textView, "Bedroom")?.findViewById<ColorCircleView>(R.id.color_circle)?.valueLevel
        // Only the Bedroom row is read, since the kitchen's instrument never answers.
        rig.until({ read() }) { read() == CircleViewResources.Level.LOW && !wave.connected }
    }

    @Test
    fun anAccountWithoutDevicesSeesTheEmptyStateInsteadOfTheList() {
        val list = list()
        val empty = list.findViewById<View>(R.id.select_instrument_empty)
        // The empty state appears only after the account's empty device list has loaded, and the
        // list view stays hidden.
        rig.until { empty.visibility == View.VISIBLE }
        assertEquals(View.GONE, list.findViewById<View>(R.id.select_instrument_recyclerView).visibility)
    }

    @Test
    fun withBluetoothOffTheBannerAsksToTurnItOn() {
        rig.paired(wave.serial, wave.mac, "Bedroom")
        // Turns the adapter off; the broadcast then tells the app's receivers that the state is
        // now off.
        @Suppress("DEPRECATION") BluetoothAdapter.getDefaultAdapter().disable()
        rig.app.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF))
        val list = list()
        val banner = list.findViewById<View>(R.id.alert_banner_view)
        val text = banner.findViewById<TextView>(R.id.info_textView)
        rig.until({ text.text }) { banner.visibility == View.VISIBLE && text.text == list.getString(R.string.banner_ble_off) }

        banner.findViewById<View>(R.id.action_textView).performClick()
        // The banner's action asks the system to turn Bluetooth on through the standard request
        // intent.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(list).nextStartedActivity.action)
    }

    @Test
    fun pullToSyncBringsTheInstrumentsNewValues() {
        rig.paired(wave.serial, wave.mac, "Bedroom")
        val list = list()
        val rows = list.findViewById<RecyclerView>(R.id.select_instrument_recyclerView)
        fun ring() = rows.rowWithText(R.id.instrument_room_textView, "Bedroom")?.findViewById<ColorCircleView>(R.id.color_circle)
        // the sync on opening has ended, its connection closed
        rig.until { ring()?.valueLevel == CircleViewResources.Level.LOW && !wave.connected }

        // Raising the short-term reading gives the next sync a higher value to show.
        wave.radonShortTerm = 400
        // Calls the layout's private mListener directly, which runs the refresh without a touch
        // gesture.
        ReflectionHelpers.getField<SwipeRefreshLayout.OnRefreshListener>(
            list.findViewById<SwipeRefreshLayout>(R.id.sync_refresh_layout), "mListener").onRefresh()

        // After the new sync, the 400 reading moves the ring from LOW to HIGH, and the connection
        // must be closed again.
        rig.until({ ring()?.valueLevel }) { ring()?.valueLevel == CircleViewResources.Level.HIGH && !wave.connected }
    }

    @Test
    fun aDeviceOpensItsDashboardWithTheInstrumentsValues() {
        rig.paired(wave.serial, wave.mac, "Bedroom")
        val summary = summary()
        // The label fills in only once the device has loaded, so the tiles are checked after it.
        rig.until { summary.findViewById<TextView>(R.id.location_label).text == "Bedroom" }
        fun tile(id: Int) = summary.findViewById<SensorView>(id)?.findViewById<TextView>(R.id.sensor_value)?.text.toString()
        fun tiles() = listOf(tile(R.id.sensor_view_radon), tile(R.id.sensor_view_temperature), tile(R.id.sensor_view_humidity))
        // the instrument's 62 Bq/m3, 21.4 C and 45.5 %, rounded
        rig.until({ tiles() }) { tiles() == listOf("62", "21", "46") }
        assertEquals(CircleViewResources.Level.LOW, summary.findViewById<ColorCircleView>(R.id.circle_view).valueLevel)
        // A sync date is present once the dashboard has shown synced values.
        assertTrue(summary.findViewById<SyncStatusView>(R.id.sync_status_view).dateOfLatestSync?.date != null)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun onAPhonesScreenTheDashboardShowsItsValuesAndItsSyncIndicatorWithinTheWindow() {
        rig.paired(wave.serial, wave.mac, "Bedroom")
        val summary = summary()
        fun radon() = summary.findViewById<SensorView>(R.id.sensor_view_radon)?.findViewById<TextView>(R.id.sensor_value)?.text.toString()
        rig.until({ radon() }) { radon() == "62" }
        // Each view must be shown, have a height, and lie fully inside the window. An indicator
        // cut off by the bottom edge would give a visible rectangle shorter than the view's height
        // and fail.
        for (id in listOf(R.id.sensor_view, R.id.sync_status_indicator)) {
            val view = summary.findViewById<View>(id)
            val shown = Rect()
            // The resource entry name is the failure message, naming which view fell short.
            assertTrue(summary.resources.getResourceEntryName(id),
                view.isShown && view.height > 0 && view.getGlobalVisibleRect(shown) && shown.height() == view.height)
        }
    }

    @Test
    fun theGraphShowsTheHistoryForEachRange() {
        // Pairs 47 hours of history for the graph ranges to draw from.
        rig.paired(wave.serial, wave.mac, "Bedroom", hours = 47)
        val summary = summary()
        rig.until { summary.findViewById<TextView>(R.id.location_label).text == "Bedroom" }
        summary.findViewById<View>(R.id.circle_view).performClick()
        val opened = shadowOf(summary).nextStartedActivity
        assertEquals(DetailedDashboardContainerActivity::class.java.name, opened.component?.className)
        // Tapping the ring opens the detailed view on the 24-hour radon average.
        assertEquals(PhysicalSensor.RADON_24H_AVG.sensorName, opened.getStringExtra("ARG_SENSOR"))

        val graph = rig.launch(DetailedDashboardContainerActivity::class.java,
            "ARG_SERIAL" to wave.serial, "ARG_SENSOR" to PhysicalSensor.RADON_24H_AVG.sensorName).get()
        // a tab per sensor of the instrument: radon, temperature, humidity
        rig.until { graph.findViewById<TabLayout>(R.id.detailed_dashboard_tab_layout).tabCount == 3 }
        fun overlay() = graph.findViewById<TextView>(R.id.data_loading_progress_label)
        // the horizon of the graph last built (1: 48 hours, 3: week, 4: month, 5: year)
        fun drawn() = ReflectionHelpers.getField<Any?>(graph.findViewById<GraphView>(R.id.graph_view), "graph")
            ?.let { ReflectionHelpers.getField<Int>(it, "timeHorizon") }
        // Waits for both the 48-hour graph and the loading overlay to be hidden, so each range is
        // checked only after it has loaded.
        rig.until({ overlay().text }) { drawn() == 1 && overlay().visibility == View.GONE }
        // The base-time button is clicked last, checking that the 48-hour graph is built again
        // after the longer ranges.
        for ((button, horizon) in listOf(R.id.week_button to 3, R.id.month_button to 4, R.id.year_button to 5, R.id.base_time_button to 1)) {
            graph.findViewById<View>(button).performClick()
            rig.until({ overlay().text }) { drawn() == horizon && overlay().visibility == View.GONE }
        }

        // the pager leaves touches on the graph and its range buttons to the page, not those on the ring
        val blocked = graph.rectToBlock!!
        // left, right, top and bottom are in the parent's coordinates; for example a view spanning
        // 0 to 360 across and 100 to 300 down gives (180, 200).
        fun View.centre() = Pair((left + right) / 2, (top + bottom) / 2)
        for ((view, inside) in listOf(R.id.graph_view to true, R.id.year_button to true, R.id.detailed_circle_view to false)) {
            val (x, y) = graph.findViewById<View>(view).centre()
            assertEquals(inside, blocked.contains(x, y))
        }
    }
}
