/*
 * Reads a 16-bit flag word from manufacturer-specific data with ID 820 in a scan record, and
 * derives the hub-connected state from it once, at construction.
 */
package com.cymetor.instrumentapi.instrument.wavemini

import android.bluetooth.le.ScanResult
import com.cymetor.instrumentapi.instrument.ScanResultData
import com.cymetor.instrumentapi.util.buildUInt16

internal class WaveMiniScanResultData(scanResult: ScanResult) : ScanResultData(scanResult) {

    private val flags = getFlags(scanResult)

    private val hubConnected = flags?.let { getIsHubConnected(it) } ?: false
    override fun isHubConnected() = hubConnected

    /**
     * Returns null when there is no scan record, no data for ID 820, or fewer than 6 bytes. In
     * that case hubConnected is false.
     */
    private fun getFlags(scanResult: ScanResult) : Int? {
        scanResult.scanRecord?.let { scanRecord ->
            scanRecord.getManufacturerSpecificData(820)?.let { data ->
                if (data.size >= REQUIRED_SCAN_RESPONSE_SIZE) {
                    return buildUInt16(data[FLAG_BYTE_INDEX_2], data[FLAG_BYTE_INDEX_1])
                }
            }
        }
        return null
    }

    private fun getIsHubConnected(flags: Int) : Boolean {
        // The default word is treated as not connected even though it has the bit set: 0x5aa5 and
        // 0x1000 gives 0x1000, yet the result is false. Any other word, such as 0x1000, gives
        // true.
        return if (flags != DEFAULT_FLAGS) (flags and IS_HUB_CONNECTED_BIT_MASK) != 0 else false
    }

    private companion object {
        const val IS_HUB_CONNECTED_BIT_MASK = 0x1000
        const val REQUIRED_SCAN_RESPONSE_SIZE = 6
        const val FLAG_BYTE_INDEX_1 = 4
        const val FLAG_BYTE_INDEX_2 = 5
        const val DEFAULT_FLAGS : Int = 0x5aa5
    }

}
