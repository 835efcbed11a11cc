/*
 * Drives the device settings screen end to end under Robolectric, with a simulated Wave whose
 * state the tests read back and a server the app is pointed at once per class. Before each test
 * the instrument is installed, the user logs in, the serial is paired on the server and the app's
 * instrument list is synced. Only then is ManageDeviceActivity opened for that serial. Tests click
 * through the views and wait with AppRig.until for the instrument, the view model or the server to
 * show the change. They check results through serverDevice() or serverNotifications(), which call
 * the app's own API on the main thread, and accept confirmation dialogs through clickPositive().
 */
package com.cymetor.cymetor.usecase.manageinstrument

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ListView
import android.widget.Switch
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.cymetor.aircurtain.sim.SimulatedInstrument
import com.cymetor.cymetor.AppRig
import com.cymetor.cymetor.CymetorApp
import com.cymetor.cymetor.R
import com.cymetor.cymetor.cloud.NotificationSetting
import com.cymetor.cymetor.cloud.NotificationsSettingsMetadata
import com.cymetor.cymetor.usecase.managenotifications.ManageNotificationsActivity
import com.cymetor.cymetor.usecase.managenotifications.ThresholdsDialogFragment
import com.cymetor.cymetor.usecase.selectinstrument.SelectInstrumentViewModel
import com.cymetor.uicomponents.view.sensor.SensorViewConfig
import com.cymetor.uicomponents.view.widget.LargeRectangleSwitch
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.places.Places
import com.google.android.gms.maps.model.LatLng
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import kotlin.random.Random

