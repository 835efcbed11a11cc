/*
 * Light levels for the Plus model; with no off level, low is byte 0 here, not 1 as in the
 * first-generation enum.
 */
package com.cymetor.instrumentapi.instrumentops.uisettings

enum class LightSettingWavePlus {
    LIGHT_LOW {
        override val value: Byte = 0
    },
    LIGHT_MEDIUM {
        override val value: Byte = 1
    },
    LIGHT_HIGH {
        override val value: Byte = 2
    },
    LIGHT_AUTO {
        override val value: Byte = 3
    };

    abstract val value: Byte

    companion object {
        fun valueOf(value: Byte) = values().firstOrNull { it.value == value }
    }
}
