/*
 * Represents a Wave Mini found by a BLE scan. connect runs WaveMiniConnectionSequence on the
 * scanned device and, on success, keeps the result as the communication protocol. scanResultData
 * parses the advertisement from the same scan.
 */
package com.cymetor.instrumentapi.instrument.wavemini

import android.bluetooth.le.ScanResult
import android.content.Context
import com.cymetor.core.entities.instrument.InstrumentType
import com.cymetor.instrumentapi.instrument.Instrument
import com.cymetor.instrumentapi.instrument.ScanResultData
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Success
import com.cymetor.utilities.Try

internal class WaveMiniInstrument(override protected val context: Context, override val serialNumber: String, override protected val scanResult: ScanResult) : Instrument() {

    override val instrumentType: InstrumentType = InstrumentType.WAVE_MINI

    /**
     * On Success the protocol is stored before Success(Unit) is returned. On Failure commProtocol
     * is left unchanged and the sequence's exception is passed back.
     */
    override fun connect(): Try<Unit> {
        when (val connectResult = WaveMiniConnectionSequence().execute(scanResult.device, serialNumber, context, this)) {
            is Success -> {
                commProtocol = connectResult.value
                return Success(Unit)
            }
            is Failure -> {
                return Failure(connectResult.e)
            }
        }
    }

    override fun isConfiguredForPairing(): Boolean {
        // This instrument is already configured for pairing
        return true
    }

    /**
     * Built once from the constructor's scanResult, so it reflects only that scan.
     */
    override var scanResultData : ScanResultData = WaveMiniScanResultData(scanResult)
}
