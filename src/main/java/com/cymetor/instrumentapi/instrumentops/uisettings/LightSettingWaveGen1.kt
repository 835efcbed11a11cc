/*
 * Maps each first-generation light level to the byte the instrument uses, off through auto as 0 to
 * 4, and back.
 */
package com.cymetor.instrumentapi.instrumentops.uisettings

enum class LightSettingWaveGen1 {
    LIGHT_OFF {
        override val value: Byte = 0
    },
    LIGHT_LOW {
        override val value: Byte = 1
    },
    LIGHT_MEDIUM {
        override val value: Byte = 2
    },
    LIGHT_HIGH {
        override val value: Byte = 3
    },
    LIGHT_AUTO {
        override val value: Byte = 4
    };

    abstract val value: Byte

    companion object {
        /**
         * Overloads valueOf by parameter type; an unknown byte gives null.
         */
        fun valueOf(value: Byte): LightSettingWaveGen1? =
            values().firstOrNull { it.value == value}
    }
}
