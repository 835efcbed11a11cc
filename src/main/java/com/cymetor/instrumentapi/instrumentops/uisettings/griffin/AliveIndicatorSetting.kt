package com.cymetor.instrumentapi.instrumentops.uisettings.griffin

/**
 * @property value Value readable from/writable to the UI settings (returned/used for both read/write). Unit: none, range: [0-2]
 */
enum class AliveIndicatorSetting {
    /**
     * 0x00 selects ENABLED; turning the indicator off needs 0x02.
     */
    ENABLED {
        override val value: Byte = 0x00
    },
    ENABLED_IF_BATTERY_LEVEL_LOW {
        override val value: Byte = 0x01
    },
    DISABLED {
        override val value: Byte = 0x02
    };

    abstract val value: Byte

    companion object {
        /**
         * Returns the AliveIndicatorSetting corresponding to a value input. May return null if no setting corresponds to this value
         */
        fun valueOf(value: Byte): AliveIndicatorSetting? {

            // Any byte outside 0x00-0x02 returns null; both parsers turn that null into a Failure.
            return AliveIndicatorSetting.values().firstOrNull {
                it.value == value
            }
        }
    }
}
