/*
 * Waits for a device to come back after a reboot. Each onResume call is one cycle that ends the
 * current interaction, pauses a second and scans until the same device is reported. A match
 * reports done, a scan that finishes without one queues another onResume on the UI dispatcher, and
 * a scan error or too many cycles reports an error. Only the cycle counter persists across calls,
 * and reporting an error resets it.
 */
package com.cymetor.cymetor.wizard.device.page.progress

import android.content.res.Resources
import com.cymetor.aircurtain.CymetorDevice
import com.cymetor.aircurtain.ScanStatus
import com.cymetor.cymetor.R
import com.cymetor.cymetor.utils.uiDispatch
import com.cymetor.cymetor.wizard.device.DeviceViewModel
import com.cymetor.instrumentapi.scanner.ScannerException
import com.cymetor.utilities.Log
import kotlinx.coroutines.delay

class AwaitRebootProgressStep(
    logTag: String,
    resources: Resources,
    handler: ProgressStep.ResultHandler,
    maxWaitSeconds: Int = 0
) : ProgressStep(logTag, resources, handler) {
    companion object {
        const val EXTRA_WAIT_SECONDS = 10000
        private const val DEFAULT_WAIT_SECONDS = 600

        /**
         * Each cycle counts for EXTRA_WAIT_SECONDS milliseconds of the budget, and a non-positive
         * budget means 600 seconds: 0 gives 600000 / 10000 = 60 cycles, and 95 gives 9 after
         * truncation. Multiplying as Long keeps large budgets from overflowing Int.
         */
        fun calculateMaxCycles(maxWaitSeconds: Int): Int {
            return (((if (0 >= maxWaitSeconds) DEFAULT_WAIT_SECONDS else maxWaitSeconds) * 1000L) / EXTRA_WAIT_SECONDS).toInt()
        }
    }

    override val identifier: String = "AwaitReboot"

    private val maxCycles: Int = calculateMaxCycles(maxWaitSeconds)
    private var cycle = 0

    override val titleResourceId: Int = R.string.device_wizard_progress_firmware
    override val iconResourceId: Int = R.drawable.ic_backup_restore

    private fun calculateTimeDiff(startTime: Long): Int {
        return ((System.currentTimeMillis() - startTime) / 1000).toInt()
    }

    override suspend fun onResume(viewModel: DeviceViewModel) {
        var done = false
        val startTime = System.currentTimeMillis()

        val device =
            viewModel.device.value ?: throw IllegalStateException("Device is missing a serial number!")
        val serial = device.serial

        // The pre-increment makes the first call cycle 1, so with 60 max cycles the 61st call
        // reports the error instead of scanning.
        if (maxCycles < ++cycle) {
            reportError(
                handler,
                "already ran maximum number of retries ($cycle)"
            )
        } else {
            Log.d(logTag, "Ending interaction with ($serial)...")
            device.endInteraction()
            delay(1000)

            Log.d(logTag, "Try $cycle of $maxCycles: awaiting device ($serial) to reboot.")

            var hasFailed = false
            // The callback may fire many times per scan, so done stops a repeated match from
            // calling onDone twice, and hasFailed silences later events once an error has been
            // reported.
            viewModel.scanDevices { status: ScanStatus, d: CymetorDevice?, e: ScannerException? ->
                when (status) {
                    ScanStatus.ONGOING -> {
                        if (!hasFailed && !done && d == device) {
                            done = true
                            handler.onDone(this)

                            Log.d(logTag, "- Try $cycle of $maxCycles: found device (${serial}) after ${calculateTimeDiff(startTime)} seconds.")
                        }
                    }
                    ScanStatus.ERROR -> {
                        hasFailed = true
                        reportError(handler, "scan error", e)
                    }
                    ScanStatus.DONE -> {
                        if (!hasFailed && !done) {
                            Log.d(logTag, "- Rescanning...")
                            // The re-entered onResume counts a new cycle and starts its own timer,
                            // so the logged seconds cover only the last scan.
                            uiDispatch { onResume(viewModel) }
                        }
                    }
                    else -> {
                        // Unused
                    }
                }
            }
        }
    }

    private fun reportError(
        resultHandler: ProgressStep.ResultHandler,
        logReason: String,
        e: Throwable? = null
    ) {
        // Resetting lets a later run of this step start with the full cycle budget.
        cycle = 0 // Reset failed attempts
        resultHandler.onError(
            this,
            logReason,
            resources.getString(R.string.device_wizard_err_firmware_update_title),
            resources.getString(R.string.device_wizard_err_firmware_update_message, ""),
            e
        )
    }
}
