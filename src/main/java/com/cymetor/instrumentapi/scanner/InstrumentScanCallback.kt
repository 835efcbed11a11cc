package com.cymetor.instrumentapi.scanner

/** Follows a scan for instruments; each update carries every result so far. */
interface InstrumentScanCallback {
    fun scanStarted()
    fun resultsUpdated(resultInstruments: List<InstrumentScanResult>)
    fun scanCompleted(resultInstruments: List<InstrumentScanResult>)
    fun onScannerError(error: ScannerException)
}
