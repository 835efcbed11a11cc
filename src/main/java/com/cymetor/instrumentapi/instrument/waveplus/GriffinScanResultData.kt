package com.cymetor.instrumentapi.instrument.waveplus

import android.bluetooth.le.ScanResult

import com.cymetor.instrumentapi.instrument.ScanResultData

class GriffinScanResultData(scanResult: ScanResult) : ScanResultData(scanResult) {
    /**
     * Computed once, at construction. It is null when manufacturer data is missing or shorter than
     * six bytes, and then the hub counts as not connected.
     */
    private val allFlags = getFlags(scanResult)
    private val hubConnected = allFlags?.let { checkIsHubConnectedFlag(it) } ?: false

    override fun isHubConnected(): Boolean = hubConnected

    private fun getFlags(scanResult: ScanResult): Int? {
        val scanRecord = scanResult.scanRecord
        if (scanRecord != null) {
            // 820 is the manufacturer id of the advertised data
            val manufacturerDataBytes = scanRecord.getManufacturerSpecificData(820)
            if (manufacturerDataBytes != null && manufacturerDataBytes.size >= REQUIRED_SCAN_RESPONSE_SIZE) {
                // Bytes 4 and 5 form the 16-bit flags, with byte 5 passed first.
                return com.cymetor.instrumentapi.util.buildUInt16(
                        manufacturerDataBytes[FLAG_BYTE_INDEX_2],
                        manufacturerDataBytes[FLAG_BYTE_INDEX_1]
                )
            }
        }
        return null
    }

    /**
     * Reads the hub connection state from the flags advertised in the scan record.
     */
    private fun checkIsHubConnectedFlag(flags: Int): Boolean {
        // Bit 12 of the flags marks a hub connection; the default flag value is ignored.
        if (flags != DEFAULT_FLAGS && flags and IS_HUB_CONNECTED_BIT_MASK != 0) {
            return true
        }
        return false
    }

    companion object {
        private const val FLAG_BYTE_INDEX_1 = 4
        private const val FLAG_BYTE_INDEX_2 = 5
        private const val DEFAULT_FLAGS = 23205
        /**
         * 4096 is 1 shl 12.
         */
        private const val IS_HUB_CONNECTED_BIT_MASK = 4096
        /**
         * Six bytes cover indexes up to FLAG_BYTE_INDEX_2.
         */
        private const val REQUIRED_SCAN_RESPONSE_SIZE = 6
    }
}
