package com.cymetor.cymetor.wizard.device.page.progress

import android.content.res.Resources
import com.cymetor.cymetor.R
import com.cymetor.cymetor.wizard.device.DeviceViewModel

/**
 * Represents a progress step that sets the region into which the Wave device is in.
 *
 * It is necessary for the Wave device geographical location to match the radio frequency operation,
 * therefore the app needs to know into what region the Wave device is in.
 *
 * The implementation of the logic is delegated to [DeviceViewModel.setWaveRegion].
 *
 * @param logTag the tag to use along any logging entry.
 * @param resources the app resources.
 * @param handler the object listening to this step's progress.
 */
class SetWaveRegionProgressStep(
    logTag: String, resources: Resources, handler: ResultHandler
) : ProgressStep(logTag, resources, handler) {

    /**
     * Each step has its own identifier, even though its title is shared with the Hub region step.
     */
    override val identifier: String = "SetWaveRegion"

    override val titleResourceId: Int = R.string.device_wizard_progress_region

    override val iconResourceId: Int = R.drawable.ic_cymetor_device_download

    override suspend fun onResume(viewModel: DeviceViewModel) {
        try {
            // Connecting must come first. If the connection fails, the region is never written.
            viewModel.connectToDevice()
            viewModel.setWaveRegion()
            handler.onDone(this)
        } catch (ex: Throwable) {
            // Connection failures end up here as well, so they are shown with the region error
            // title and message.
            handler.onError(
                this,
                "unable to set the RF region flag in the Wave device",
                resources.getString(R.string.device_wizard_err_set_region_title),
                resources.getString(R.string.device_wizard_err_set_region_message),
                ex
            )
        }
    }
}
