/*
 * Shows one instrument's sync and connection status and offers actions on it: sync now, flash the
 * light ring, open notification or device settings, and open the Intercom messenger. The fragment
 * is built through instance with a serial number, which onCreate passes to a view model shared at
 * activity scope. onViewCreated wires the click handlers and then setupObservers, which binds each
 * view-model value to one view. Connectivity status drives the status text and indicator, and also
 * which options are enabled: Bluetooth states enable syncing and may start a connection, while hub
 * states disable syncing and the light trigger. The parent fragment must implement
 * DeviceManagementParent.
 */
package com.cymetor.cymetor.usecase.controlsync

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.cymetor.cymetor.CymetorApp
import com.cymetor.cymetor.R
import com.cymetor.cymetor.activities.BaseActivity
import com.cymetor.cymetor.models.device.ConnectedUserDevice
import com.cymetor.cymetor.models.device.ConnectedUserDevice.ConnectivityStatus.*
import com.cymetor.cymetor.usecase.manageinstrument.DeviceManagementParent
import com.cymetor.cymetor.utils.observe
import com.cymetor.cymetor.utils.suspendGetValue
import com.cymetor.cymetor.utils.uiDispatch
import com.cymetor.uicomponents.view.batteryindicator.BatteryAndTextView
import com.cymetor.uicomponents.view.syncstatus.SyncDate
import com.cymetor.uicomponents.view.syncstatus.SyncStatusTextFormatter
import com.cymetor.uicomponents.view.syncstatus.SyncStatusView
import com.cymetor.uicomponents.view.widget.menu.MenuItemWithButton
import com.cymetor.uicomponents.view.widget.menu.SubmenuButton
import com.cymetor.uicomponents.view.widget.syncstatusindicator.ConfigurationType
import com.cymetor.uicomponents.view.widget.syncstatusindicator.SyncStatusIndicator
import com.cymetor.utilities.Log
import com.cymetor.utilities.ui
import io.intercom.android.sdk.Intercom
import java.util.Date

class SyncControlDialogFragment : Fragment() {

    /**
     * Assigned in onViewCreated from the parent fragment, before any click handler that reads it
     * can run.
     */
    private lateinit var deviceManagementParent: DeviceManagementParent

