/*
 * Runs the device pairing and linking wizard end to end under Robolectric, with a ScreenRig that
 * carries a simulated instrument or none. Each test logs in, opens the device list, taps its add
 * or link button and builds WizardActivity from the intent the list started. It then steps through
 * pages, waiting for each with shown() and tapping rows or buttons. Finally it reads the server,
 * the instrument or the view model to check the outcome. Some tests recreate the wizard through
 * its ActivityController and check that an open sheet survives.
 */
package com.cymetor.cymetor.wizard.device

import android.app.AlertDialog
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.cymetor.aircurtain.sim.SimulatedInstrument
import com.cymetor.aircurtain.sim.SimulatedInstrument.Model
import com.cymetor.core.entities.Region
import com.cymetor.cymetor.CymetorApp
import com.cymetor.cymetor.R
import com.cymetor.cymetor.models.device.UserDeviceRelay
import com.cymetor.cymetor.usecase.ScreenRig
import com.cymetor.cymetor.usecase.selectinstrument.SelectInstrumentActivity
import com.cymetor.cymetor.usecase.support.SupportActivity
import com.cymetor.cymetor.wizard.device.page.BasePage
import com.cymetor.cymetor.wizard.device.page.UnpairableErrorSheetFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration

/** Pairing jobs, from the device list's add and link buttons, with simulated instruments. */
@RunWith(RobolectricTestRunner::class)
class WizardJobsTest {
    /**
     * Tests that use this fixed serial each build their own ScreenRig around it.
     */
    private val mini = SimulatedInstrument(Model.WAVE_MINI, "2920000001")
    /**
     * Every test assigns the rig first, and tearDown stops it afterwards.
     */
    private lateinit var rig: ScreenRig
    /**
     * Set by wizardControllerFrom, so a test can look at the device list again after the wizard
     * has finished.
     */
    private lateinit var list: SelectInstrumentActivity

    @After
    fun tearDown() = rig.stop()

    /** Runs the main looper, its clock with it (the wizard waits on delays), until [condition]. */
    private fun until(condition: () -> Boolean) = rig.until(step = Duration.ofMillis(50), condition = condition)

    /** Taps [button] of the device list and opens the wizard it starts. */
    private fun wizardFrom(button: Int): WizardActivity = wizardControllerFrom(button).get()

    /** As [wizardFrom], keeping the controller, so the wizard can be recreated as on rotation. */
    private fun wizardControllerFrom(button: Int): ActivityController<WizardActivity> {
        // Launches the device list and waits until the button is visible before clicking it. The
        // wizard is then built from the intent the click started, and setup() takes it to resumed.
        list = rig.launch(SelectInstrumentActivity::class.java).get()
        until { list.findViewById<View>(button).visibility == View.VISIBLE }
        list.findViewById<View>(button).performClick()
        return Robolectric.buildActivity(WizardActivity::class.java, shadowOf(list).nextStartedActivity).setup()
    }

    /** The wizard's page once it shows [page]. */
    private fun WizardActivity.shown(page: DevicePage): BasePage<*> {
        // Waits for both the wizard's current page and a resumed fragment showing that page, so
        // the page is on screen and not only chosen. The lookup after the wait needs only a
        // fragment for that page.
        until { wizard.currentPage == page && supportFragmentManager.fragments.any { it is BasePage<*> && it.page == page && it.isResumed } }
        return supportFragmentManager.fragments.first { it is BasePage<*> && it.page == page } as BasePage<*>
    }

    /** [instrument] in range, paired to another account; the user is then logged in to their own. */
    private fun pairedToAnotherAccount(instrument: SimulatedInstrument) {
        rig = ScreenRig(instrument)
        rig.loggedIn("bob@example.com")
        rig.paired(instrument.serial, instrument.mac, "Office")
        rig.loggedIn()
    }

    private fun BasePage<*>.row(index: Int): View {
        val list = requireView().findViewById<RecyclerView>(R.id.list)
        // Rows appear as the list fills, so asking for row(1) waits for at least two children.
        until { list.childCount > index }
        return list.getChildAt(index)
    }

    private fun BasePage<*>.tap(id: Int) = requireView().findViewById<View>(id).performClick()

    /**
     * Waits for the fragment with this tag to be resumed before returning it; the error and
     * troubleshooting sheets are found this way.
     */
    private fun WizardActivity.sheet(tag: String): Fragment {
        until { supportFragmentManager.findFragmentByTag(tag)?.isResumed == true }
        return supportFragmentManager.findFragmentByTag(tag)!!
    }

