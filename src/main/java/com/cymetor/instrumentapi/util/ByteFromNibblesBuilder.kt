package com.cymetor.instrumentapi.util

/**
 * Builds a byte from its lower and upper 4 bits.
 */
class ByteFromNibblesBuilder {
    private var lower = 0
    private var upper = 0

    fun lowerNibble(nibble: Byte) = apply { lower = nibble.toInt() and 0x0F }

    fun upperNibble(nibble: Byte) = apply { upper = nibble.toInt() and 0x0F }

    fun build(): Byte = (upper shl 4 or lower).toByte()
}
