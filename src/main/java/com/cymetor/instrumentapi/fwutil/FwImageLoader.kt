package com.cymetor.instrumentapi.fwutil

import com.cymetor.utilities.Try

/**
 * FwImageLoader is an abstract low level util class for loading FW images with header validation.
 *
 * Note: It is currently NOT implemented for
 * @see [BleFwImageLoader.tryLoadAndValidateImage]
 *
 */
abstract class FwImageLoader(
    val path: String
) {

    /**
     * Implementations may throw on failure rather than return a failed Try, as BleFwImageLoader
     * does.
     */
    abstract fun tryLoadAndValidateImage(): Try<FwImageData>
    abstract fun tryLoadAndValidateImage(fileName: String): Try<FwImageData>

}
