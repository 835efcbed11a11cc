/*
 * Scan callback that resumes a suspended caller with true when a scanned device's serial matches
 * this user device, or with false once the scan reports DONE or ERROR without a match. The shared
 * taskComplete flag lets repeated invocations resume the continuation at most once.
 */
package com.cymetor.cymetor.models.device

import com.cymetor.aircurtain.CymetorDevice
import com.cymetor.aircurtain.ScanStatus
import com.cymetor.instrumentapi.scanner.ScannerException
import com.cymetor.utilities.Log
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref

private class BluetoothDeviceScanCallback(
    private val taskComplete: Ref.BooleanRef,
    private val cont: Continuation<Boolean>,
    private val connectedUserDevice: ConnectedUserDevice
) : Function3<ScanStatus, CymetorDevice?, ScannerException?, Unit> {
    override fun invoke(
        status: ScanStatus,
        cymetorDevice: CymetorDevice?,
        e: ScannerException?
    ) {
        // A matching device wins even when it arrives with a DONE or ERROR status.
        if (cymetorDevice != null && cymetorDevice.serial == connectedUserDevice.serial) {
            Log.d(
                ConnectedUserDevice.TAG,
                "[Sync] Discovered bluetooth device ${connectedUserDevice.serial}"
            )
            // The continuation may only be resumed once
            if (!taskComplete.element) {
                taskComplete.element = true
                cont.resume(true)
            }
            return
        }

        // The exception argument is never inspected; an ERROR status alone ends the wait with
        // false.
        if ((status == ScanStatus.DONE || status == ScanStatus.ERROR) && !taskComplete.element) {
            Log.d(
                ConnectedUserDevice.TAG,
                "[Sync] Couldn't discover bluetooth device ${connectedUserDevice.serial}"
            )
            taskComplete.element = true
            cont.resume(false)
        }
    }
}
