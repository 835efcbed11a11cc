/*
 * Passes a firmware-version lookup result to a suspended caller: a Failure throws its exception at
 * the suspension point, and a Success returns the map of versions keyed by image type.
 */
package com.cymetor.cymetor.models.device

import com.cymetor.core.util.FirmwareImageType
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Success
import com.cymetor.utilities.Try
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class FirmwareVersionsResultHandler(
    private val cont: Continuation<Map<FirmwareImageType, String>>
) : (Try<Map<FirmwareImageType, String>>) -> Unit {
    override fun invoke(result: Try<Map<FirmwareImageType, String>>) {
        when (result) {
            is Failure -> cont.resumeWithException(result.e)
            is Success -> cont.resume(result.value)
        }
    }
}
