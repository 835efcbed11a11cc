/*
 * Asks whether to share the device's location, then moves to the apply page. Next first checks
 * location services, then the share-location sheet; mapLocation is set only when both succeed, and
 * the wizard moves on in every branch. Skip clears mapLocation before moving on.
 * removeNextPagesAndGoForward passes the current device and map location to gotoApplyPage.
 */
package com.cymetor.cymetor.wizard.device.page

import android.view.View
import com.cymetor.cymetor.databinding.WizardDeviceLocationShareBinding
import com.cymetor.cymetor.models.GeoLocation

class LocationSharePage : BasePage<WizardDeviceLocationShareBinding>() {
    override fun bind(view: View): WizardDeviceLocationShareBinding {
        val binding = WizardDeviceLocationShareBinding.bind(view)

        binding.viewModel = viewModel
        binding.page = page

        binding.newDeviceNext.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View) {
                    ensureLocationShared()
                }
            }
        )

        binding.newDeviceSkip.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Cleared so that a location chosen earlier is not applied after the user
                    // skips.
                    viewModel.mapLocation.value = null

                    removeNextPagesAndGoForward()
                }
            }
        )

        return binding
    }

    private fun ensureLocationShared() {
        ensureDependencyMet(LocationServicesDialogSheetFragmentImpl()) {
            if (it) {
                ensureDependencyMet(ShareLocationDialogSheetFragmentImpl()) { shared ->
                    if (shared) {
                        viewModel.mapLocation.value = GeoLocation.from(null, null, false)
                    }

                    removeNextPagesAndGoForward()
                }
            } else {
                // With location services still off, the share sheet is never shown and mapLocation
                // keeps its current value.
                removeNextPagesAndGoForward()
            }
        }
    }

    internal fun removeNextPagesAndGoForward() {
        gotoApplyPage(viewModel.device.value, viewModel.mapLocation.value)
    }
}