/**
 * Device settings jobs, from the device's settings screen with a simulated instrument and the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
// In name order, the Bluetooth job first.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class ManageDeviceJobsTest {
    companion object {
        @BeforeClass @JvmStatic
        fun pointAtServer() = AppRig.pointAppAtServer()
    }

    // a serial of its own for each test, as the server keeps the devices paired in earlier ones
    private val wave = SimulatedInstrument(SimulatedInstrument.Model.WAVE, "290" + (1_000_000 + Random.nextInt(8_999_999)))

    /**
     * JUnit builds a new instance for each test, so wave gets a fresh random serial each time.
     * nextInt(8_999_999) gives 0 to 8_999_998, so the suffix runs from 1_000_000 to 9_999_998. It
     * always has seven digits, which makes a ten-character serial.
     */
    @Before
    fun setUp() {
        AppRig.install(wave)
        AppRig.logIn()
        AppRig.pairOnServer(wave)
        // The sync runs on the main thread and comes after the server pairing, so the app fetches
        // the instrument list once the new serial is already paired.
        AppRig.onMain { AppRig.viewModel(SelectInstrumentViewModel::class.java).syncFromCloud() }
    }

    @After
    fun tearDown() = AppRig.stop(wave)

    /**
     * Starts the settings screen for this test's serial, with the firmware-upgrade extra set to
     * false. setup() drives the activity to resumed before it is returned.
     */
    private fun open(): ManageDeviceActivity = Robolectric.buildActivity(
        ManageDeviceActivity::class.java,
        Intent(AppRig.app, ManageDeviceActivity::class.java)
            .putExtra(ManageDeviceActivity.ARG_SERIAL, wave.serial)
            .putExtra(ManageDeviceActivity.ARG_DIRECT_TO_FW_UPGRADE, false)
    ).setup().get()

    /**
     * Depth-first search for the first Switch under a view group, used to reach the toggle inside
     * each LargeRectangleSwitch. A child that is a Switch is taken at once, and a child group is
     * searched recursively. A subtree without any Switch makes firstNotNullOf throw
     * NoSuchElementException, and runCatching turns that into null so the search moves on. The
     * receiver must be a ViewGroup, and the call throws if no Switch exists anywhere below it.
     */
    private fun View.switch(): Switch = (this as ViewGroup).let { group ->
        (0 until group.childCount).map { group.getChildAt(it) }.firstNotNullOf { it as? Switch ?: (it as? ViewGroup)?.let { g -> runCatching { g.switch() }.getOrNull() } }
    }

    @Test
    fun bothSwitchesChangeTheLightRingAndTheRadonAlarmOfTheInstrument() {
        // Both bytes start at zero, so the switches must first show as off. The test then expects
        // index 6 to follow the light-ring switch and index 7 the radon-alarm switch.
        wave.uiSettings[6] = 0
        wave.uiSettings[7] = 0
        val activity = open()
        val lightRing = activity.findViewById<LargeRectangleSwitch>(R.id.light_ring_switch).switch()
        val radonAlarm = activity.findViewById<LargeRectangleSwitch>(R.id.radon_alarm_switch).switch()
        // Waits until the screen has read the instrument and enabled the switch, so the click acts
        // on the loaded state.
        AppRig.until { lightRing.isEnabled && !lightRing.isChecked }

        lightRing.performClick()
        // Passes only when both the instrument's byte is nonzero and the switch shows checked, so
        // the write reached the instrument and the screen agrees.
        AppRig.until { wave.uiSettings[6].toInt() != 0 && lightRing.isChecked }
        // The radon alarm is clicked only after the light-ring write has completed, so only one
        // change is in flight at a time.
        AppRig.until { radonAlarm.isEnabled }
        radonAlarm.performClick()
        AppRig.until { wave.uiSettings[7].toInt() != 0 && radonAlarm.isChecked }
    }

    /**
     * Looks up this test's serial in the account's device list from the server and returns null
     * once it is no longer listed, which the unpair test relies on. body()!! makes a call without
     * a body throw.
     */
    private fun serverDevice() = AppRig.onMain {
        CymetorApp.appComponent.providesCymetorApi().me().body()!!.devices.firstOrNull { it.serialNumber == wave.serial }
    }

    private fun clickPositive() {
        // Runs pending main-looper work first, so the dialog the last click opened is already the
        // latest one.
        AppRig.idle()
        // The latest dialog may be a framework or an AppCompat alert dialog. Both use the same
        // BUTTON_POSITIVE value, -1, so only the cast differs. Any other dialog type fails with
        // ClassCastException.
        when (val dialog = ShadowDialog.getLatestDialog()) {
            is AlertDialog -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            else -> (dialog as androidx.appcompat.app.AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        }
        // Lets the click's handlers, and the work they post, run before the caller checks the
        // result.
        AppRig.idle()
    }

    /** Settings opened and the room changed through its room list to the one [pick] chooses, as the server then holds it. */
    private fun changeRoom(pick: (rooms: Array<String>) -> Int): Pair<ManageDeviceActivity, ManageDeviceViewModel> {
        val activity = open()
        // Asks the provider for the ManageDeviceViewModel of the fragment tagged "ManageDevice",
        // using the app's factory. The provider returns the instance that fragment already holds,
        // so its LiveData reflects the screen.
        val settings = ViewModelProvider(activity.supportFragmentManager.findFragmentByTag("ManageDevice")!!,
            CymetorApp.appComponent.providesCymetorViewModelFactory()).get(ManageDeviceViewModel::class.java)
        // The change-room button is clicked only once the view model has enabled it.
        AppRig.until { settings.changeRoomEnabled.value == true }
        activity.findViewById<View>(R.id.change_room_button).performClick()
        AppRig.idle()
        // This is the same string array the room list shows, so rooms[index] names the room that
        // the server must end up holding.
        val rooms = activity.resources.getStringArray(R.array.choose_room_default_rooms)
        val index = pick(rooms)
        // performItemClick takes the list itself, the position and an id, and the id here is set
        // equal to the position.
        activity.findViewById<ListView>(R.id.room_list_view).let { it.performItemClick(it, index, index.toLong()) }
        activity.findViewById<View>(R.id.finish_pairing_button).performClick()
        clickPositive()
        // Returns only once the server reports the picked room. For example, pick { 1 } waits
        // until roomName equals rooms[1].
        AppRig.until { serverDevice()?.roomName == rooms[index] }
        return activity to settings
    }

    @Test
    fun changesTheRoomAndTheLocation() {
        // Moves the device to index 1 first, so that the room picked later in the location flow
        // (index 2) is a different one.
        val (activity, settings) = changeRoom { 1 }
        val rooms = activity.resources.getStringArray(R.array.choose_room_default_rooms)

        // The location button is looked up again on each poll, as it may not be attached yet when
        // the room flow returns.
        AppRig.until { activity.findViewById<View>(R.id.change_location_button) != null && settings.changeLocationEnabled.value == true }
        activity.findViewById<View>(R.id.change_location_button).performClick()
        AppRig.idle()
        activity.findViewById<View>(R.id.search_field).performClick()
        // Text set on the search field's EditText feeds the place suggestions, and the test waits
        // for exactly one.
        activity.findViewById<EditText>(R.id.search_field_editText).setText("Storgata 1, Oslo")
        val places = activity.findViewById<ListView>(R.id.locations_list)
        AppRig.until { places.adapter.count == 1 }
        places.performItemClick(places, 0, 0L)
        AppRig.until { activity.findViewById<View>(R.id.next_btn).isEnabled }
        // Picking the suggestion must put only the street part of the address in the title.
        assertEquals("Storgata 1", activity.findViewById<TextView>(R.id.search_field_title).text.toString())
        var place: LatLng? = null
        // The expected coordinates come from the Places API for the same query. The callback
        // stores them in place, which the final asserts read with place!!, so the callback must
        // have run by then.
        Places.GeoDataApi.getPlaceById(GoogleApiClient.Builder(activity).addApi(Places.GEO_DATA_API).build(), "Storgata 1, Oslo")
            .setResultCallback { place = it.get(0).latLng }
        activity.findViewById<View>(R.id.next_btn).performClick()
        AppRig.idle()
        val locations = activity.resources.getStringArray(R.array.set_location_default_locations)
        // The first location type is picked, so the server's locationName must later equal
        // locations[0].
        activity.findViewById<ListView>(R.id.location_types_list).let { it.performItemClick(it, 0, 0L) }
        activity.findViewById<View>(R.id.next_btn).performClick()
        AppRig.idle()
        // The location flow ends on a room list again. Its third row is chosen and is checked
        // against rooms[2] below.
        activity.findViewById<ListView>(R.id.room_list_view).let { it.performItemClick(it, 2, 2L) }
        activity.findViewById<View>(R.id.finish_pairing_button).performClick()
        clickPositive()
        // Only locationName is waited for. The room and the coordinates are then read once and
        // must already match, the coordinates within 1e-6 degrees.
        AppRig.until { serverDevice()?.locationName == locations[0] }
        assertEquals(rooms[2], serverDevice()?.roomName)
        assertEquals(place!!.latitude, serverDevice()!!.lat, 1e-6)
        assertEquals(place!!.longitude, serverDevice()!!.lng, 1e-6)
    }

    @Test
    fun changesTheRoomToTheLastDefaultRoom() {
        // the list ends with the add-custom-room row; the default room before it is chosen, not the custom-room dialog
        changeRoom { rooms ->
            assertEquals(AppRig.app.getString(R.string.room_custom), rooms.last())
            // For an array of 6 entries this returns 4, the last default room, because index 5 is
            // the custom-room row.
            rooms.size - 2
        }
    }

    @Test
    fun deviceInfoAndDebugInfoShowTheDevice() {
        val activity = open()
        activity.findViewById<View>(R.id.device_info_button).performClick()
        AppRig.idle()
        // Polled with safe calls because the info view may not be showing yet. The room value is
        // expected to read "Bedroom".
        AppRig.until { activity.findViewById<TextView>(R.id.serial_number_value)?.text?.toString() == wave.serial }
        AppRig.until { activity.findViewById<TextView>(R.id.room_value)?.text?.toString() == "Bedroom" }

        // Going back returns to the settings view, so the debug-info button can be clicked. That
        // page must show the same serial and room.
        activity.onBackPressed()
        AppRig.idle()
        activity.findViewById<View>(R.id.device_debug_info_button).performClick()
        AppRig.idle()
        AppRig.until { activity.findViewById<TextView>(R.id.serial_number_value)?.text?.toString() == wave.serial }
        AppRig.until { activity.findViewById<TextView>(R.id.latest_segment_room_value)?.text?.toString() == "Bedroom" }
    }

    @Test
    fun unpairRemovesTheDevice() {
        val activity = open()
        // Unpair is clicked only after the button is enabled.
        AppRig.until { activity.findViewById<View>(R.id.unpair_device_button).isEnabled }
        activity.findViewById<View>(R.id.unpair_device_button).performClick()
        clickPositive()
        // The activity finishing is the sign that unpairing has completed; only after that is the
        // server asked, and it must no longer list the serial.
        AppRig.until { activity.isFinishing }
        assertNull(serverDevice())
    }

    @Test
    fun firmwareUpdateRunsToDoneFromAnOlderFirmwareAndSaysUpToDateOtherwise() {
        val activity = open()
        // Re-reads the header on each call and yields null while the firmware view is not showing.
        val header = { activity.findViewById<TextView>(R.id.firmwareUpdate_header)?.text?.toString() }
        AppRig.until { activity.findViewById<View>(R.id.update_device_button).isEnabled }
        activity.findViewById<View>(R.id.update_device_button).performClick()
        // For the instrument's starting firmware, the app must first report that an update is
        // available.
        AppRig.until { header() == activity.getString(R.string.firmware_update_update_available) }
        activity.findViewById<View>(R.id.firmwareUpdate_button).performClick()
        clickPositive()
        // the first generation's image is the one the app bundles, newer than the instrument's
        val progress = mutableSetOf<String>()
        // Each poll adds the current progress text to the set. The loop ends only when the latest
        // dialog is a showing framework AlertDialog whose title is the done title. The set then
        // shows whether any non-empty progress appeared during the transfer.
        AppRig.until {
            progress += activity.findViewById<TextView>(R.id.firmwareUpdate_progressText).text.toString()
            (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }
                ?.let { shadowOf(it).title == activity.getString(R.string.firmware_update_done_dialog_title) } == true
        }
        // By the time the done dialog shows, the simulated instrument must hold exactly two
        // entries in receivedFirmware.
        assertEquals(2, wave.receivedFirmware!!.size)
        assertTrue(progress.any { it.isNotEmpty() })
        // Dismisses the done dialog so the settings view can be used again.
        clickPositive()

        // the instrument now has the bundled version's date
        wave.mspFirmwareDate = (22 shl 8) or (6 shl 4) or 10
        // The date set just above packs 22, 6 and 10 into bits 8 and up, bits 4 to 7 and bits 0 to
        // 3: 5632 + 96 + 10 = 5738. With that date, the same check must end on the up-to-date
        // header.
        AppRig.until { activity.findViewById<View>(R.id.update_device_button)?.isEnabled == true }
        activity.findViewById<View>(R.id.update_device_button).performClick()
        AppRig.until { header() == activity.getString(R.string.firmware_update_header_device_up_to_date) }
    }

    /**
     * Returns the server's default notification settings for this serial, fetched on the main
     * thread through the app's API.
     */
    private fun serverNotifications() = AppRig.onMain {
        CymetorApp.appComponent.providesCymetorApi().getNotificationsSettings(wave.serial).body()!!.default
    }

    @Test
    fun notificationSwitchesAndThresholdsAreReadFromAndSavedToTheServer() {
        // Seeds the server with the high and low temperature notifications enabled before the
        // screen opens, so the switches start from that state.
        AppRig.onMain { CymetorApp.appComponent.providesCymetorApi().updateNotificationsSettings(wave.serial,
            NotificationsSettingsMetadata(listOf(NotificationSetting("temp", "high", true), NotificationSetting("temp", "low", true)))) }
        // as the device's sync sheet opens it
        val activity = Robolectric.buildActivity(ManageNotificationsActivity::class.java,
            Intent(AppRig.app, ManageNotificationsActivity::class.java).putExtra(ManageNotificationsActivity.ARG_SERIAL, wave.serial)).setup().get()
        val switches = activity.findViewById<ViewGroup>(R.id.layout_switches)
        // Finds a switch by its label, which is the string of the SensorViewConfig's title. Every
        // child of layout_switches must be a CompoundButton, or the cast throws.
        fun switch(config: SensorViewConfig) = (0 until switches.childCount).map { switches.getChildAt(it) as CompoundButton }
            .first { it.text.toString() == activity.getString(config.sensorTitle) }
        // Radon becoming visible marks the settings as loaded. From then on, temperature must be
        // on, radon off and CO2 hidden.
        AppRig.until { switch(SensorViewConfig.RADON).visibility == View.VISIBLE }
        assertTrue(switch(SensorViewConfig.TEMPERATURE).isChecked)
        assertEquals(false, switch(SensorViewConfig.RADON).isChecked)
        assertEquals(View.GONE, switch(SensorViewConfig.CO2).visibility)

        switch(SensorViewConfig.RADON).performClick()
        // One radon click must leave two radonShortTermAvg entries, both enabled, while the seeded
        // temperature entries stay enabled.
        AppRig.until { serverNotifications().filter { it.sensorType == "radonShortTermAvg" }.let { it.size == 2 && it.all { s -> s.enabled } } }
        assertTrue(serverNotifications().filter { it.sensorType == "temp" }.all { it.enabled })

        activity.findViewById<View>(R.id.button_view_thresholds).performClick()
        AppRig.idle()
        // The thresholds dialog is found by its fragment tag. Its rows must list the radon,
        // temperature and humidity titles in sortOrder() order, each read from the row's
        // radon_thresholds_info text.
        val thresholds = (activity.supportFragmentManager.findFragmentByTag("ThresholdsDialogFragment") as ThresholdsDialogFragment)
            .requireView().findViewById<ViewGroup>(R.id.threshold_layout)
        assertEquals(listOf(SensorViewConfig.RADON, SensorViewConfig.TEMPERATURE, SensorViewConfig.HUMIDITY).sortedBy { it.sortOrder() }.map { activity.getString(it.sensorTitle) },
            (0 until thresholds.childCount).map { thresholds.getChildAt(it).findViewById<TextView>(R.id.radon_thresholds_info).text.toString() })
    }
}
