/*
 * Parses the fixed 20-byte Griffin current-values layout with CurrentValuesParser into a
 * RecordType map. The test checks the scaling and byte order of each field, that a field marked
 * missing is left out, and that short-term radon above 10000 or a buffer under 20 bytes is
 * refused.
 */
package com.cymetor.instrumentapi.instrument.waveplus

import com.cymetor.instrumentapi.instrumentops.getsensorvalues.RecordType
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Success
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The 20-byte current-values characteristic of Griffin instruments. */
class CurrentValuesParserTest {
    /**
     * Unset positions stay zero, so callers list only the leading fields.
     */
    private fun values(vararg bytes: Int) = ByteArray(20).also { a -> bytes.forEachIndexed { i, b -> a[i] = b.toByte() } }

    @Test
    fun decodesEachValueAndLeavesOutTheOnesMarkedMissing() {
        // version, humidity*2, light, orientation|waves, radon ST, radon LT, temp*100, pressure/2, CO2, VOC
        val bytes = values(1, 91, 12, 0x21, 60, 0, 0xFF, 0xFF, 0x66, 0x08, 0xDA, 0xC5, 0x58, 0x02, 0x10, 0x27)

        val parsed = (CurrentValuesParser().parseCurrentValuesIntoValueMap(bytes) as Success).value

        // 91 / 2 = 45.5.
        assertEquals(45.5f, parsed[RecordType.HUMIDITY])
        assertEquals(12f, parsed[RecordType.AMBIENT_LIGHT])
        assertEquals(60f, parsed[RecordType.RADON_24H_AVG])
        // 0xFFFF marks the long-term radon as missing, so it has no map entry.
        assertEquals(null, parsed[RecordType.RADON_LT_AVERAGE])
        // Little-endian 0x0866 = 2150, and 2150 / 100 = 21.5 °C.
        assertEquals(21.5f, parsed[RecordType.TEMPERATURE_CELSIUS])
        // 0xC5DA = 50650, and 50650 × 2 = 101300 Pa.
        assertEquals(101300f, parsed[RecordType.PRESSURE_PASCAL])
        // 0x0258 = 600.
        assertEquals(600f, parsed[RecordType.CO2])
        // 10000 is the highest radon value believed; the VOC field has no such bound
        assertEquals(10000f, parsed[RecordType.VOC_LEVEL])
    }

    @Test
    fun radonAboveTenThousandAndAShortReadingAreRejected() {
        // Short-term radon bytes 0x11, 0x27 read 0x2711 = 10001, one above the bound.
        val radon = CurrentValuesParser().parseShortTermRadon(values(1, 91, 12, 0x21, 0x11, 0x27))
        // 19 bytes is one short of the layout.
        val short = CurrentValuesParser().parseCurrentValuesIntoValueMap(ByteArray(19))

        assertEquals(null, radon)
        assertTrue(short is Failure)
    }
}
