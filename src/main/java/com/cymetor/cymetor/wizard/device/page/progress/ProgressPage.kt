package com.cymetor.cymetor.wizard.device.page.progress

import android.content.Intent
import android.view.View
import androidx.annotation.StringRes
import com.cymetor.cymetor.R
import com.cymetor.cymetor.databinding.WizardDeviceProgressBinding
import com.cymetor.cymetor.models.device.HubUserDevice
import com.cymetor.cymetor.wizard.device.DevicePage
import com.cymetor.cymetor.wizard.device.WizardActivity
import com.cymetor.utilities.Log

/**
 * This page is shown once the wizard has started and is responsible for running the many steps needed for adding
 * a new device to the account and by extension to set the device up correctly. The page chooses the strategy
 * for the selected device, and the individual steps are [com.cymetor.cymetor.wizard.device.page.progress.ProgressStep]s
 * which can be enumerated in several different strategies.
 */
class ProgressPage : BaseProgressPage(), DoneProgressStep.ResultHandler {

  /**
   * Binds the visual components of the page and sets the warning text shown while the steps are running.
   * @param[view] The [View] that we are getting bound
   * @return The [WizardDeviceProgressBinding] containing references to the bound views
   */
  override fun bind(view: View): WizardDeviceProgressBinding =
      super.bind(view).also {
        // The warning text is set once at bind time and stays the same for every step.
        it.warning = getString(R.string.device_wizard_progress_warning)
      }

  override suspend fun saveTransientConfiguration() {
    // Note: We don't want to do anything here
  }

  /**
   * The strategy for adding and setting up a Hub. The region is only set when the user's region is undefined,
   * after which the Hub is paired and the common steps follow.
   */
  override fun enumerateStepsForHub() {
    // Reads the view model property once so every check below uses the same instance.
    val viewModel = viewModel

    // Add steps in order based on viewModel state:
    if (viewModel.getUserRegion().isUndefined) {
      // This step goes into the list only when the user's region is undefined, and it comes before
      // pairing.
      steps.add(SetHubRegionProgressStep(logTag, resources, this))
    }

    // Step: Pair with the Hub and prepare so that registration/pairing can work
    steps.add(PairProgressStep(logTag, resources, this))
    // Common steps are appended after pairing, so download and the final page always come last.
    enumerateCommonSteps()
  }

  /**
   * The strategy for adding and setting up a Wave device after it has been discovered:
   * * Check the firmware and update it
   * * Await the reboot of the device
   * * Pair with the device
   * * Continue with the generic steps that all devices need to do
   */
  override fun enumerateStepsForWave() {
    // Check and download Wave device firmware to our local cache so that it can be deployed
    enumerateFirmwareCheck()

    // Update firmware
    steps.add(UpdateFirmwareProgressStep(logTag, resources, this, false))

    // Await a fixed amount of time in order to ensure a reboot has been performed by the device
    steps.add(AwaitRebootProgressStep(logTag, resources, this, 10000))

    // We are now ready to do the same steps as pairing a Hub without having to repeat them per device:
    steps.add(PairProgressStep(logTag, resources, this))
    // Wave and Hub share these trailing steps, so changes to them affect both strategies.
    enumerateCommonSteps()
  }

  /**
   * Common steps for pairing a device and ensuring that the registration has been done correctly.
   */
  private fun enumerateCommonSteps() {
    val viewModel = viewModel

    // Download is added first among the common steps, ahead of the final page and the artificial
    // delay.
    steps.add(DownloadProgressStep(logTag, resources, this))

    // If the user has any hub devices and any linkable devices we need to change the resulting page
    // in order to help the user link the device if needed.
    val devices = viewModel.devicesLiveData.value
    // The device list is read now, while steps are being enumerated and before any step runs, so
    // the download step's result is not reflected here.
    Log.w(logTag, "Scanning for existence of hubs or linkable devices")

    var hasHubDevices = false
    var hasLinkableDevices = false

    // A null value gives the same outcome as an empty list: both flags stay false.
    if (devices == null) {
      Log.w(logTag, "- Found no such devices!")
    } else {
      Log.w(logTag, "- Found ${devices.size} devices:")
      for (device in devices) {
        Log.w(logTag, "-   Device: $device")

        // Each flag only ever goes from false to true. The guard stops the log line repeating, and
        // the loop still visits every device.
        if (!hasHubDevices && device is HubUserDevice) {
          Log.w(logTag, "-     Changed variable (hasHubDevices) to true.")
          hasHubDevices = true
        }

        if (!hasLinkableDevices && device.isLinkable) {
          Log.w(logTag, "-     Changed variable (hasLinkableDevices) to true.")
          hasLinkableDevices = true
        }
      }
    }

    Log.w(logTag, "- hasHubDevices: $hasHubDevices")
    Log.w(logTag, "- hasLinkableDevices: $hasLinkableDevices")

    // Add the final step which is a full page that usually asks the user to either exit or go to the next step:
    addFinalPage(hasLinkableDevices, hasHubDevices)

    // The delay is appended after the final page in the step list.
    enumerateArtificialDelay()
  }

