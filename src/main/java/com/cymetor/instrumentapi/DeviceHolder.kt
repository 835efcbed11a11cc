package com.cymetor.instrumentapi

import com.cymetor.instrumentapi.instrument.Instrument
import java.util.concurrent.ConcurrentHashMap

/**
 * The instruments found by scanning, by serial number, for the whole process. An instrument
 * already held is kept when a new scan result for the same serial comes in (only its scan data is
 * updated), so a connection being made, the interaction's later commands and its checks use one object.
 */
class DeviceHolder private constructor() {

    private val instruments = ConcurrentHashMap<String, Instrument>()

    fun getInstrument(serialNumber: String): Instrument? = instruments[serialNumber]

    fun putInstrument(instrument: Instrument) {
        val held = instruments[instrument.serialNumber]
        if (held != null) {
            held.scanResultData = instrument.scanResultData
        } else {
            instruments[instrument.serialNumber] = instrument
        }
    }

    companion object {
        @JvmField
        val INSTANCE = DeviceHolder()
    }
}
