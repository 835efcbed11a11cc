package com.cymetor.instrumentapi.instrumentops.uisettings.griffin

/**
 * @property value Value readable from/writable to the UI settings (returned/used for both read/write). Unit: none, values: 0x00 or 0x02
 */
enum class B2CSetting {
    DISABLED {
        override val value: Byte = 0x00
    },
    /**
     * ENABLED is 0x02, not 0x01, because the parsers mask with 0x2 without shifting, so the masked
     * value matches directly.
     */
    ENABLED {
        override val value: Byte = 0x02
    };

    abstract val value: Byte

    companion object {
        /**
         * Returns the B2CSetting corresponding to a value input. May return null if no setting corresponds to this value
         */
        fun valueOf(value: Byte): B2CSetting? {

            // Only 0x00 and 0x02 match; 0x01 yields null.
            return B2CSetting.values().firstOrNull {
                it.value == value
            }
        }
    }
}
