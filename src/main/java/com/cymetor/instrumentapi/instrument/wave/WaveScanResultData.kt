/*
 * Reads the manufacturer-specific data for ID 820 from a Wave advertisement once, when the object
 * is built, and decodes status flags from it on demand. getFlags returns null when the scan record
 * or that entry is missing. Otherwise it combines bytes 4 and 5 into one value, which Flags splits
 * into bits.
 */
package com.cymetor.instrumentapi.instrument.wave

import android.bluetooth.le.ScanResult

import com.cymetor.instrumentapi.instrument.ScanResultData
import com.cymetor.instrumentapi.util.InstrumentDefines

class WaveScanResultData(scanResult: ScanResult) : ScanResultData(scanResult) {

    private val manufacturerData: ByteArray? = getManufacturerData(scanResult)
    private var isHubConnected: Boolean = false

    /**
     * Each property tests one bit of flagData; bit 4 and all bits above bit 7 are not read.
     */
    inner class Flags(flagData:Int) {
        val error = (flagData and 0b00000001) == 0b00000001
        val rtcNotSet = (flagData and 0b00000010) == 0b00000010
        val wait = (flagData and 0b00000100) == 0b00000100
        val waveDisabled = (flagData and 0b00001000) == 0b00001000
        val ringIsSpinning = (flagData and 0b00100000) == 0b00100000
        val wasWavedInLast5Min = (flagData and 0b01000000) == 0b01000000
        val isInPairingMode = (flagData and 0b10000000) == 0b10000000
    }

    fun getFlags(): Flags? =
            manufacturerData?.let {
                Flags(InstrumentDefines.BUILD_UINT16(manufacturerData[5], manufacturerData[4]))
            }

    /**
     * Returns the private field, which starts as false.
     */
    override fun isHubConnected() = isHubConnected

    private fun getManufacturerData(result: ScanResult) =
            result.scanRecord?.getManufacturerSpecificData(820)
}
