package com.cymetor.instrumentapi.fwutil

import org.junit.Assert.assertEquals
import org.junit.Test

/** CRC-16 (polynomial 0x1021) of a BLE image, over 4-byte words, without the image's own CRC. */
class CRC16Test {
    @Test
    fun coversTheWordsAfterTheCrcFieldOnly() {
        val image = byteArrayOf(0, 0, 0, 0) + "12345678".toByteArray()
        val withCrcField = byteArrayOf(0x15, -112, 0x15, -112) + "12345678".toByteArray()

        assertEquals(0x9015.toShort(), CRC16().calculate(0, image, 3))
        assertEquals(0x9015.toShort(), CRC16().calculate(0, withCrcField, 3))
    }
}
