/*
 * Shows the management screen for one device, identified by a serial passed in the fragment
 * arguments. Calls run in a fixed order: onAttach finds the host, onCreate loads the device into
 * the view model, and onViewCreated wires listeners and observers. Clicks on the switches and the
 * ring trigger go to the view model, while navigation clicks go to the host through
 * DeviceManagementParent. Observers copy the view model's Boolean LiveData into the enabled and
 * checked states of each widget, and they turn the connectivity status into states of the
 * Bluetooth widget. A hub signal status hides the Bluetooth-only options.
 */
package com.cymetor.cymetor.usecase.manageinstrument

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.cymetor.cymetor.CymetorApp
import com.cymetor.cymetor.R
import com.cymetor.cymetor.databinding.FragmentManageDeviceBinding
import com.cymetor.cymetor.models.device.ConnectedUserDevice
import com.cymetor.cymetor.utils.observe
import com.cymetor.cymetor.utils.observeUntil
import com.cymetor.uicomponents.view.widget.LargeRectangleSwitch
import com.cymetor.uicomponents.view.widget.bleinteraction.BluetoothInteractionWidget
import com.cymetor.uicomponents.view.widget.menu.SubmenuButton
import com.cymetor.utilities.Log
import com.google.android.material.snackbar.Snackbar

class ManageDeviceFragment : Fragment() {

    /**
     * Set in onAttach, before any view exists. Every navigation click and the back button go
     * through this host.
     */
    private lateinit var manageDeviceParent: DeviceManagementParent
    /**
     * Lazy, so the first access in onCreate builds it with the app component's factory. With this
     * fragment as owner, the provider hands back the same instance after a configuration change.
     */
    private val viewModel by lazy {
        ViewModelProvider(
            this,
            CymetorApp.appComponent.providesCymetorViewModelFactory()
        ).get(ManageDeviceViewModel::class.java)
    }

