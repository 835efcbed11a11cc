/*
 * Connects the view model to the device and tells the result handler whether that worked, passing
 * localized error strings and the cause on failure.
 */
package com.cymetor.cymetor.wizard.device.page.progress

import android.content.res.Resources
import com.cymetor.cymetor.R
import com.cymetor.cymetor.wizard.device.DeviceViewModel

/**
 * The step in which we connect to the device.
 */
class ConnectProgressStep(
    logTag: String,
    resources: Resources,
    handler: ResultHandler,
) : ProgressStep(logTag, resources, handler) {

    override val identifier = "Connect"
    override val titleResourceId = R.string.device_wizard_progress_connect
    override val iconResourceId = R.drawable.ic_bluetooth_connect

    override suspend fun onResume(viewModel: DeviceViewModel) {
        try {
            viewModel.connectToDevice()
            // Reached only when connectToDevice returns normally; any Throwable, including
            // coroutine cancellation, is caught below and reported through onError.
            handler.onDone(this)
        } catch (e: Throwable) {
            handler.onError(
                this,
                "unable to connect to device",
                resources.getString(R.string.device_wizard_err_connect_title),
                resources.getString(R.string.device_wizard_err_connect_message),
                e,
            )
        }
    }
}
