/*
 * Maps each Region to the two-byte array for the device's RF region, and UNDEFINED maps to
 * NO_REGION.
 */
package com.cymetor.instrumentapi.instrument.wavemini

import com.cymetor.core.entities.Region

val NO_REGION = byteArrayOf(0x02, 0x00)

val EUROPE_BYTES = byteArrayOf(0x02, 0x01)
val NORTH_AMERICA_BYTES = byteArrayOf(0x02, 0x02)

fun Region.getMerlinByteArray(): ByteArray = when (this) {
    Region.EUROPE -> EUROPE_BYTES
    Region.NORTH_AMERICA -> NORTH_AMERICA_BYTES
    Region.UNDEFINED -> NO_REGION
}
