/*
 * Adapts the scanner's callback interface to one function that takes a status, a device and an
 * error. Each scan result is matched to a cached device through CymetorDevice.getDevice. fn hears
 * ONGOING only the first time a device appears in the current scan. A completed scan then reports
 * DONE and a scanner error reports ERROR, and both clear the shared per-scan set and the scanning
 * flag that scanStarted raised.
 */
package com.cymetor.aircurtain

import com.cymetor.instrumentapi.scanner.InstrumentScanCallback
import com.cymetor.instrumentapi.scanner.InstrumentScanResult
import com.cymetor.instrumentapi.scanner.ScannerException
import com.cymetor.reporting.Reporting

/**
 * this is a way to use a simpler callback API for the scanning API.
 */
class CymetorDeviceScanCallback(private val fn: (ScanStatus, CymetorDevice?, ScannerException?) -> Unit) :
    InstrumentScanCallback {

    override fun scanStarted() {
        CymetorDevice.internal_isScanning.value = true
    }

    override fun resultsUpdated(resultInstruments: List<InstrumentScanResult>) {
        resultInstruments.forEach { scanResult ->
            val dev = updateCache(scanResult)
            dev?.let { fn(ScanStatus.ONGOING, it, null) }
        }
    }

    override fun scanCompleted(resultInstruments: List<InstrumentScanResult>) {
        resultInstruments.forEach { scanResult ->
            val dev = updateCache(scanResult)
            dev?.let { fn(ScanStatus.ONGOING, it, null) }
        }
        // DONE is sent before the set is cleared and the flag reset, so while fn handles DONE the
        // scanning flag still reads true.
        fn(ScanStatus.DONE, null, null)
        CymetorDevice.currentScanResults.clear()
        CymetorDevice.internal_isScanning.value = false
    }

    override fun onScannerError(error: ScannerException) {
        fn(ScanStatus.ERROR, null, error)
        CymetorDevice.currentScanResults.clear()
        CymetorDevice.internal_isScanning.value = false
        Reporting.log(error)
    }

    /**
     * Updates the CymetorDevice cache with scanresults.
     */
    private fun updateCache(scanResult: InstrumentScanResult): CymetorDevice? {
        try {
            CymetorDevice.getDevice(scanResult.serialNumber, scanResult.macAddress)
                .apply {
                    this.scanResult = scanResult
                    // The contains check drops devices already listed by an earlier resultsUpdated
                    // call in this scan. Their scanResult is still refreshed above, but they
                    // return null and are not reported again until the set is cleared.
                    if (!CymetorDevice.currentScanResults.contains(this)) {
                        CymetorDevice.currentScanResults.add(this)
                        return this
                    }
                }
        } catch (_: IllegalStateException) {
        }
        // Reached when getDevice throws IllegalStateException or the device was already listed, so
        // the caller skips fn for that result.
        return null
    }
}
