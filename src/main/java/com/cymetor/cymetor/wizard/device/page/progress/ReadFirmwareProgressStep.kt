/*
 * Asks the view model to read the device's firmware versions, then reports success to the handler.
 * A BleException from the read becomes a localized error title and message, passed to the
 * handler's onError with a log reason.
 */
package com.cymetor.cymetor.wizard.device.page.progress

import android.content.res.Resources
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.cymetor.cymetor.R
import com.cymetor.cymetor.wizard.device.DeviceViewModel
import com.cymetor.instrumentapi.BleException

class ReadFirmwareProgressStep(
    logTag: String,
    resources: Resources,
    handler: ProgressStep.ResultHandler
): ProgressStep(logTag, resources, handler) {
  /**
   * The base class's final toString returns this identifier.
   */
  override val identifier: String
    get() = "ReadFirmware"

  override val titleResourceId: Int
    @StringRes get() = R.string.device_wizard_progress_reading_firmware

  override val iconResourceId: Int
    @DrawableRes get() = R.drawable.ic_weather_cloudy

  override suspend fun onResume(viewModel: DeviceViewModel) {
    // Reading the firmware versions from the device
    try {
      viewModel.readFirmwareVersions()
      // Reached only if readFirmwareVersions returned without throwing. Other exception types are
      // not caught here.
      handler.onDone(this)
    } catch (e: BleException) {
      // We could not read the firmware version from the device
      val errorTitle = resources.getString(R.string.device_wizard_err_firmware_read_title)
      val errorMessage = resources.getString(R.string.device_wizard_err_firmware_read_message)
      handler.onError(this, "unable to query the device's firmware version", errorTitle, errorMessage, e)
    }
  }
}
