/*
 * Feeds WaveDataSetBuilder the ASR notifications of several sensors, built by packet(). After each
 * sensor's packets the test calls finishReadingForSensor, and at the end it calls
 * finishReadingForDataSet. It then reads historicData, keyed by sample time in milliseconds. The
 * assertions check the hourly timestamps, the record numbers taken from the sequence, and the
 * values merged from all sensors into each sample.
 */
package com.cymetor.instrumentapi.instrument.wave

import com.cymetor.deviceio.bleio.DeviceDataTypes.ASRNotification
import com.cymetor.instrumentapi.instrumentops.getsensorvalues.RecordType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar
import java.util.TimeZone

/** First generation history: ASR notifications of each sensor decoded into hourly samples. */
@RunWith(RobolectricTestRunner::class)
class WaveDataSetBuilderTest {
    // flags: 0x01 base time, 0x02 data set index; sensor byte: (sample bytes - 1) << 4 | sensor
    private fun packet(flags: Int, sensor: Int, sequence: Int, vararg samples: Int): ASRNotification {
        // Infix shl and or share one precedence and group left to right. So four sample bytes for
        // sensor 3 give (3 shl 4) or 3 = 0x33.
        val header = byteArrayOf(flags.toByte(), ((samples.size - 1) shl 4 or sensor).toByte(), sequence.toByte(), 0)
        // Only packets with flag bit 0 carry these eight base-time bytes. The assertions rebuild
        // the same base instant with a GMT Calendar.
        val baseTime = if (flags and 1 != 0) byteArrayOf(0xE8.toByte(), 0x07, 1, 2, 3, 0, 0, 2) else ByteArray(0)
        return ASRNotification(header + baseTime + ByteArray(samples.size) { samples[it].toByte() })
    }

    @Test
    fun eachRecordBecomesASampleAtTheEndOfItsHour() {
        val builder = WaveDataSetBuilder()
        // Each sensor sends two 2-byte samples starting at sequence 5. Each sensor is closed
        // before the next one begins, so the builder can merge the four sensors into the same two
        // samples.
        builder.appendAsrNotification(packet(0x03, 0, 5, 100, 0, 101, 0))
        builder.finishReadingForSensor(0)
        builder.appendAsrNotification(packet(0x00, 1, 5, 0x40, 0x23, 0x41, 0x10))
        builder.finishReadingForSensor(1)
        builder.appendAsrNotification(packet(0x00, 3, 5, 125, 0, 126, 0))
        builder.finishReadingForSensor(3)
        builder.appendAsrNotification(packet(0x00, 4, 5, 90, 0, 91, 0))
        builder.finishReadingForSensor(4)
        builder.finishReadingForDataSet()

        val base = Calendar.getInstance(TimeZone.getTimeZone("GMT")).apply { set(2024, 0, 2, 3, 0, 0) }.timeInMillis / 1000
        val samples = builder.historicData.samples.values.toList()
        // Sample n sits at the end of hour n. Sequences 5 and 6 give base + 6 h and base + 7 h,
        // and sequence 0 gives base + 1 h in the next test.
        assertEquals(listOf(base + 6 * 3600, base + 7 * 3600), samples.map { it.timestamp / 1000 })
        assertEquals(listOf(2, 2), samples.map { it.metaData.dataSetIndex })
        assertEquals(listOf(5, 6), samples.map { it.metaData.recordNumber })

        val first = samples[0].recordList.associate { it.recordType to it.value?.toFloat() }
        assertEquals(100f, first[RecordType.RADON_24H_AVG])
        // The key is present with -1, not absent; associate would give null for a missing record
        // type.
        assertEquals(-1f, first[RecordType.RADON_LT_AVERAGE])
        assertEquals(20f, first[RecordType.TEMPERATURE_CELSIUS])
        assertEquals(45f, first[RecordType.HUMIDITY])
        assertEquals(64f, first[RecordType.AMBIENT_LIGHT])
        assertEquals(3f, first[RecordType.HAND_WAVE_COUNT])
        assertEquals(2f, first[RecordType.ACCELEROMETER])
    }

    @Test
    fun sampleTimesAreExactlyWholeHoursAfterTheBaseTime() {
        val builder = WaveDataSetBuilder()
        builder.appendAsrNotification(packet(0x03, 0, 0, 100, 0))
        builder.finishReadingForSensor(0)
        builder.finishReadingForDataSet()

        // Milliseconds are cleared because the keys are compared exactly, where the first test
        // divides by 1000 instead.
        val base = Calendar.getInstance(TimeZone.getTimeZone("GMT")).apply { set(2024, 0, 2, 3, 0, 0); set(Calendar.MILLISECOND, 0) }
        assertEquals(listOf(base.timeInMillis + 3_600_000L), builder.historicData.samples.keys.toList())
    }
}
