/*
 * Runs the device wizard and keeps its view model across recreation, acting as its own
 * WizardStateHandler. exportViewModelState copies the names, the custom-name flags and the device
 * serial into a Bundle. restoreViewModelState reads them back and, when a serial is present,
 * fetches the device again through restoreDevice. If the view model cannot supply that device, an
 * error sheet naming the serial is shown instead.
 */
package com.cymetor.cymetor.wizard.device

import android.os.Bundle

import com.cymetor.cymetor.models.LocationName
import com.cymetor.uicomponents.dialogsheet.DialogSheetFragment
import com.cymetor.uicomponents.wizard.Wizard
import com.cymetor.uicomponents.wizard.WizardStateHandler
import com.cymetor.uicomponents.wizard.transformer.CupertinoPageNavigationTransformer
import com.cymetor.uicomponents.wizard.transformer.WizardPageTransformer

import java.io.Serializable

class DeviceWizard(
        val activity: WizardActivity,
        navigator: DeviceNavigatorConfig,
        pagerAdapter: DevicePagerAdapter,
        private val viewModel: DeviceViewModel
) : Wizard(activity, navigator, pagerAdapter), WizardStateHandler {

    override var stateHandler: WizardStateHandler = this
    override var pageTransformer: WizardPageTransformer = CupertinoPageNavigationTransformer()

    override fun exportViewModelState(): Bundle {
        return Bundle().apply {
            putString(STATE_DEVICE_NAME, viewModel.deviceName.value as String)
            putSerializable(STATE_DEVICE_LOCATION_NAME, viewModel.locationName.value as Serializable?)
            putBoolean(STATE_DEVICE_NAME_IS_CUSTOM, viewModel.deviceNameIsCustom.value)
            putBoolean(STATE_LOCATION_NAME_IS_CUSTOM, viewModel.locationNameIsCustom.value)
            // Only the serial is saved, not the device, and a null device stores a null string,
            // which restore treats as no device.
            putString(STATE_DEVICE_SERIAL, viewModel.device.value?.serial)
        }
    }

    override fun restoreViewModelState(inBundle: Bundle) {
        // Missing keys fall back to an empty name, a null location and false flags.
        viewModel.deviceName.value = inBundle.getString(STATE_DEVICE_NAME, "")
        viewModel.locationName.value = inBundle.getSerializable(STATE_DEVICE_LOCATION_NAME) as LocationName?
        viewModel.deviceNameIsCustom.value = inBundle.getBoolean(STATE_DEVICE_NAME_IS_CUSTOM)
        viewModel.locationNameIsCustom.value = inBundle.getBoolean(STATE_LOCATION_NAME_IS_CUSTOM)
        inBundle.getString(STATE_DEVICE_SERIAL)?.apply {
            restoreDevice(this)
        }
    }

    fun restoreDevice(serialNumber: String) {
        // On a null lookup the current device value is left unchanged, and the error sheet is
        // presented on the activity.
        viewModel.getDevice(serialNumber)?.also {
            viewModel.device.value = it
        } ?: showConnectionFailedErrorFragment(serialNumber)
    }

    private fun showConnectionFailedErrorFragment(serialNumber: String) {
        ConnectionFailedErrorFragment().also {
            it.serialNumber = serialNumber
        }.also {
            DialogSheetFragment.present(it, activity)
        }
    }

    companion object {
        private const val STATE_DEVICE_NAME = "deviceName"
        private const val STATE_DEVICE_LOCATION_NAME = "locationName"
        private const val STATE_DEVICE_NAME_IS_CUSTOM = "deviceNameIsCustom"
        private const val STATE_LOCATION_NAME_IS_CUSTOM = "locationNameIsCustom"
        /**
         * Public, unlike the other keys.
         */
        const val STATE_DEVICE_SERIAL = "deviceSerial"
    }
}
