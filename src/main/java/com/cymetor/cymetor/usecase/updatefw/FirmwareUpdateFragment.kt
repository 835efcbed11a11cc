/*
 * Runs a firmware-update screen for one device, identified by a serial passed in the fragment
 * arguments. On creation it asks the view model to load that device and check for an update. From
 * then on the view model publishes update states and connectivity statuses, and the fragment turns
 * them into the title, body, progress label, button state and Bluetooth widget look. The update
 * button opens a confirmation dialog whose positive action keeps the screen on and starts the
 * update. Success and failure states open further dialogs, tracked one at a time in the shared
 * alert field.
 */
package com.cymetor.cymetor.usecase.updatefw

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.cymetor.cymetor.CymetorApp
import com.cymetor.cymetor.R
import com.cymetor.cymetor.models.device.ConnectedUserDevice.ConnectivityStatus
import com.cymetor.cymetor.utils.getDeviceType
import com.cymetor.cymetor.utils.observe
import com.cymetor.cymetor.utils.uiDispatch
import com.cymetor.cymetor.widget.circleview.ControllableProgressCircleView
import com.cymetor.uicomponents.view.widget.bleinteraction.BluetoothInteractionWidget
import java.util.Locale

class FirmwareUpdateFragment : Fragment() {

    companion object {

        private const val ARG_SERIAL = "ARG_SERIAL"

        /**
         * Stores the serial under ARG_SERIAL. onCreate calls error() when that argument is
         * missing, so instances built with the bare constructor fail as soon as they are created.
         */
        fun newInstance(serial: String): FirmwareUpdateFragment {
            val fragment = FirmwareUpdateFragment()
            fragment.arguments = Bundle().apply {
                putString(ARG_SERIAL, serial)
            }
            return fragment
        }
    }

    /**
     * Picks the aborted-dialog text. The generic body formats the ordinal, so
     * FAILED_TO_TRANSFER_IMAGE shows 0. In this file only FAILED_TO_TRANSFER_IMAGE is ever passed,
     * from the UpdateFailed state.
     */
    enum class AbortReason {
        FAILED_TO_TRANSFER_IMAGE,
        FAILED_TO_PREPARE_FOR_OAD
    }

