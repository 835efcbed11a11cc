/*
 * Represents a scanned Wave 2, reporting InstrumentType.WAVE and wrapping its scan result in
 * WaveScanResultData. Calling connect runs Wave2ConnectionSequence and stores the resulting
 * protocol in commProtocol.
 */
package com.cymetor.instrumentapi.instrument.wave2

import android.bluetooth.le.ScanResult
import android.content.Context

import com.cymetor.core.entities.instrument.InstrumentType
import com.cymetor.instrumentapi.instrument.Instrument
import com.cymetor.instrumentapi.instrument.ScanResultData
import com.cymetor.instrumentapi.instrument.wave.WaveScanResultData
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Success
import com.cymetor.utilities.Try

internal class Wave2Instrument(override val context: Context,
                               override val serialNumber: String,
                               override val scanResult: ScanResult)
    : Instrument() {

    override val instrumentType: InstrumentType = InstrumentType.WAVE

    override var scanResultData: ScanResultData = WaveScanResultData(scanResult)

    override fun connect(): Try<Unit> {
        // The instrument passes itself as the OnDisconnectListener.
        val result = Wave2ConnectionSequence().execute(
                scanResult.device, serialNumber, context, this)
        // commProtocol is only assigned on success; after a failure it stays unchanged.
        return when (result) {
            is Success -> {
                this.commProtocol = result.value
                Success(Unit)
            }
            is Failure -> Failure(result.e)
        }
    }

    /**
     * This is always true, whatever the device state.
     */
    override fun isConfiguredForPairing(): Boolean = true

}
