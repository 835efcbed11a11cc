package com.cymetor.cymetor.usecase.manageinstrument

import com.cymetor.cymetor.utils.suspendGetValue

/**
 * Executes a block on the connected device, marking it busy while it runs.
 *
 * Calls [onSuccess] when the block completes; on failure calls [onFailure]
 * and exposes an [ErrorStatus] for the UI to render.
 */
internal suspend inline fun <reified T: Any> ManageDeviceViewModel.safeRunOn(
    crossinline run: suspend (device: T) -> Unit,
    crossinline onSuccess: suspend () -> Unit,
    crossinline onFailure: suspend (Throwable) -> Unit,
) = try {
    // Busy is set before connecting, so a connection failure still reaches the catch that clears
    // it.
    deviceBusy.value = true
    connectToDevice()

    // A missing device or a wrong type throws inside the try, so it reaches onFailure.
    val concreteDevice =
        checkNotNull(currentDevice.suspendGetValue()) { "device not initialized" } as? T
            ?: error("Device is not a ${T::class.simpleName}")

    run(concreteDevice)
    deviceBusy.value = false
    Result.success(Unit)
} catch (t: Throwable) {
    // the device is no longer busy once the block has failed
    deviceBusy.value = false
    Result.failure(t)
}.let { result ->
    result.exceptionOrNull()?.let {
        // onFailure runs before the error status is published.
        onFailure(it)
        errorStatusPrivate.value = ErrorStatus(it)
    } ?: run {
        onSuccess()
    }
}
