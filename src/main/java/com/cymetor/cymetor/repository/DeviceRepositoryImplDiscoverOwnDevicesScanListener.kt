/*
 * A scan callback that ends a suspended scan. DONE resumes the waiting coroutine normally, ERROR
 * resumes it with the scanner exception, and any other status is only logged.
 */
package com.cymetor.cymetor.repository

import com.cymetor.aircurtain.CymetorDevice
import com.cymetor.aircurtain.ScanStatus
import com.cymetor.instrumentapi.scanner.ScannerException
import com.cymetor.utilities.Log
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class DeviceRepositoryImplDiscoverOwnDevicesScanListener(private val cont: Continuation<Unit>): (ScanStatus, CymetorDevice?, ScannerException?) -> Unit {
        override fun invoke(status: ScanStatus, device: CymetorDevice?, e: ScannerException?) {
            Log.d(DeviceRepositoryImpl.TAG, "Scan status $status")
            when (status) {
                ScanStatus.DONE -> cont.resume(Unit)
                ScanStatus.ERROR -> {
                    // If ERROR arrives with a null exception, checkNotNull throws
                    // IllegalStateException from this callback and the continuation is not
                    // resumed.
                    cont.resumeWithException(checkNotNull(e) { "ERROR mode with null scannerError" })
                }
                else -> { }
            }
        }
    }
