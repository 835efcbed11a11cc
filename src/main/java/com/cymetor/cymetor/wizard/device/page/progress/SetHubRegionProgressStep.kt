package com.cymetor.cymetor.wizard.device.page.progress

import android.content.res.Resources
import com.cymetor.cymetor.R
import com.cymetor.cymetor.wizard.device.DeviceViewModel

/**
 * Represents a progress step that sets the region into which the Hub device belongs.
 *
 * It is necessary for the Hub device geographical location to match the radio frequency operation,
 * and therefore need to know its RF region.
 *
 * The implementation of the logic is delegated to [DeviceViewModel.setHubRegion].
 *
 * @param logTag the tag to use along any logging entry.
 * @param resources the app resources.
 * @param handler the object listening to this step's progress.
 */
class SetHubRegionProgressStep(
    logTag: String, resources: Resources, handler: ResultHandler
) : ProgressStep(logTag, resources, handler) {

    /**
     * Each step has its own identifier, even though its title is shared with the Wave region step.
     */
    override val identifier: String = "SetHubRegion"

    override val titleResourceId: Int = R.string.device_wizard_progress_region

    override val iconResourceId: Int = R.drawable.ic_cog_outline

    override suspend fun onResume(viewModel: DeviceViewModel) {
        // Any Throwable from setting the region is reported through onError, so each resume calls
        // exactly one of onDone or onError.
        try {
            viewModel.setHubRegion()
            // Reached only if setHubRegion returned without throwing.
            handler.onDone(this)
        } catch (ex: Throwable) {
            handler.onError(
                this,
                "unable to set the RF region flag in the Hub device",
                resources.getString(R.string.device_wizard_err_set_region_title),
                resources.getString(R.string.device_wizard_err_set_region_message),
                ex
            )
        }
    }
}