  //////////////////////////////////////////////////////////////////////////////////////////////////
  // Page Transitions
  //////////////////////////////////////////////////////////////////////////////////////////////////

  /**
   * Method for launching this wizard from within itself cleanly by closing itself and launching a new activity on top.
   */
  private fun launchNewDeviceActivity() {
    exitWizard()
    // The current wizard is closed first, then a fresh WizardActivity starts at device selection.
    startActivity(Intent(context, WizardActivity::class.java).putExtra("initialPage", DevicePage.DEVICE_SELECTION))
  }

  /**
   * Handler method for launching the link device wizard by closing this wizard and starting a new one.
   */
  private fun launchLinkDeviceActivity() {
    exitWizard()
    // Same as above, but the new wizard starts at link device selection.
    startActivity(Intent(context, WizardActivity::class.java).putExtra("initialPage", DevicePage.LINK_DEVICE_SELECTION))
  }

  /**
   * The Wave-only exit case uses 0 for the question and second button text, and null for the
   * second handler.
   */
  private inner class FinalPageViewModel(
      @StringRes val doneTitleResourceId: Int,
      @StringRes val questionTextResourceId: Int,
      @StringRes val firstButtonTextResourceId: Int,
      val firstButtonOnClick: (View) -> Unit,
      @StringRes val secondButtonTextResourceId: Int,
      val secondButtonOnClick: ((View) -> Unit)?
  )

  /**
   * Adds a final "done page" which serves as the landing point for the wizard and is what the user will see once setup is complete.
   */
  private fun addFinalPage(hasLinkableDevices: Boolean, hasAnyHubs: Boolean) {
    // Selects data for individualizing the experience based on the currently selected device
    val viewModel: FinalPageViewModel = when {
      // "Hub" --------------
      device.model.isHub -> {
        // For a Hub, only the existing devices' linkability matters. Whether other hubs exist is
        // not checked.
        if (hasLinkableDevices) {
          // User has added a Hub and has devices that can be linked to it
          FinalPageViewModel(
              R.string.device_wizard_progress_done_hub,
              R.string.device_wizard_progress_done_hub_link,
              R.string.device_wizard_progress_done_hub_link_btn,
              { launchLinkDeviceActivity() },
              R.string.device_wizard_progress_done_later,
              { _: View -> exitWizard() }
          )
        } else {
          // User has added a Hub but has no devices that can be linked to it
          FinalPageViewModel(
              R.string.device_wizard_progress_done_hub,
              R.string.device_wizard_progress_done_hub_add,
              R.string.device_wizard_progress_done_hub_add_btn,
              { launchNewDeviceActivity() },
              R.string.device_wizard_progress_done_later,
              { _: View -> exitWizard() }
          )
        }
      }

      // "Wave"
      else -> {
        // Both conditions are needed: the user already has a hub, and the device being added is
        // itself linkable.
        if (hasAnyHubs && device.model.isLinkable) {
          // User has Hub devices and added a linkable device

          FinalPageViewModel(
              R.string.device_wizard_progress_done_wave,
              R.string.device_wizard_progress_done_wave_link,
              R.string.device_wizard_progress_done_wave_link_btn,
              { launchLinkDeviceActivity() },
              R.string.device_wizard_progress_done_later,
              { _: View -> exitWizard() }
          )
        } else {
          // Nothing to link, the user can only exit the wizard

          FinalPageViewModel(
              R.string.device_wizard_progress_done_wave,
              0,
              R.string.device_wizard_progress_done_wave_btn,
              { _: View -> exitWizard() },
              0,
              null
          )
        }
      }
    }

    /**
     * The final step is the only one that gets the binding, along with the chosen texts and click
     * handlers.
     */
    steps.add(DoneProgressStep(
        logTag,
        resources,
        binding,
        this,
        viewModel.doneTitleResourceId,
        viewModel.questionTextResourceId,
        viewModel.firstButtonTextResourceId,
        viewModel.firstButtonOnClick,
        viewModel.secondButtonTextResourceId,
        viewModel.secondButtonOnClick
    ))
  }

}
