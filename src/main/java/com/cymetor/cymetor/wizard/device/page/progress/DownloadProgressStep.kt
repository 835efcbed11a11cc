/*
 * Pulls the latest data from the cloud through the view model as one wizard progress step. It
 * reports onDone on success, or onError with localized firmware download strings and the caught
 * cause.
 */
package com.cymetor.cymetor.wizard.device.page.progress

import android.content.res.Resources
import com.cymetor.cymetor.R
import com.cymetor.cymetor.wizard.device.DeviceViewModel

/**
 * The step in which we download the latest data from the cloud.
 */
class DownloadProgressStep(
    logTag: String,
    resources: Resources,
    handler: ResultHandler,
) : ProgressStep(logTag, resources, handler) {

    override val identifier = "Download"
    override val titleResourceId = R.string.device_wizard_progress_download
    override val iconResourceId = R.drawable.ic_cloud_download_outline

    override suspend fun onResume(viewModel: DeviceViewModel) {
        try {
            viewModel.syncFromCloud()
            // Runs only if syncFromCloud returns without throwing; every Throwable, cancellation
            // included, becomes an onError call for this step.
            handler.onDone(this)
        } catch (e: Throwable) {
            handler.onError(
                this,
                "unable to download latest data from cloud",
                resources.getString(R.string.device_wizard_err_firmware_download_title),
                resources.getString(R.string.device_wizard_err_firmware_download_message),
                e,
            )
        }
    }
}