    /**
     * Depth-first search that returns the view itself if it matches, otherwise the first match
     * among its descendants in child order, or null.
     */
    private fun View.find(predicate: (View) -> Boolean): View? = if (predicate(this)) this else
        (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).find(predicate) } }

    @Test
    fun addsAnInstrumentPairedElsewhereWithItsCheckCode() {
        pairedToAnotherAccount(mini)
        val wizard = wizardFrom(R.id.add_new_device_button)

        val selection = wizard.shown(DevicePage.DEVICE_SELECTION)
        // Waits for a second row before tapping the first. With nothing in range only one row is
        // listed, so two rows mean the instrument has been found.
        selection.row(1)
        selection.row(0).performClick()
        until { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // The check code comes from the server log: the last entry for this serial, cut to the
        // text after its last space. An entry like "Check code of 2920000001 X" gives "X".
        val code = rig.serverLog.last { it.startsWith("Check code of ${mini.serial}") }.substringAfterLast(' ')
        (dialog.window!!.decorView.find { it is EditText } as EditText).setText(code)
        // The code is typed into the dialog's only EditText found by find(), then confirmed.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        wizard.shown(DevicePage.DEVICE_NAME_WAVE).row(0).performClick()
        wizard.shown(DevicePage.LOCATION).row(0).performClick()
        // The phone knows where it is, and the user shares it.
        shadowOf(wizard.getSystemService(LocationManager::class.java)).simulateLocation(
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 59.91; longitude = 10.75 })
        // The location is simulated before the share page's next button is tapped, and the server
        // must later hold 59.91 as the latitude.
        wizard.shown(DevicePage.LOCATION_SHARE).tap(R.id.new_device_next)
        wizard.shown(DevicePage.APPLY_WAVE_MAP).tap(R.id.applyNow)
        val progress = wizard.shown(DevicePage.PROGRESS).requireView()
        // The finish button becomes visible once applying is done.
        until { progress.findViewById<View>(R.id.firstButton).visibility == View.VISIBLE }
        progress.findViewById<View>(R.id.firstButton).performClick()
        until { wizard.isFinishing }

        val room = wizard.resources.getStringArray(R.array.choose_room_default_rooms)[0]
        // single() throws unless the account holds exactly one device.
        val device = rig.onMain { rig.api.me().body()!!.devices.single() }
        assertEquals(mini.serial, device.serialNumber)
        assertEquals(room, device.roomName)
        assertEquals(wizard.resources.getStringArray(R.array.set_location_default_locations)[0], device.locationName)
        assertEquals(59.91, device.lat, 1e-6)
        // Back on the device list, some TextView must show the chosen room's name.
        until { list.window.decorView.find { it is TextView && it.text.toString() == room } != null }
    }

    @Test
    fun addsAHubAndSetsTheAccountsRegion() {
        val hub = SimulatedInstrument(Model.HUB, "2810000001")
        rig = ScreenRig(hub)
        rig.loggedIn()
        val wizard = wizardFrom(R.id.add_new_device_button)

        // Waits for two rows and then taps the first, as for the mini.
        wizard.shown(DevicePage.DEVICE_SELECTION).apply { row(1) }.row(0).performClick()
        // The typed name must come back as the hub's roomName on the server.
        wizard.shown(DevicePage.DEVICE_NAME_HUB).apply { requireView().findViewById<EditText>(R.id.newDeviceName).setText("Hall hub") }.tap(R.id.new_device_next)
        // The second region row is the one expected to set the account's region to EUROPE.
        wizard.shown(DevicePage.REGION).row(1).performClick()
        wizard.shown(DevicePage.APPLY_HUB).tap(R.id.firstButton)
        val progress = wizard.shown(DevicePage.PROGRESS).requireView()
        // secondButton becoming visible marks the end of progress, and only then is the server
        // read.
        until { progress.findViewById<View>(R.id.secondButton).visibility == View.VISIBLE }

        assertEquals("Hall hub", rig.onMain { rig.api.me().body()!!.devices.single { it.serialNumber == hub.serial }.roomName })
        assertEquals(Region.EUROPE, rig.onMain { rig.api.getRegion().body()!!.rfRegion })
    }

    @Test
    fun anInstrumentPairedToAnotherAccountShowsTheAlreadyPairedSheet() {
        val wave = SimulatedInstrument(Model.WAVE, "2900000001")
        pairedToAnotherAccount(wave)
        val wizard = wizardFrom(R.id.add_new_device_button)

        wizard.shown(DevicePage.DEVICE_SELECTION).apply { row(1) }.row(0).performClick()
        val sheet = wizard.sheet("UnpairableError") as UnpairableErrorSheetFragment
        assertEquals(wave.serial, sheet.serialNumber)
        // The sheet is shown over device selection without moving the wizard on.
        assertEquals(DevicePage.DEVICE_SELECTION, wizard.wizard.currentPage)
    }

    @Test
    fun theAlreadyPairedSheetKeepsItsSerialAndSupportButtonWhenTheWizardIsRecreated() {
        val wave = SimulatedInstrument(Model.WAVE, "2900000001")
        pairedToAnotherAccount(wave)
        val controller = wizardControllerFrom(R.id.add_new_device_button)
        controller.get().shown(DevicePage.DEVICE_SELECTION).apply { row(1) }.row(0).performClick()
        // Waits until the sheet exists, so recreation happens with it open.
        controller.get().sheet("UnpairableError")

        // recreate() destroys and rebuilds the activity as on rotation. The sheet is then found
        // again by tag and must keep its serial and its support button.
        controller.recreate()
        val wizard = controller.get()
        val sheet = wizard.sheet("UnpairableError") as UnpairableErrorSheetFragment
        assertEquals(wave.serial, sheet.serialNumber)
        sheet.requireView().findViewById<View>(R.id.secondButton).performClick()
        // component?.className is null for an intent without a component, which fails the
        // comparison.
        assertEquals(SupportActivity::class.java.name, shadowOf(wizard).nextStartedActivity.component?.className)
    }

    @Test
    fun anInstrumentThatCannotBeFoundGetsTheTroubleshootingSheet() {
        // The rig has no instrument, so the scan finds nothing.
        rig = ScreenRig()
        rig.loggedIn()
        val wizard = wizardFrom(R.id.add_new_device_button)

        // With no instrument in range only the "can't find my device" row is listed.
        wizard.shown(DevicePage.DEVICE_SELECTION).row(0).performClick()
        val sheet = wizard.sheet("Troubleshooting")
        sheet.requireView().findViewById<View>(R.id.contact_support_button).performClick()
        assertEquals(SupportActivity::class.java.name, shadowOf(wizard).nextStartedActivity.component?.className)
    }

    @Test
    fun theTroubleshootingSheetKeepsItsTitleAndSupportButtonWhenTheWizardIsRecreated() {
        rig = ScreenRig()
        rig.loggedIn()
        val controller = wizardControllerFrom(R.id.add_new_device_button)
        controller.get().shown(DevicePage.DEVICE_SELECTION).row(0).performClick()
        controller.get().sheet("Troubleshooting")

        controller.recreate()
        val wizard = controller.get()
        val sheet = wizard.sheet("Troubleshooting")
        // After recreation, the title must still read the unknown-device string.
        assertEquals(wizard.getString(R.string.device_wizard_selection_unknown), sheet.requireView().findViewById<TextView>(R.id.title).text.toString())
        sheet.requireView().findViewById<View>(R.id.contact_support_button).performClick()
        assertEquals(SupportActivity::class.java.name, shadowOf(wizard).nextStartedActivity.component?.className)
    }

    @Test
    fun linkingAnInstrumentToAHubSetsItsRegionAndRelay() {
        rig = ScreenRig(mini)
        rig.loggedIn()
        // A hub and the mini are both paired to this account, so the link flow can offer the mini.
        rig.pairedHub("2810000001", "Hallway")
        rig.paired(mini.serial, mini.mac, "Bedroom")
        val wizard = wizardFrom(R.id.link_device_button)
        // With the wizard as owner and the app's factory, this is the instance the wizard's pages
        // use. Its device list is read below for the relay.
        val model = ViewModelProvider(wizard, CymetorApp.appComponent.providesCymetorViewModelFactory()).get(DeviceViewModel::class.java)

        wizard.shown(DevicePage.LINK_DEVICE_SELECTION).apply { row(1) }.row(0).performClick()
        // The second region row must write EUROPE to the instrument itself.
        wizard.shown(DevicePage.LINK_SET_REGION).row(1).performClick()
        val progress = wizard.shown(DevicePage.LINK_PROGRESS).requireView()
        until { progress.findViewById<View>(R.id.secondButton).visibility == View.VISIBLE }
        assertEquals(Region.EUROPE, mini.region)
        // The mini's entry in the view model must now carry the HUB relay.
        assertEquals(UserDeviceRelay.HUB, model.devicesLiveData.value!!.single { it.serial == mini.serial }.fusedRelayDevice)
        progress.findViewById<View>(R.id.secondButton).performClick()
        until { wizard.isFinishing }
    }
}
