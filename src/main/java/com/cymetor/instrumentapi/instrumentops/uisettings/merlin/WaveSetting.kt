/*
 * Maps the wave on/off choice to its value in bit 0 of the visibility bitfield, 1 or 0, and back.
 */
package com.cymetor.instrumentapi.instrumentops.uisettings.merlin

enum class WaveSetting {
    ENABLED {
        override val value: Int
            get() = 1
    },
    DISABLED {
        override val value: Int
            get() = 0
    };

    abstract val value: Int

    companion object {

        fun valueOf(value: Int): WaveSetting? {
            // Returns null for any value other than 0 or 1, such as 2.
            return values().firstOrNull { it.value == value }
        }
    }
}