    /**
     * Scoped to the activity, so every fragment in the same activity that asks for
     * SyncControlViewModel gets this one instance. Because it is lazy, the first access must come
     * after the fragment is attached, or requireActivity throws.
     */
    internal val viewModel: SyncControlViewModel by lazy {
        ViewModelProvider(requireActivity(), CymetorApp.appComponent.providesCymetorViewModelFactory()).get(
            SyncControlViewModel::class.java
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fails fast when the fragment was not created through instance, which is the only code
        // here that sets this private key. loadDevice runs on every onCreate, including when the
        // fragment is recreated.
        val serialNumber = arguments?.getString(ARG_SERIAL) ?: throw IllegalStateException("ARG_SERIAL not set")
        viewModel.loadDevice(serialNumber)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.view_sync_control, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws if the fragment is hosted directly in an activity or under a parent of another
        // type.
        deviceManagementParent = (parentFragment as? DeviceManagementParent)
            ?: throw IllegalStateException("parent should be of type DeviceManagementParent")

        requireView().findViewById<TextView>(R.id.sync_now_button).apply {
            // Initial state before any observer fires: the button is enabled unless the status is
            // known and linked to a hub. A null status, not yet loaded, also leaves it enabled.
            isEnabled = viewModel.connectivityStatus.value?.isLinkedToHub != true
        }

        // Syncing starts only after Bluetooth permission is granted. A denial does nothing and
        // gives no feedback.
        requireView().findViewById<TextView>(R.id.sync_now_button).setOnClickListener {
            (activity as? BaseActivity<*>)?.requestBluetoothPermission { granted ->
                if (granted) {
                    // syncDevice is called inside uiDispatch, so it runs on the coroutine that
                    // helper starts rather than directly in the permission callback.
                    uiDispatch {
                        viewModel.syncDevice(true)
                    }
                }
            }
        }

        requireView().findViewById<MenuItemWithButton>(R.id.sync_control_trigger_light).setOnClickListener {
            // deviceBusy is cleared by the triggerLightRing completion callback, or at once if
            // there is no current device.
            viewModel.deviceBusy.value = true
            if (viewModel.currentDevice.value == null) viewModel.deviceBusy.value = false
            viewModel.currentDevice.value?.triggerLightRing {
                viewModel.deviceBusy.value = false
            }
        }

        requireView().findViewById<SubmenuButton>(R.id.notifications_settings).setOnClickListener {
            deviceManagementParent.onManageNotifications()
        }

        requireView().findViewById<SubmenuButton>(R.id.sync_control_device_settings).apply {
            setOnClickListener {
                deviceManagementParent.showManageDevice()
            }
        }

        requireView().findViewById<SubmenuButton>(R.id.sync_control_send_feedback).apply {
            setOnClickListener {
                Intercom.client().displayMessenger()
            }
        }

        setupObservers()
    }

    private fun setupObservers() {
        observe(this, viewModel.room) { room ->
            requireView().findViewById<TextView>(R.id.instrument_room_textView).text = room
        }

        observe(this, viewModel.location) { location ->
            requireView().findViewById<TextView>(R.id.location_textView).text = location
        }

        // A null level hides the view with INVISIBLE, which keeps its layout space. The
        // notification row below uses GONE instead.
        observe(this, viewModel.batteryLevel) { batteryLevel ->
            if (batteryLevel != null) {
                requireView().findViewById<BatteryAndTextView>(R.id.battery_level_and_text_view).apply {
                    visibility = View.VISIBLE
                }

                requireView().findViewById<BatteryAndTextView>(R.id.battery_level_and_text_view).apply {
                    setBatteryLevel(batteryLevel)
                }
            } else {
                requireView().findViewById<BatteryAndTextView>(R.id.battery_level_and_text_view).apply {
                    visibility = View.INVISIBLE
                }
            }
        }

        observe(this, viewModel.currentDevice) { device ->
            requireView().findViewById<TextView>(R.id.instrument_type_textView).text = device?.shortModelName
        }

        // The divider is hidden together with the menu entry so that no stray divider is left when
        // notifications are unavailable.
        observe(this, viewModel.shouldShowNotificationMenu) { show ->
            val visibility = if (show) View.VISIBLE else View.GONE
            requireView().findViewById<SubmenuButton>(R.id.notifications_settings).apply {
                this.visibility = visibility
            }

            requireView().findViewById<View>(R.id.horizontalDividerView3).visibility = visibility
        }

        observe(this, viewModel.connectivityStatus) { status ->
            requireView().findViewById<TextView>(R.id.connection_status_textView).text = status.toBleStatusText()
            requireView().findViewById<SyncStatusIndicator>(R.id.bluetooth_status_indicator).apply {
                updateIndicator(status.toConfigurationType())
            }

            // Covers all twelve statuses: the seven BLE states go to the Bluetooth handler and the
            // five hub signal levels go to the hub handler.
            when (status) {
                BLE_AVAILABLE, BLE_CONNECTING, BLE_CONNECTED,
                BLE_DISABLED, BLE_UNAVAILABLE, BLE_FAILURE, BLE_SCANNING -> {
                    adjustOptionsForBleDevices(status)
                }
                HUB_SIGNAL_NONE, HUB_SIGNAL_POOR, HUB_SIGNAL_FAIR, HUB_SIGNAL_GOOD, HUB_SIGNAL_EXCELLENT -> {
                    adjustOptionsForHubDevices(status)
                }
            }
        }

        // A null state is skipped, so the previous text and indicator stay on screen.
        observe(this, viewModel.syncIndicatorState) { syncIndicatorState ->
            if (syncIndicatorState == null) return@observe

            requireView().findViewById<TextView>(R.id.sync_progress_textView).text = syncIndicatorState.toSyncStatusText()
            requireView().findViewById<SyncStatusIndicator>(R.id.instrument_status_indicator).apply {
                updateIndicator(syncIndicatorState.toConfigurationType())
            }
        }

        // Only applied when the device is not linked to a hub, so a hub-linked device keeps the
        // button disabled by adjustOptionsForHubDevices. A null value counts as disabled.
        observe(this, viewModel.syncRequestsEnabled) {
            if (viewModel.connectivityStatus.value?.isLinkedToHub != true) {
                requireView().findViewById<TextView>(R.id.sync_now_button).isEnabled = it == true
            }
        }

        observe(this, viewModel.triggerLightRingEnabled) {
            if (it) {
                requireView().findViewById<MenuItemWithButton>(R.id.sync_control_trigger_light).enable()
            } else {
                requireView().findViewById<MenuItemWithButton>(R.id.sync_control_trigger_light).disable()
            }
        }

        // The value is treated as epoch milliseconds. For example, 0 shows the epoch date, and
        // null clears the date shown.
        observe(this, viewModel.lastUpdated) {
            requireView().findViewById<SyncStatusView>(R.id.sync_status_view).apply {
                dateOfLatestSync = if (it != null) SyncDate(Date(it)) else null
            }
        }
    }

    /**
     * Every BLE state enables the sync button, overriding the last syncRequestsEnabled value until
     * that value emits again. BLE_AVAILABLE starts a connection straight away. BLE_FAILURE
     * schedules a reconnect deferred by ui(2000), which is attempted only if the fragment is still
     * added and not being removed, and only if the status is still BLE_FAILURE. A recovery in the
     * meantime therefore cancels the retry, and each new BLE_FAILURE emission schedules another
     * one.
     */
    private fun adjustOptionsForBleDevices(status: ConnectedUserDevice.ConnectivityStatus) {
        requireView().findViewById<TextView>(R.id.sync_now_button).isEnabled = true

        if (status == BLE_AVAILABLE) {
            uiDispatch {
                viewModel.currentDevice.suspendGetValue()?.connect()
            }
        } else if (status == BLE_FAILURE) {
            ui(2000) {
                if (!isDetached && !isRemoving && isAdded) uiDispatch {
                    if (viewModel.connectivityStatus.suspendGetValue() == BLE_FAILURE) {
                        Log.d(TAG, "Device still in FAILURE. Attempting to reconnect")
                        viewModel.currentDevice.suspendGetValue()?.connect()
                    }
                }
            }
        }
    }

    /**
     * Hub-linked devices get neither manual sync nor the light trigger here, and no connection is
     * started.
     */
    private fun adjustOptionsForHubDevices(status: ConnectedUserDevice.ConnectivityStatus) {
        requireView().findViewById<TextView>(R.id.sync_now_button).isEnabled = false
        requireView().findViewById<MenuItemWithButton>(R.id.sync_control_trigger_light).disable()
    }

    /**
     * Follows the chain currentDevice, then lastSynced, then Date, then formatted text. A null at
     * any step, such as no current device or no sync yet, yields the placeholder string.
     */
    private fun formulateLastUpdatedText(): String = viewModel.currentDevice.value
        ?.lastSynced
        ?.value
        ?.let { Date(it) }
        ?.let { SyncStatusTextFormatter.format(it, resources) }
        ?: getString(R.string.placeholder)

    /**
     * Several statuses share an indicator: both BLE_UNAVAILABLE and BLE_FAILURE show
     * INSTRUMENT_OFFLINE, and scanning and connecting share one animation. Hub signal levels from
     * NONE to EXCELLENT map to SIGNAL_0 through SIGNAL_4.
     */
    private fun ConnectedUserDevice.ConnectivityStatus.toConfigurationType() = when (this) {
        BLE_AVAILABLE -> ConfigurationType.IDLE
        BLE_CONNECTING -> ConfigurationType.SCANNING_AND_CONNECTION
        BLE_CONNECTED -> ConfigurationType.CONNECTED
        BLE_DISABLED -> ConfigurationType.BLUETOOTH_DISABLED
        BLE_UNAVAILABLE -> ConfigurationType.INSTRUMENT_OFFLINE
        BLE_FAILURE -> ConfigurationType.INSTRUMENT_OFFLINE
        BLE_SCANNING -> ConfigurationType.SCANNING_AND_CONNECTION
        HUB_SIGNAL_NONE -> ConfigurationType.SIGNAL_0
        HUB_SIGNAL_POOR -> ConfigurationType.SIGNAL_1
        HUB_SIGNAL_FAIR -> ConfigurationType.SIGNAL_2
        HUB_SIGNAL_GOOD -> ConfigurationType.SIGNAL_3
        HUB_SIGNAL_EXCELLENT -> ConfigurationType.SIGNAL_4
    }

    /**
     * All hub statuses share one text whatever the signal strength, so the strength appears only
     * in the indicator.
     */
    private fun ConnectedUserDevice.ConnectivityStatus.toBleStatusText() = when (this) {
        BLE_UNAVAILABLE -> getString(R.string.device_summary_not_in_range)
        BLE_SCANNING -> getString(R.string.device_summary_scanning)
        BLE_AVAILABLE -> getString(R.string.device_summary_available)
        BLE_DISABLED -> getString(R.string.device_summary_bluetooth_disabled)
        BLE_CONNECTING -> getString(R.string.device_summary_connecting)
        BLE_CONNECTED -> getString(R.string.device_summary_connected)
        BLE_FAILURE -> getString(R.string.device_summary_failure)
        HUB_SIGNAL_NONE,
        HUB_SIGNAL_POOR,
        HUB_SIGNAL_FAIR,
        HUB_SIGNAL_GOOD,
        HUB_SIGNAL_EXCELLENT -> getString(R.string.device_summary_smart_link)
    }

    private fun SyncControlViewModel.SyncIndicatorState.toConfigurationType() = when (this) {
        SyncControlViewModel.SyncIndicatorState.IDLE -> ConfigurationType.IDLE
        SyncControlViewModel.SyncIndicatorState.CLOUD_DOWNLOAD -> ConfigurationType.DOWNLOADING
        SyncControlViewModel.SyncIndicatorState.BLE_READOUT -> ConfigurationType.READING_FROM_INSTRUMENT
        SyncControlViewModel.SyncIndicatorState.CLOUD_UPLOAD -> ConfigurationType.UPLOADING
        SyncControlViewModel.SyncIndicatorState.NO_INTERNET -> ConfigurationType.CLOUD_OFFLINE
        SyncControlViewModel.SyncIndicatorState.BATTERY_ALERT -> ConfigurationType.BATTERY_ALERT
    }

    /**
     * IDLE shows the last-synced time instead of a fixed label. It is read from the current device
     * when the state emits, so a change to lastSynced alone does not refresh this text.
     */
    private fun SyncControlViewModel.SyncIndicatorState.toSyncStatusText() = when (this) {
        SyncControlViewModel.SyncIndicatorState.IDLE -> formulateLastUpdatedText()
        SyncControlViewModel.SyncIndicatorState.CLOUD_DOWNLOAD -> getString(R.string.sync_status_cloud_download)
        SyncControlViewModel.SyncIndicatorState.BLE_READOUT -> getString(R.string.sync_status_ble_download)
        SyncControlViewModel.SyncIndicatorState.CLOUD_UPLOAD -> getString(R.string.sync_status_cloud_upload)
        SyncControlViewModel.SyncIndicatorState.NO_INTERNET -> getString(R.string.connectivity_status_no_internet)
        SyncControlViewModel.SyncIndicatorState.BATTERY_ALERT -> getString(R.string.sync_status_low_battery_warning)
    }

    companion object {
        /**
         * Used as the tag for the reconnect log message.
         */
        internal val TAG = SyncControlDialogFragment::class.java.simpleName
        private const val ARG_SERIAL = "ARG_SERIAL"

        /**
         * Builds the fragment with the serial number stored under ARG_SERIAL, which onCreate
         * requires.
         */
        fun instance(serial: String) = SyncControlDialogFragment().apply {
            this.arguments = Bundle().apply {
                putString(ARG_SERIAL, serial)
            }
        }

    }
}
