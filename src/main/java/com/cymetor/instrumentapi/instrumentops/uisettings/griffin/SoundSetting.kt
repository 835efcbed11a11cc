package com.cymetor.instrumentapi.instrumentops.uisettings.griffin

/**
 * @property value Value readable from/writable to the UI settings (returned/used for both read/write). Unit: none, range: [0-4]
 */
enum class SoundSetting {
    SOUND_OFF {
        override val value: Byte = 0x00
    },
    SOUND_LOW {
        override val value: Byte = 0x01
    },
    SOUND_MEDIUM {
        override val value: Byte = 0x02
    },
    SOUND_HIGH {
        override val value: Byte = 0x03
    },
    SOUND_AUTO {
        override val value: Byte = 0x04
    };

    /**
     * Values must stay unique; valueOf returns the first declared variant whose byte matches.
     */
    abstract val value: Byte

    companion object {
        /**
         * Returns the SoundSetting corresponding to a value input. May return null if no setting corresponds to this value
         */
        fun valueOf(value: Byte): SoundSetting? {

            // Bytes outside 0x00-0x04 return null, which the parsers report as a Failure.
            return SoundSetting.values().firstOrNull {
                it.value == value
            }
        }
    }
}
