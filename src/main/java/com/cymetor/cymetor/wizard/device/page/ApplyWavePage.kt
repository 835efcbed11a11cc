/*
 * Confirmation page for saving a wave device. It binds the same apply layout as the hub page,
 * shows the Bluetooth wave image and the chosen location name, and moves to the progress page when
 * the first button is tapped.
 */
package com.cymetor.cymetor.wizard.device.page

import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat

import com.cymetor.cymetor.R
import com.cymetor.cymetor.databinding.WizardDeviceApplyBinding

internal class ApplyWavePage : BasePage<WizardDeviceApplyBinding>() {

    override fun bind(view: View): WizardDeviceApplyBinding {
        return WizardDeviceApplyBinding.bind(view).apply {
            viewModel = this@ApplyWavePage.viewModel
            page = this@ApplyWavePage.page
            image =
                ContextCompat.getDrawable(wizardActivity, R.drawable.im_bluetooth_wave_device)
            featureLabel = getString(R.string.device_wizard_apply_location)
            // This is null when no location name has been chosen yet.
            featureValue = this@ApplyWavePage.viewModel.locationName.value?.name
            questionText = getString(R.string.device_wizard_apply_wave_save)
            firstButtonText = getString(R.string.device_wizard_apply_wave_save_btn)
            firstButton.setOnClickListener {
                gotoProgressPage()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.debugViewModel(logTag)
    }
}
