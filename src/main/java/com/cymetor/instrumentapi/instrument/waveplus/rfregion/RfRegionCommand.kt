/*
 * Holds the reply sizes and field values that the RF region response parsers check.
 */
package com.cymetor.instrumentapi.instrument.waveplus.rfregion

open class RfRegionCommand {
    companion object {

        const val RESPONSE_BYTE_COUNT = 10
        const val RESPONSE_BYTE_COUNT_PASSTHROUGH = 11

        const val AT_VALUE_COMM_SETTINGS: Byte = 0x0A
        /**
         * These hold the same values as UNDEFINED_BYTE and UNDEFINED_BYTE_ALT.
         */
        const val RF_REGION_NULL_DEF: Int = 0xFF
        const val RF_REGION_NULL_ALTERNATIVE: Int = 0x00
    }
}
