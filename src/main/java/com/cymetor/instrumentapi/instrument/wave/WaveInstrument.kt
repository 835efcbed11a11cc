/*
 * Wraps a scanned Wave device as an Instrument. The scan result is parsed into WaveScanResultData
 * once, at construction. connect runs WaveConnectionSequence against the scanned device and stores
 * the resulting protocol in commProtocol for later operations.
 */
package com.cymetor.instrumentapi.instrument.wave

import android.bluetooth.le.ScanResult
import android.content.Context

import com.cymetor.core.entities.instrument.InstrumentType
import com.cymetor.instrumentapi.instrument.Instrument
import com.cymetor.instrumentapi.instrument.ScanResultData
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Success
import com.cymetor.utilities.Try

class WaveInstrument(override val context: Context,
                     override val serialNumber:String ,
                     override val scanResult: ScanResult,
) : Instrument() {

    override val instrumentType: InstrumentType = InstrumentType.WAVE

    override var scanResultData: ScanResultData = WaveScanResultData(scanResult)

    override fun connect(): Try<Unit> {
        val waveConnectionSequence = WaveConnectionSequence()
        val defaultDevice = scanResult.device

        // Passes this instrument along with the device, serial number and context; on failure the
        // exception is returned unchanged and commProtocol keeps its previous value.
        val waveProtocol = waveConnectionSequence.execute(defaultDevice, serialNumber, context, this)

        return when (waveProtocol) {
            is Success -> {
                commProtocol = waveProtocol.value
                Success(Unit)
            }
            is Failure -> Failure(waveProtocol.e)
        }
    }

    override fun isConfiguredForPairing() = true
}
