package com.cymetor.instrumentapi.scanner

/**
 * Type-safe enumeration of data packet-types that may be found in an `advertisement`.
 */
enum class BleDataPacketType(
    val code: Byte
) {
    /** Unknown, or unhandled, type */
    UNKNOWN(0x00),
    /** Flags indication mode/enabled */
    FLAGS(0x01),
    /** Device name (shortened from long name) */
    SHORT_LOCAL_NAME(0x08),
    /** Device name (full/long name) */
    LONG_LOCAL_NAME(0x09),
    /** Transmission power level */
    TX_POWER_LEVEL(0x0A),
    /** Manufacturer data section */
    DATA_MANUFACTURER(-1)
    /**
     * The code is a signed Byte, so -1 matches the raw advertisement byte 0xFF.
     */
    ;

    companion object {
        /**
         * Attempts to look up a value against the current enumeration type.
         */
        @JvmStatic
        fun from(code: Byte): BleDataPacketType? {
            // Returns null for codes not listed here; the parser maps that to UNKNOWN.
            return values().firstOrNull {
                code == it.code
            }
        }
    }

}
