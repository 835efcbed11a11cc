package com.cymetor.cymetor.wizard.device.page.progress

import android.content.Intent

import com.cymetor.cymetor.R
import com.cymetor.cymetor.models.device.UserDeviceRelay
import com.cymetor.cymetor.wizard.device.DevicePage
import com.cymetor.cymetor.wizard.device.WizardActivity

class LinkProgressPage : BaseProgressPage(), DoneProgressStep.ResultHandler {

    override fun enumerateStepsForHub() {
        // Only Wave devices can be linked to a hub, so this page has no steps for a Hub.
        throw IllegalStateException("Linking a Hub to a Hub is not supported.")
    }

    override fun enumerateStepsForWave() {
        enumerateFirmwareCheck()

        val stepSteps = steps
        val stepLogTag = logTag
        val stepResources = resources
        val stepBinding = binding
        val stepHandler = this
        val stepFlip = true

        // Steps run in list order: firmware check and update, wait for reboot, reconnect, set
        // region, download, then the result screen.
        stepSteps.add(
            UpdateFirmwareProgressStep(
                stepLogTag,
                stepResources,
                stepHandler,
                stepFlip
            )
        )

        stepSteps.add(
            AwaitRebootProgressStep(
                stepLogTag,
                stepResources,
                stepHandler
            )
        )

        stepSteps.add(
            ConnectProgressStep(
                stepLogTag,
                stepResources,
                stepHandler
            )
        )

        stepSteps.add(
            SetWaveRegionProgressStep(
                stepLogTag,
                stepResources,
                stepHandler
            )
        )

        stepSteps.add(
            DownloadProgressStep(
                stepLogTag,
                stepResources,
                stepHandler
            )
        )

        stepSteps.add(
            DoneProgressStep(
                stepLogTag,
                stepResources,
                stepBinding,
                stepHandler,
                R.string.device_wizard_progress_done_hub,
                R.string.device_wizard_progress_done_hub_link_more,
                R.string.device_wizard_progress_done_hub_link_btn,
                {
                    // The current wizard is closed and a new one opened at device selection, so
                    // the user can link another device from scratch.
                    exitWizard()
                    startActivity(
                        Intent(wizardActivity, WizardActivity::class.java)
                            .putExtra(
                                "initialPage",
                                DevicePage.LINK_DEVICE_SELECTION
                            )
                    )
                },
                R.string.device_wizard_progress_done_later,
                {
                    exitWizard()
                }
            )
        )

        // The artificial delay is added after the Done step, so it is always the last entry.
        enumerateArtificialDelay()
    }

    override suspend fun saveTransientConfiguration() {
        // The transient configuration marks the device as relayed through a hub.
        viewModel.setConfiguration(UserDeviceRelay.HUB)
    }
}
