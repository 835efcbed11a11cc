/*
 * Stands in for a scanned device that cannot act as a working instrument. It keeps the serial
 * number and scan result and reports an UNKNOWN type. Connecting returns a Failure, pairing
 * configuration is reported as false, and its scan data always reports no hub connection.
 */
package com.cymetor.instrumentapi.instrument

import android.bluetooth.le.ScanResult
import android.content.Context
import com.cymetor.core.entities.instrument.InstrumentType
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Try

open class NullInstrument(context: Context, override val serialNumber: String, final override val scanResult: ScanResult)
    : Instrument() {

    override val context = context
    override val instrumentType = InstrumentType.UNKNOWN
    override var scanResultData: ScanResultData = NullScanResultData(scanResult)

    /**
     * Returns the error as a Failure value instead of throwing, so callers deal with it through
     * the Try result like any other failed connect.
     */
    override fun connect() : Try<Unit> {
        return Failure(Exception("Instrument of type NullInstrument are not connectible."))
    }

    override fun isConfiguredForPairing(): Boolean {
        return false
    }

    private class NullScanResultData(scanResult: ScanResult) : ScanResultData(scanResult) {
        private var isHubConnected = false
        override fun isHubConnected() : Boolean {
            return isHubConnected
        }
    }
}
