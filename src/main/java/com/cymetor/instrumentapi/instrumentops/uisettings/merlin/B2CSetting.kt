/*
 * Maps the B2C on/off choice to its value in bit 1 of the visibility bitfield, 0 or 2, and back.
 */
package com.cymetor.instrumentapi.instrumentops.uisettings.merlin

enum class B2CSetting {
    DISABLED {
        override val value: Int
            get() = 0
    },
    ENABLED {
        override val value: Int
            get() = 2
    };

    abstract val value: Int

    companion object {
        fun valueOf(value: Int): B2CSetting? {
            // Returns null for any value other than 0 or 2, such as 1 or 3.
            return values().firstOrNull { it.value == value }
        }
    }
}
