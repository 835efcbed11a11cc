/*
 * Wizard page where the user names a device, sharing its state with the other pages through the
 * view model. When the view is created it fills in a default hub name, or clears a name that
 * deviceNameGenerated marks as generated so a typed one is needed. Every edit clears the error
 * text. The Go key and the Next button both validate the trimmed name, then pick the next page
 * from the device model and the user's region, add it to the wizard and move forward.
 */
package com.cymetor.cymetor.wizard.device.page

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo.IME_ACTION_GO
import com.cymetor.aircurtain.CymetorDevice
import com.cymetor.aircurtain.HubDevice
import com.cymetor.cymetor.R
import com.cymetor.cymetor.databinding.WizardDeviceNameHubBinding
import com.cymetor.cymetor.models.data.UserDeviceType
import com.cymetor.cymetor.models.device.UserDevice
import com.cymetor.cymetor.utils.dismissSoftKeyboard
import com.cymetor.cymetor.utils.requestSoftKeyboard
import com.cymetor.cymetor.wizard.device.DevicePage

class DeviceNameHubPage : BasePage<WizardDeviceNameHubBinding>(), TextWatcher {
    /**
     * Stores the binding in the field that checkDeviceNameAndGoForward reads, so bind must run
     * before any button or editor action.
     */
    override fun bind(view: View) = WizardDeviceNameHubBinding.bind(view).also { binding = it }.apply {
        viewModel = this@DeviceNameHubPage.viewModel
        page = this@DeviceNameHubPage.page
        newDeviceName.addTextChangedListener(this@DeviceNameHubPage)
        // Returns true only for Go with an accepted name; other actions and rejected names are
        // left to the editor's default handling.
        newDeviceName.setOnEditorActionListener { _, actionId, _ -> IME_ACTION_GO == actionId && checkDeviceNameAndGoForward() }
        newDeviceNext.setOnClickListener { checkDeviceNameAndGoForward() }
    }

    private lateinit var binding: WizardDeviceNameHubBinding

    override fun afterTextChanged(s: Editable?) {
        // Any edit clears the error set by a rejected name.
        viewModel.errorMessage.value = ""
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val isHub = viewModel.device.value is HubDevice
        if (isHub) {
            // The list is cast without a check; a null list counts as zero hubs.
            @Suppress("UNCHECKED_CAST") val devices = viewModel.devicesLiveData.value as List<UserDevice>?
            val hubs = devices?.count { it.type == UserDeviceType.HUB } ?: 0
            // Suggest the default name unless the user already has several hubs
            if (2 > hubs) {
                // For example, with hubs = 1 the test 2 > 1 holds and the name becomes Hub; with
                // two or more hubs the current name stays.
                viewModel.deviceName.value = "Hub"
                viewModel.deviceNameGenerated.value = true
            }
        } else if ((viewModel.deviceName.value?.isNotEmpty() == true) && viewModel.deviceNameGenerated.value == true) {
            // Only a non-empty generated name is cleared, so a name the user typed is kept.
            viewModel.deviceName.value = ""
            viewModel.deviceNameGenerated.value = false
        }
    }

    private fun checkDeviceNameAndGoForward(): Boolean {
        // Null text counts as empty, and trimming makes a name of only spaces fail.
        val newDeviceName = binding.newDeviceName.text?.trim() ?: ""
        return if (newDeviceName.isNotEmpty()) {
            binding.newDeviceName.dismissSoftKeyboard()
            viewModel.deviceName.value = newDeviceName.toString()
            val userRegion = viewModel.getUserRegion()
            val isHub = CymetorDevice.Model.Hub == viewModel.device.value?.model
            // A hub with an undefined region goes to region selection; a hub with a known region
            // stores it and goes to APPLY_HUB; any other device goes to LOCATION.
            val nextPage = when {
                isHub && userRegion.isUndefined -> DevicePage.REGION
                isHub -> {
                    viewModel.region.value = RegionItem.of(wizardActivity, userRegion)
                    DevicePage.APPLY_HUB
                }
                else -> DevicePage.LOCATION
            }
            wizardActivity.wizard.add(nextPage)
            wizardActivity.wizard.goForward()
            true
        } else {
            // The page stays, the error is shown and the keyboard is requested again so the user
            // can correct the name.
            viewModel.errorMessage.value = getString(R.string.device_wizard_name_error)
            binding.newDeviceName.requestSoftKeyboard()
            false
        }
    }

    /**
     * Only afterTextChanged is used, so these TextWatcher callbacks stay empty.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
