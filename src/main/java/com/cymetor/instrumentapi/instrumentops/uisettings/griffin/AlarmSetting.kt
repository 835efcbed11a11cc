package com.cymetor.instrumentapi.instrumentops.uisettings.griffin

/**
 * @property value Value readable from/writable to the UI settings (returned/used for both read/write). Unit: none, range: [0-1]
 */
enum class AlarmSetting {
    /**
     * A cleared bit means ENABLED, so raw 0x00 turns alarms on and 0x01 turns them off.
     */
    ENABLED {
        override val value: Byte = 0x00
    },
    DISABLED {
        override val value: Byte = 0x01
    };

    abstract val value: Byte

    companion object {
        /**
         * Returns the AlarmSetting corresponding to a value input. May return null if no setting corresponds to this value
         */
        fun valueOf(value: Byte): AlarmSetting? {

            // Bytes other than 0x00 and 0x01 give null.
            return AlarmSetting.values().firstOrNull {
                it.value == value
            }
        }
    }
}
