/*
 * Runs the firmware update check as one step of the device wizard's progress sequence and reports
 * the outcome to the step's result handler. A null result from the view model means success and
 * calls onDone; a non-null result or a thrown error calls onError with localized title and message
 * strings.
 */
package com.cymetor.cymetor.wizard.device.page.progress

import android.content.res.Resources
import com.cymetor.cymetor.R
import com.cymetor.cymetor.wizard.device.DeviceViewModel

class CheckFirmwareProgressStep(
    logTag: String,
    resources: Resources,
    handler: ResultHandler,
) : ProgressStep(logTag, resources, handler) {

    override val identifier = "CheckFirmware"
    override val titleResourceId = R.string.device_wizard_progress_firmware_check
    override val iconResourceId = R.drawable.ic_cloud_download_outline

    override suspend fun onResume(viewModel: DeviceViewModel) {
        var error: Throwable? = null
        // The check only counts as done when it returns null
        var succeeded = false
        try {
            succeeded = viewModel.checkFirmwareUpdate() == null
        } catch (e: Throwable) {
            error = e
        }
        when {
            succeeded -> handler.onDone(this)
            else -> {
                // The error argument is null when the check returned a non-null value without
                // throwing, so the handler must accept a missing cause.
                handler.onError(
                    this,
                    "unable to query firmware version",
                    resources.getString(R.string.device_wizard_err_firmware_update_check_title),
                    resources.getString(R.string.device_wizard_err_firmware_update_check_message),
                    error,
                )
            }
        }
    }
}
