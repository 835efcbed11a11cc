/*
 * Builds the ordered list of progress steps for linking a Wave to a Hub and saves the relay
 * choice. For a Wave, each step is appended to the inherited steps list, so their order here is
 * the order they run in: a firmware check, a firmware update, waiting for the reboot,
 * reconnecting, setting the region, downloading, then a done screen and an artificial delay. Every
 * step gets this page as its result handler. Hubs are rejected outright.
 */
package com.cymetor.cymetor.wizard.device.page.progress

import android.content.Intent

import com.cymetor.cymetor.R
import com.cymetor.cymetor.models.device.UserDeviceRelay
import com.cymetor.cymetor.wizard.device.DevicePage
import com.cymetor.cymetor.wizard.device.WizardActivity

class LinkProgressPage : BaseProgressPage(), DoneProgressStep.ResultHandler {

    /**
     * A Hub cannot be the device being linked, so this throws rather than building an empty step
     * list.
     */
    override fun enumerateStepsForHub() {
        throw IllegalStateException("Linking a Hub to a Hub is not supported.")
    }

    /**
     * The reboot wait must follow the firmware update and come before the connect step, since the
     * device drops its connection while it restarts.
     */
    override fun enumerateStepsForWave() {
        enumerateFirmwareCheck()

        steps.add(
            UpdateFirmwareProgressStep(
                logTag,
                resources,
                this,
                true
            )
        )

        steps.add(
            AwaitRebootProgressStep(
                logTag,
                resources,
                this
            )
        )

        steps.add(
            ConnectProgressStep(
                logTag,
                resources,
                this
            )
        )

        steps.add(
            SetWaveRegionProgressStep(
                logTag,
                resources,
                this
            )
        )

        steps.add(
            DownloadProgressStep(
                logTag,
                resources,
                this
            )
        )

        steps.add(
            DoneProgressStep(
                logTag,
                resources,
                binding,
                this,
                R.string.device_wizard_progress_done_hub,
                R.string.device_wizard_progress_done_hub_link_more,
                R.string.device_wizard_progress_done_hub_link_btn,
                {
                    // The current wizard is closed first, then a new WizardActivity opens straight
                    // on the device selection page to link another device.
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
                    // The later choice only closes the wizard.
                    exitWizard()
                }
            )
        )

        enumerateArtificialDelay()
    }

    /**
     * Records UserDeviceRelay.HUB in the view model, marking the Wave as relayed through a Hub.
     */
    override suspend fun saveTransientConfiguration() {
        viewModel.setConfiguration(UserDeviceRelay.HUB)
    }
}
