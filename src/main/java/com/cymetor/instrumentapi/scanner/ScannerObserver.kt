package com.cymetor.instrumentapi.scanner

import com.cymetor.instrumentapi.instrument.Instrument
import java.util.UUID

/**
 * observerId identifies this observer's scan task. Passing it to endScanTask stops that task.
 */
abstract class ScannerObserver(val observerId: UUID) {
    /**
     * Called when the scan starts.
     */
    abstract fun scanStarted()

    /**
     * Called when the scan finds a device.
     * @param resultDevice the instrument found by the scan
     */
    abstract fun scanResultUpdated(resultDevice: Instrument)

    /**
     * Called at the end of the scan; may or may not have matches.
     */
    abstract fun scanCompleted()
    /**
     * Called if the scan fails.
     */
    abstract fun onScannerError(error: ScannerException)
}
