/*
 * Confirmation page for applying a hub's region. It binds the shared view model, a hub image and
 * the localized name of the chosen region, and it moves to the progress page when the first button
 * is tapped.
 */
package com.cymetor.cymetor.wizard.device.page

import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat

import com.cymetor.cymetor.R
import com.cymetor.cymetor.databinding.WizardDeviceApplyBinding
import com.cymetor.core.entities.Region

internal class ApplyHubPage : BasePage<WizardDeviceApplyBinding>() {

    override fun bind(view: View): WizardDeviceApplyBinding {
        return WizardDeviceApplyBinding.bind(view).apply {
            viewModel = this@ApplyHubPage.viewModel
            page = this@ApplyHubPage.page
            image = ContextCompat.getDrawable(wizardActivity, R.drawable.im_hub_device)
            featureLabel = getString(R.string.device_wizard_apply_region)
            // The region value is cast to RegionItem, so it must be set before binding;
            // Region.UNDEFINED shows an empty value.
            featureValue = with((this@ApplyHubPage.viewModel.region.value as RegionItem).code) {
                when (this) {
                    Region.EUROPE -> getString(R.string.device_wizard_region_europe)
                    Region.NORTH_AMERICA -> getString(R.string.device_wizard_region_north_america)
                    Region.UNDEFINED -> ""
                }
            }
            questionText = getString(R.string.device_wizard_apply_hub_save)
            firstButtonText = getString(R.string.device_wizard_apply_hub_save_btn)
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
