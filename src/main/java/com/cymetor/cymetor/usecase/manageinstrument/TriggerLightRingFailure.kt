package com.cymetor.cymetor.usecase.manageinstrument

/** Failure handler that resets the busy state. */
internal class TriggerLightRingFailure(
    private val model: ManageDeviceViewModel
) : (Throwable) -> Unit {
    override fun invoke(cause: Throwable) {
        // Only clears the busy flag; the cause is neither recorded nor shown.
        model.deviceBusy.value = false
    }
}