    /**
     * Created lazily on first access, which happens in onCreate. It is scoped to this fragment
     * through the app component's factory, so the same instance serves the observers set up later
     * in onViewCreated.
     */
    private val viewModel by lazy {
        ViewModelProvider(this, CymetorApp.appComponent.providesCymetorViewModelFactory())
                .get(FirmwareUpdateViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing serial throws IllegalStateException here. loadDevice runs directly, and only
        // afterwards is the update check dispatched.
        viewModel.loadDevice(arguments?.getString(ARG_SERIAL) ?: error("ARG_SERIAL not provided"))
        uiDispatch { viewModel.checkForUpdate() }
    }

    /**
     * These views are assigned in onCreateView. The observers read them, so setupObservers must
     * not run before the view exists.
     */
    private lateinit var guidingTextBody: TextView
    private lateinit var guidingTextTitle: TextView
    private lateinit var progressLabel: TextView
    private lateinit var fwUpdateButton: Button
    private lateinit var progressCircleView: ControllableProgressCircleView
    private lateinit var interactionWidget: BluetoothInteractionWidget
    /**
     * The one dialog this fragment tracks. The show methods skip work while it is showing, and
     * onDestroyView dismisses and clears it.
     */
    private var alert: AlertDialog? = null

    /**
     * Called from onViewCreated after all views are bound, so each state can safely write to the
     * labels and the button.
     */
    private fun setupObservers() {
        observe(viewModel.updateState) {

            // Most branches rewrite the title, body, progress label and button together, so the
            // screen reflects only the latest state. UpdateSuccessful changes no views, and
            // UpdateAvailable leaves the button text as it was.
            when (it) {

                SearchingForDevice -> {
                    guidingTextTitle.text = this.getString(R.string.firmware_update_please_wait)
                    guidingTextBody.text = this.getString(R.string.firmware_update_scanning_for_instrument)
                    progressLabel.text = ""
                    fwUpdateButton.text = this.getString(R.string.firmware_update_button_update)
                    fwUpdateButton.isEnabled = false
                }
                ConnectingToDevice -> {
                    guidingTextTitle.text = this.getString(R.string.firmware_update_please_wait)
                    guidingTextBody.text = this.getString(R.string.firmware_update_connecting_to_instrument)
                    progressLabel.text = ""
                    fwUpdateButton.text = this.getString(R.string.firmware_update_button_update)
                    fwUpdateButton.isEnabled = false
                }

                // Bluetooth off, idle and device not found all show the same guide text, and the
                // update button stays disabled.
                BluetoothDisabled,
                Idle,
                DeviceNotFound -> {
                    guidingTextTitle.text = this.getString(R.string.firmware_update_guide_header)
                    guidingTextBody.text = this.getString(R.string.firmware_update_guide_body)
                    progressLabel.text = ""
                    fwUpdateButton.text = this.getString(R.string.firmware_update_button_update)
                    fwUpdateButton.isEnabled = false
                }

                CheckingForUpdates -> {
                    guidingTextTitle.text = this.getString(R.string.firmware_update_please_wait)
                    guidingTextBody.text = this.getString(R.string.firmware_update_reading_firmware_version)
                    progressLabel.text = ""
                    fwUpdateButton.text = this.getString(R.string.firmware_update_button_update)
                    fwUpdateButton.isEnabled = false
                }

                // Only this state and ForceUpdate enable the button. A click opens the begin
                // dialog.
                UpdateAvailable -> {
                    guidingTextTitle.text = this.getString(R.string.firmware_update_update_available)
                    guidingTextBody.text = this.getString(R.string.firmware_update_update_instruction)
                    progressLabel.text = ""
                    fwUpdateButton.isEnabled = true
                }

                FailedToConnect -> {
                    guidingTextTitle.text = this.getString(R.string.firmware_update_title_check_version_failed)
                    guidingTextBody.text = this.getString(R.string.ble_interaction_toast_connection_failed)
                    progressLabel.text = ""
                    fwUpdateButton.text = this.getString(R.string.firmware_update_button_update)
                    fwUpdateButton.isEnabled = false
                }

                NoUpdatesAvaiable -> {
                    guidingTextTitle.text = this.getString(R.string.firmware_update_header_device_up_to_date)
                    guidingTextBody.text = ""
                    progressLabel.text = ""
                    fwUpdateButton.text = this.getString(R.string.firmware_update_button_update)
                    fwUpdateButton.isEnabled = false
                }

                is Updating -> {
                    guidingTextTitle.text = this.getString(R.string.firmware_update_please_wait)
                    // While rebooting, the circle switches to infinite mode. Otherwise it follows
                    // the progress value. Both branches upper-case the body with the default
                    // locale.
                    guidingTextBody.text =
                            if (it.isRebooting) {
                                progressCircleView.setInfiniteMode()
                                getString(R.string.firmware_update_rebooting).toUpperCase(Locale.getDefault())
                            } else {
                                progressCircleView.setProgress(it.progress)
                                getString(R.string.firmware_update_updating).toUpperCase(Locale.getDefault())
                            }
                    // The label shows the raw number in both branches. For example, progress 42
                    // displays "42" even while the circle spins in infinite mode.
                    progressLabel.text = it.progress.toString()
                    fwUpdateButton.text = this.getString(R.string.firmware_update_button_update)
                    fwUpdateButton.isEnabled = false
                }

                FailedToCheckForUpdate -> {
                    guidingTextTitle.text = this.getString(R.string.firmware_update_header_check_update_failed)
                    guidingTextBody.text = this.getString(R.string.firmware_update_body_check_update_failed)
                    progressLabel.text = ""
                    fwUpdateButton.text = this.getString(R.string.firmware_update_button_update)
                    fwUpdateButton.isEnabled = false
                }

                FailedToReadVersion -> {
                    guidingTextTitle.text = this.getString(R.string.firmware_update_title_check_version_failed)
                    guidingTextBody.text = this.getString(R.string.firmware_update_body_check_update_failed)
                    progressLabel.text = ""
                    fwUpdateButton.text = this.getString(R.string.firmware_update_button_update)
                    fwUpdateButton.isEnabled = false
                }

                // Only the done dialog appears here. The labels keep whatever the previous state
                // last set.
                UpdateSuccessful -> {
                    showDoneAlert()
                }

                is UpdateFailed -> {
                    guidingTextTitle.text = this.getString(R.string.firmware_update_error_guide_header)
                    guidingTextBody.text = ""
                    progressLabel.text = ""
                    fwUpdateButton.text = this.getString(R.string.firmware_update_button_update)
                    fwUpdateButton.isEnabled = false
                    showAbortedAlert(AbortReason.FAILED_TO_TRANSFER_IMAGE)
                }

                // The button is enabled again under an upper-cased action label. Its click handler
                // is still showBeginAlert, so a retry goes through the same confirmation.
                ForceUpdate -> {
                    guidingTextTitle.text = this.getString(R.string.firmware_update_failed_guide_header)
                    guidingTextBody.text = this.getString(R.string.firmware_update_failed_guide_body)
                    progressLabel.text = ""
                    fwUpdateButton.text = this.getString(R.string.firmware_update_failed_action_label).toUpperCase(Locale.getDefault())
                    fwUpdateButton.isEnabled = true
                }
            }

        }

        // Only scanning, connecting and connected have their own widget look. Every other status,
        // including BLE_AVAILABLE and all hub signal levels, shows the idle widget.
        observe(viewModel.connectivityStatus) { connectivityStatus ->
            when (connectivityStatus) {
                ConnectivityStatus.BLE_SCANNING -> interactionWidget.setScanning()
                ConnectivityStatus.BLE_AVAILABLE -> interactionWidget.setIdle()
                ConnectivityStatus.BLE_CONNECTING -> interactionWidget.setConnecting()
                ConnectivityStatus.BLE_CONNECTED -> interactionWidget.setConnected()
                ConnectivityStatus.BLE_DISABLED -> interactionWidget.setIdle()
                ConnectivityStatus.BLE_UNAVAILABLE -> interactionWidget.setIdle()
                ConnectivityStatus.BLE_FAILURE -> interactionWidget.setIdle()
                ConnectivityStatus.HUB_SIGNAL_NONE, ConnectivityStatus.HUB_SIGNAL_POOR,
                ConnectivityStatus.HUB_SIGNAL_FAIR, ConnectivityStatus.HUB_SIGNAL_GOOD,
                ConnectivityStatus.HUB_SIGNAL_EXCELLENT -> interactionWidget.setIdle()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_update_fw, container, false)
        // Every click goes through the begin dialog, which starts the update only on its positive
        // button.
        fwUpdateButton = v.findViewById<Button>(R.id.firmwareUpdate_button).apply {
            setOnClickListener {
                showBeginAlert()
            }
        }
        guidingTextBody = v.findViewById(R.id.firmwareUpdate_explainer)
        guidingTextTitle = v.findViewById(R.id.firmwareUpdate_header)
        progressLabel = v.findViewById(R.id.firmwareUpdate_progressText)
        progressCircleView = v.findViewById(R.id.firmwareUpdate_progressCircle)
        interactionWidget = v.findViewById(R.id.ble_interaction_widget)
        // Resets the circle so a freshly created view starts empty until the first Updating state
        // arrives.
        progressCircleView.setProgress(0)
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Uses the activity's back handling, the same path exitThisFragment takes after a dialog.
        requireView().findViewById<ImageButton>(R.id.back_button).setOnClickListener {
            this.activity?.onBackPressed()
        }

        setupObservers()

        // A tap starts a new discovery only when the status is BLE_UNAVAILABLE. Before the first
        // emission the value is null, so the comparison fails and the tap is ignored.
        interactionWidget.setInteractionListener {
            if (viewModel.connectivityStatus.value == ConnectivityStatus.BLE_UNAVAILABLE) {
                uiDispatch { viewModel.discoverOwnDevices() }
            }
        }
    }

    /**
     * Removes the keep-screen-on flag that the begin dialog adds when an update starts, so the
     * flag does not stay set once the fragment stops.
     */
    override fun onStop() {
        super.onStop()
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Dismisses any tracked dialog before the view goes away. Clearing the reference lets a later
     * view start with no dialog tracked.
     */
    override fun onDestroyView() {
        alert?.dismiss()
        alert = null
        super.onDestroyView()
    }

    private fun showAbortedAlert(reason: AbortReason?) {
        // Stops a second dialog from stacking on top of one that is already tracked and showing.
        if (alert?.isShowing == true) return

        var title = getString(R.string.firmware_update_aborted_dialog_title)
        // The reason may be null, in which case a null ordinal is passed to the format.
        var message = getString(R.string.firmware_update_aborted_dialog_body, reason?.ordinal)

        // The prepare-for-OAD case replaces both the title and the message, so the ordinal does
        // not appear.
        if (reason == FirmwareUpdateFragment.AbortReason.FAILED_TO_PREPARE_FOR_OAD) {
            title = getString(R.string.firmware_update_aborted_failed_to_prepare_oad_dialog_title)
            message = getString(R.string.firmware_update_aborted_failed_to_prepare_oad_dialog_body)
        }

        // The negative button opens an external support request page with an ACTION_VIEW intent
        // and keeps the user on this screen. The positive button clears the reference and leaves
        // the fragment.
        alert = AlertDialog.Builder(this.context)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(getString(R.string.firmware_update_aborted_dialog_button_negative)) { _, _ ->
                    val i = Intent(Intent.ACTION_VIEW)
                    i.data = Uri.parse("https://support.company.example/hc/en-us/requests/new")
                    startActivity(i)
                    alert = null
                }
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    alert = null
                    exitThisFragment()
                }
                .setIcon(android.R.drawable.ic_dialog_info).show()
    }

    /**
     * Does nothing if the fragment is no longer attached to an activity, because activity is then
     * null.
     */
    private fun exitThisFragment() {
        activity?.onBackPressed()
    }

    private fun showDoneAlert() {
        // The reference is not cleared after the button is pressed. The isShowing guard still lets
        // later dialogs appear, because a dismissed dialog no longer reports showing.
        if (alert?.isShowing == true) return
        alert = android.app.AlertDialog.Builder(this.context)
                .setTitle(getString(R.string.firmware_update_done_dialog_title))
                .setMessage(getString(R.string.firmware_update_done_dialog_message))
                .setPositiveButton(android.R.string.yes) { _, _ ->
                    exitThisFragment()
                }
                .setIcon(android.R.drawable.ic_dialog_info).show()
    }

    private fun showBeginAlert() {
        if (alert?.isShowing == true) return
        // The device type read from resources is formatted into the begin message.
        val deviceType = resources.getDeviceType()
        alert = android.app.AlertDialog.Builder(this.context)
                .setTitle(getString(R.string.firmware_update_begin_dialog_title))
                .setMessage(getString(R.string.firmware_update_begin_dialog_message, deviceType))
                .setPositiveButton(getString(R.string.firmware_update_begin_dialog_positive_button).toUpperCase(Locale.getDefault())) { _, _ ->
                    activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                    // The flag is set before the update is dispatched, so the screen stays on
                    // while it transfers. Progress then arrives only through the updateState
                    // observer.
                    uiDispatch { viewModel.updateDevice() }
                }
                .setNegativeButton(getString(R.string.firmware_update_begin_dialog_negative_button).toUpperCase(Locale.getDefault())) { dialog, _ ->
                    dialog.dismiss()
                }
                .setIcon(android.R.drawable.ic_dialog_info).show()
    }

}