    private lateinit var binding: FragmentManageDeviceBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a serial the fragment cannot work, so it throws. Build it with instance() to
        // make sure the argument is present.
        arguments?.getString(ARG_SERIAL)?.let {
            viewModel.loadDevice(it)
        } ?: throw IllegalStateException("ARG_SERIAL not passed")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_manage_device, container, false)
        binding.viewModel = viewModel
        // Without a lifecycle owner, data-binding expressions in the layout would not update when
        // LiveData changes.
        binding.lifecycleOwner = this
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<SubmenuButton>(R.id.change_location_button).setOnClickListener { locationChangeClicked(it) }
        view.findViewById<SubmenuButton>(R.id.change_room_button).setOnClickListener { roomChangeClicked(it) }
        view.findViewById<SubmenuButton>(R.id.device_info_button).setOnClickListener { deviceInfoClicked(it) }
        view.findViewById<SubmenuButton>(R.id.update_device_button).setOnClickListener { updateClicked(it) }
        view.findViewById<SubmenuButton>(R.id.unpair_device_button).setOnClickListener { unPairClicked(it) }
        view.findViewById<SubmenuButton>(R.id.device_debug_info_button).setOnClickListener { debugInfoClicked(it) }
        view.findViewById<SubmenuButton>(R.id.trigger_ring_light_button).setOnClickListener { triggerLightRing(it) }
        view.findViewById<ImageButton>(R.id.back_button).setOnClickListener { manageDeviceParent.onBackPressed() }

        view.findViewById<LargeRectangleSwitch>(R.id.light_ring_switch).setSwitchListener { isChecked -> switchLightRing(isChecked) }
        view.findViewById<LargeRectangleSwitch>(R.id.radon_alarm_switch).setSwitchListener { isChecked -> switchRadonAlarm(isChecked) }

        // A tap on the widget starts discovery only when the status is BLE_UNAVAILABLE and the
        // device is known not to be linked to a hub. The check compares with false, so a device
        // that is not loaded yet, or a null link flag, does nothing.
        view.findViewById<BluetoothInteractionWidget>(R.id.ble_interaction_widget).setInteractionListener {
            if (viewModel.connectivityStatus.value == ConnectedUserDevice.ConnectivityStatus.BLE_UNAVAILABLE) {
                if (viewModel.currentDevice.value?.connectivityStatus?.value?.isLinkedToHub == false) {
                    viewModel.discoverOwnDevices()
                }
            }
        }

        // Each of these observers looks the widget up again through requireView when it fires. A
        // true value enables the widget and a false value disables it.
        observe(viewModel.changeLocationEnabled) {
            val submenuButton = requireView().findViewById<SubmenuButton>(R.id.change_location_button)
            setEnabledState(submenuButton, it)
        }

        observe(viewModel.changeRoomEnabled) {
            val submenuButton = requireView().findViewById<SubmenuButton>(R.id.change_room_button)
            setEnabledState(submenuButton, it)
        }

        observe(viewModel.unPairEnabled) {
            val submenuButton = requireView().findViewById<SubmenuButton>(R.id.unpair_device_button)
            setEnabledState(submenuButton, it)
        }

        observe(viewModel.lightRingSwitchEnabled) {
            val lightRingSwitch = requireView().findViewById<LargeRectangleSwitch>(R.id.light_ring_switch)
            setEnabledState(lightRingSwitch, it)
        }

        // The checked state comes from its own LiveData, separate from the enabled state of the
        // same switch. The ON or OFF value can therefore be shown while the switch is disabled.
        observe(viewModel.lightRingEnabled) {
            val lightRingSwitch = requireView().findViewById<LargeRectangleSwitch>(R.id.light_ring_switch)
            setCheckedState(lightRingSwitch, it)
        }

        observe(viewModel.triggerLightRingEnabled) {
            val triggerLightRingButton =
                requireView().findViewById<SubmenuButton>(R.id.trigger_ring_light_button)
            setEnabledState(triggerLightRingButton, it)
        }

        observe(viewModel.radonAlarmSwitchEnabled) {
            val radonAlarmSwitch = requireView().findViewById<LargeRectangleSwitch>(R.id.radon_alarm_switch)
            setEnabledState(radonAlarmSwitch, it)
        }

        observe(viewModel.radonAlarmEnabled) {
            val radonAlarmSwitch = requireView().findViewById<LargeRectangleSwitch>(R.id.radon_alarm_switch)
            setCheckedState(radonAlarmSwitch, it)
        }

        // Discovery runs on every true emission, not just the first one. A false value does
        // nothing.
        observe(viewModel.isBleAvailable()) {
            if (it) {
                viewModel.discoverOwnDevices()
            }
        }

        // Scanning, connecting and connected each have their own widget state. Every other
        // Bluetooth status, including disabled and failure, shows idle. All five hub signal levels
        // lead to the same collapse of options. Any other value leaves the view unchanged.
        observe(viewModel.connectivityStatus) { status ->
            when (status) {
                ConnectedUserDevice.ConnectivityStatus.BLE_AVAILABLE -> requireView().findViewById<BluetoothInteractionWidget>(R.id.ble_interaction_widget).setIdle()
                ConnectedUserDevice.ConnectivityStatus.BLE_CONNECTING -> requireView().findViewById<BluetoothInteractionWidget>(R.id.ble_interaction_widget).setConnecting()
                ConnectedUserDevice.ConnectivityStatus.BLE_CONNECTED -> requireView().findViewById<BluetoothInteractionWidget>(R.id.ble_interaction_widget).setConnected()
                ConnectedUserDevice.ConnectivityStatus.BLE_DISABLED -> requireView().findViewById<BluetoothInteractionWidget>(R.id.ble_interaction_widget).setIdle()
                ConnectedUserDevice.ConnectivityStatus.BLE_UNAVAILABLE -> requireView().findViewById<BluetoothInteractionWidget>(R.id.ble_interaction_widget).setIdle()
                ConnectedUserDevice.ConnectivityStatus.BLE_FAILURE -> requireView().findViewById<BluetoothInteractionWidget>(R.id.ble_interaction_widget).setIdle()
                ConnectedUserDevice.ConnectivityStatus.BLE_SCANNING -> requireView().findViewById<BluetoothInteractionWidget>(R.id.ble_interaction_widget).setScanning()
                ConnectedUserDevice.ConnectivityStatus.HUB_SIGNAL_NONE,
                ConnectedUserDevice.ConnectivityStatus.HUB_SIGNAL_POOR,
                ConnectedUserDevice.ConnectivityStatus.HUB_SIGNAL_FAIR,
                ConnectedUserDevice.ConnectivityStatus.HUB_SIGNAL_GOOD,
                ConnectedUserDevice.ConnectivityStatus.HUB_SIGNAL_EXCELLENT -> adjustOptionsForHubDevices()
                else -> {
                }
            }
        }

        // A null error returns early, so clearing the error shows nothing. Otherwise the throwable
        // is logged and a generic snackbar appears on the screen's container.
        observe(viewModel.errorStatus) {
            Log.e(TAG, "an error has occurred", (it ?: return@observe).t)
            Snackbar.make(requireView().findViewById<ConstraintLayout>(R.id.manage_device_container), R.string.ble_interaction_generic_error_dialog_title, Snackbar.LENGTH_LONG).show()
        }

        // The predicate matches only BLE_CONNECTED. The switch refresh is the action passed to
        // observeUntil with that predicate.
        observeUntil(viewModel.connectivityStatus, { it == ConnectedUserDevice.ConnectivityStatus.BLE_CONNECTED }) {
            viewModel.updateSwitches()
        }
    }

    // Devices reached through a hub hide the Bluetooth-only options.
    private fun adjustOptionsForHubDevices() {
        // The widget is reset to idle before it is hidden. Both buttons are also disabled, not
        // just hidden. Nothing in this class makes them visible again, so after a hub status they
        // stay gone for the life of this view.
        requireView().run {
            findViewById<BluetoothInteractionWidget>(R.id.ble_interaction_widget).setIdle()
            findViewById<BluetoothInteractionWidget>(R.id.ble_interaction_widget).visibility = View.GONE
            findViewById<SubmenuButton>(R.id.update_device_button).visibility = View.GONE
            findViewById<SubmenuButton>(R.id.trigger_ring_light_button).visibility = View.GONE

            setEnabledState(findViewById<SubmenuButton>(R.id.update_device_button), false)
            setEnabledState(findViewById<SubmenuButton>(R.id.trigger_ring_light_button), false)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The activity is checked first, then the parent fragment. If neither implements the
        // interface, the fragment fails at attach time and not on the first click.
        manageDeviceParent =
            context as? DeviceManagementParent
            ?: parentFragment as? DeviceManagementParent
                    ?: throw IllegalStateException("parent should be instance of ManageDeviceParent")
    }

    private fun switchLightRing(switchedOn: Boolean) {
        viewModel.setLightRingEnabled(switchedOn)
    }

    private fun switchRadonAlarm(enabled: Boolean) {
        viewModel.setRadonAlarmEnabled(enabled)
    }

    private fun triggerLightRing(view: View) {
        viewModel.triggerLightRing()
    }

    /**
     * These navigation handlers ignore the clicked view and forward straight to the host.
     */
    private fun locationChangeClicked(view: View) = manageDeviceParent.showChangeLocation()

    /**
     * The room view is opened with a null argument.
     */
    private fun roomChangeClicked(view: View) = manageDeviceParent.openChangeRoomView(null)

    private fun deviceInfoClicked(view: View) = manageDeviceParent.showDeviceInfo()

    private fun updateClicked(view: View) = manageDeviceParent.showUpdateDevice()

    private fun unPairClicked(view: View) = manageDeviceParent.showUnPair()

    private fun debugInfoClicked(view: View) = manageDeviceParent.showDebugInfo()

    /**
     * Two overloads, one per widget type, map a Boolean to enable() or disable().
     */
    private fun setEnabledState(submenuButton: SubmenuButton, enabled: Boolean) {
        if (enabled) submenuButton.enable() else submenuButton.disable()
    }

    private fun setEnabledState(largeRectangleSwitch: LargeRectangleSwitch, enabled: Boolean) {
        if (enabled) largeRectangleSwitch.enable() else largeRectangleSwitch.disable()
    }

    /**
     * Maps the Boolean to switchOn() or switchOff().
     */
    private fun setCheckedState(largeRectangleSwitch: LargeRectangleSwitch, checked: Boolean) {
        if (checked) largeRectangleSwitch.switchOn() else largeRectangleSwitch.switchOff()
    }

    companion object {
        /**
         * Used as the log tag for the errors reported from errorStatus.
         */
        const val TAG = "ManageDeviceFragment"
        const val ARG_SERIAL = "ARG_SERIAL"
        /**
         * The serial goes into the arguments bundle, which the framework restores when it
         * recreates the fragment. onCreate can therefore read it again after recreation.
         */
        fun instance(serial: String) = ManageDeviceFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_SERIAL, serial)
            }
        }
    }
}
