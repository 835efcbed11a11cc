/*
 * Sets deviceBusy, connects, then triggers the current device's light ring, recording any thrown
 * error.
 */
package com.cymetor.cymetor.usecase.manageinstrument

suspend fun ManageDeviceViewModel.triggerLightRingCoroutine() {
    runCatching {
        deviceBusy.value = true
        connectToDevice()

        // Without a device the callback below never runs, so busy is cleared here.
        if (currentDevice.value == null) deviceBusy.value = false
        currentDevice.value?.run {
            triggerLightRing { deviceBusy.value = false }
        }
    }.onFailure { t ->
        errorStatusPrivate.value = ErrorStatus(t)
        deviceBusy.value = false
    }
}
