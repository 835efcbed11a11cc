/*
 * Is one wizard progress step that pairs the device using the name, location name and map location
 * held in the shared DeviceViewModel. It reports the result to its handler with onDone on success
 * or onError on failure.
 */
package com.cymetor.cymetor.wizard.device.page.progress

import android.content.res.Resources

import com.cymetor.cymetor.R
import com.cymetor.cymetor.wizard.device.DeviceViewModel

class PairProgressStep(
    logTag: String,
    resources: Resources,
    handler: ProgressStep.ResultHandler
) : ProgressStep(logTag, resources, handler) {
    override val identifier: String = "Pair"
    override val titleResourceId: Int = R.string.device_wizard_progress_pair
    override val iconResourceId: Int = R.drawable.ic_weather_cloudy

    /**
     * The three values are read when this step resumes. onDone is reached only if pairDevice
     * returns normally. Any Throwable goes to onError with localized title and message strings and
     * the cause.
     */
    override suspend fun onResume(viewModel: DeviceViewModel) {
        try {
            viewModel.pairDevice(
                viewModel.deviceName.value,
                viewModel.locationName.value,
                viewModel.mapLocation.value
            )

            handler.onDone(this)
        } catch (throwable: Throwable) {
            handler.onError(
                this,
                "unable to pair device",
                resources.getString(R.string.device_wizard_err_pair_title),
                resources.getString(R.string.device_wizard_err_pair_message),
                throwable
            )
        }
    }
}
