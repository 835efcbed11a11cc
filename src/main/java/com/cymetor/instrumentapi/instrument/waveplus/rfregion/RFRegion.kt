/*
 * Converts between Region values and the single byte the device uses for the RF region. Both 0 and
 * 255 decode to UNDEFINED.
 */
package com.cymetor.instrumentapi.instrument.waveplus.rfregion

import com.cymetor.core.entities.Region

/**
 * Any byte other than the four constants throws IllegalStateException. For example, 0xFF becomes
 * -1 after toInt() and so matches UNDEFINED_BYTE.toInt().
 */
fun Region.Companion.getRegion(byte: Byte): Region {
    return when(byte.toInt()) {
        UNDEFINED_BYTE.toInt(),
        UNDEFINED_BYTE_ALT.toInt() -> Region.UNDEFINED
        EUROPE_BYTE.toInt() -> Region.EUROPE
        NORTH_AMERICA_BYTE.toInt() -> Region.NORTH_AMERICA
        else -> {
            throw IllegalStateException("Un supported region byte $byte")
        }
    }
}

fun Region.getGriffinByte(): Byte {
    return when(this) {
        Region.EUROPE            -> EUROPE_BYTE
        Region.NORTH_AMERICA     -> NORTH_AMERICA_BYTE
        // UNDEFINED always encodes as 255, never as the alternative 0.
        Region.UNDEFINED         -> UNDEFINED_BYTE
    }
}

const val UNDEFINED_BYTE: Byte = 255.toByte()
const val UNDEFINED_BYTE_ALT: Byte = 0.toByte()
const val EUROPE_BYTE: Byte = 1
const val NORTH_AMERICA_BYTE: Byte = 2
