/*
 * Waits a fixed number of milliseconds, then reports the step as done, with caller-supplied title
 * and icon.
 */
package com.cymetor.cymetor.wizard.device.page.progress

import android.content.res.Resources
import com.cymetor.cymetor.wizard.device.DeviceViewModel
import kotlinx.coroutines.delay

class DelayProgressStep(
    logTag: String,
    resources: Resources,
    handler: ResultHandler,
    private val duration: Long,
    override val titleResourceId: Int,
    override val iconResourceId: Int,
) : ProgressStep(logTag, resources, handler) {

    /**
     * The duration is part of the identifier, so a 500 ms step reads "Delay:500".
     */
    override val identifier = "Delay:$duration"

    override suspend fun onResume(viewModel: DeviceViewModel) {
        delay(duration)
        handler.onDone(this)
    }
}
