/*
 * Adapts this device family to the shared device interface by sending instrument commands through
 * interactionClient, keyed by the device serial. pulse stays callback-based and switches to the UI
 * thread before calling back. The RF region read and write wrap their callback commands in
 * suspendCoroutine so callers can await them. A Success result resumes the caller, and a Failure
 * rethrows its exception at the suspension point. Subclasses only supply the model and the name.
 */
package com.cymetor.aircurtain

import com.cymetor.core.entities.Region
import com.cymetor.core.usecase.updatefw.FwUpdateNecessityChecker
import com.cymetor.core.usecase.updatefw.MerlinFwUpgradeNecessityChecker
import com.cymetor.instrumentapi.instrumentops.ReadRfRegion
import com.cymetor.instrumentapi.instrumentops.SendUICommand
import com.cymetor.instrumentapi.instrumentops.UICommand
import com.cymetor.instrumentapi.instrumentops.WriteRfRegion
import com.cymetor.instrumentapi.instrumentops.uisettings.UISettings
import com.cymetor.instrumentapi.instrumentops.uisettings.merlin.MerlinUiSettings
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Success
import com.cymetor.utilities.ui
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

abstract class MerlinDevice(
    serial: String,
    mac: String,
    model: CymetorDevice.Model
) : CymetorDevice(serial, mac, model) {

    override val defaultUISettings: UISettings = MerlinUiSettings()

    override val fwUpdateNecessityChecker: FwUpdateNecessityChecker = MerlinFwUpgradeNecessityChecker()

    /**
     * The callback receives the command's throwable, or null, and is invoked inside ui so it can
     * touch views.
     */
    override fun pulse(fn: (Throwable?) -> Unit) {
        interactionClient.postCommand(serial, SendUICommand(AirCurtain.appContext, serial, UICommand.Operation.BREATHE_WHITE) { throwable ->
            ui { fn(throwable) }
        })
    }

    /**
     * Suspends until the ReadRfRegion callback fires, then returns the region or throws the
     * failure's exception.
     */
    override suspend fun readRfRegion(): Region = suspendCoroutine { continuation ->
        interactionClient.postCommand(serial, ReadRfRegion(AirCurtain.appContext, serial) { result ->
            when (result) {
                is Success -> continuation.resume(result.value)
                is Failure -> continuation.resumeWithException(result.e)
            }
        })
    }

    override suspend fun writeRfRegion(rfRegion: Region) {
        // The explicit Unit type means the caller learns only whether the write completed or
        // threw.
        suspendCoroutine<Unit> { continuation ->
            interactionClient.postCommand(serial, WriteRfRegion(AirCurtain.appContext, serial, rfRegion) { result ->
                when (result) {
                    is Success -> continuation.resume(Unit)
                    is Failure -> continuation.resumeWithException(result.e)
                }
            })
        }
    }
}
