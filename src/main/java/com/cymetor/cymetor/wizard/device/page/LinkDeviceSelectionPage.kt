/*
 * Lets the user pick a device that is paired but not yet linked, leaving out hub and Wave1
 * devices, and moves the wizard on. The page keeps a copy of the view model's device list,
 * refreshed by an observer set up in onViewCreated, so the adapter can look up display titles by
 * serial. Tapping an unknown device opens a troubleshooting sheet that leads to support. Tapping
 * any other device stores the device, its name and location and the user's region in the view
 * model, then adds either the region page or the progress page and goes forward.
 */
package com.cymetor.cymetor.wizard.device.page

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.cymetor.aircurtain.CymetorDevice
import com.cymetor.aircurtain.HubDevice
import com.cymetor.aircurtain.UnknownDevice
import com.cymetor.aircurtain.Wave1Device
import com.cymetor.cymetor.R
import com.cymetor.cymetor.databinding.TileWizardDeviceUnpairedBinding
import com.cymetor.cymetor.models.device.UserDevice
import com.cymetor.cymetor.utils.BaseRecyclerViewAdapter
import com.cymetor.cymetor.utils.observe
import com.cymetor.cymetor.wizard.device.DevicePage
import com.cymetor.cymetor.wizard.device.TroubleshootingSheetFragment
import com.cymetor.cymetor.wizard.device.deviceNameOf
import com.cymetor.cymetor.wizard.device.locationNameOf
import com.cymetor.uicomponents.dialogsheet.PluggableDialogSheetFragment

class LinkDeviceSelectionPage : BaseDeviceSelectionPage() {

    /**
     * Every access locks this list itself, both the observer's replace and the adapter's title
     * lookup, so a title is never read from a half-filled list.
     */
    private val localDevices = mutableListOf<UserDevice>()

    override val adapter: BaseResultAdapter = LinkDeviceResultAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        observe(this, viewModel.devicesLiveData) {
            synchronized(localDevices) {
                localDevices.clear()
                localDevices.addAll(it)
            }
        }
    }

    override fun onDestroy() {
        viewModel.devicesLiveData.removeObservers(this)

        super.onDestroy()
    }

    override fun onClick(
        view: View,
        holder: BaseRecyclerViewAdapter.ViewHolder<TileWizardDeviceUnpairedBinding>,
        item: CymetorDevice
    ) {
        if (item is UnknownDevice) {
            PluggableDialogSheetFragment.present(
                TroubleshootingSheetFragment(
                    resources.getString(R.string.device_wizard_selection_unknown)
                ) {
                    it.dismiss()

                    launchSupport()
                }, wizardActivity as AppCompatActivity
            )
        } else {
            val userRegion = viewModel.getUserRegion()

            // The model name is the fallback; the lookups below overwrite it only when the current
            // device list holds a name for this serial.
            viewModel.device.value = item
            viewModel.deviceName.value = item.modelName

            viewModel.devicesLiveData.value?.let {
                it.deviceNameOf(item.serial)?.let { name ->
                    viewModel.deviceName.value = name
                }

                it.locationNameOf(item.serial)?.let { name ->
                    viewModel.locationName.value = name
                }
            }

            viewModel.region.value = RegionItem.of(wizardActivity, userRegion)

            // An undefined region needs the set-region page before linking; otherwise the wizard
            // goes straight to link progress.
            if (userRegion.isUndefined) {
                wizardActivity.wizard.add(DevicePage.LINK_SET_REGION, page)
            } else {
                wizardActivity.wizard.add(DevicePage.LINK_PROGRESS, page)
            }

            wizardActivity.wizard.goForward()
        }
    }

    override fun isSuitable(device: CymetorDevice): Boolean =
        !(device is HubDevice || device is Wave1Device) &&
            viewModel.isPairedDevice(device.serial) &&
            !viewModel.isLinkedDevice(device.serial)

    private inner class LinkDeviceResultAdapter : BaseResultAdapter(this) {
        // Falls back to the model name when no user device matches the serial.
        override fun getTitle(device: CymetorDevice): String = synchronized(localDevices) {
            localDevices.deviceNameOf(device.serial, device.modelName)
        }
    }
}
