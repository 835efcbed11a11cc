/*
 * Builds raw BLE advertisements and parses them through the hidden ScanRecord.parseFromBytes. They
 * are wrapped in ScanResults for InstrumentFactory. The 128-bit service UUID decides the model,
 * and the manufacturer data, after a two-byte company id, gives the serial and flags. An unknown
 * company or service yields NullInstrument. A Wave Plus reports hub links unless its flags are the
 * default, and BleScanRecord gives null when no service UUIDs were advertised.
 */
package com.cymetor.instrumentapi.scanner

import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import androidx.test.core.app.ApplicationProvider
import com.cymetor.instrumentapi.instrument.InstrumentFactory
import com.cymetor.instrumentapi.instrument.NullInstrument
import com.cymetor.instrumentapi.instrument.wave.WaveInstrument
import com.cymetor.instrumentapi.instrument.waveplus.WavePlusInstrument
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/** How an advertisement becomes an instrument: model by service, serial and flags by maker data. */
@RunWith(RobolectricTestRunner::class)
class AdvertisementTest {
    private val factory = InstrumentFactory(ApplicationProvider.getApplicationContext<Application>())

    // Complete 128-bit service list with b42e____-ade7-11e4-89d3-123b93f75cba, little-endian.
    private fun service(b0: Int, b1: Int) = byteArrayOf(17, 7, -70, 92, -9, -109, 59, 18, -45, -119, -28, 17, -25, -83,
        b1.toByte(), b0.toByte(), 46, -76)

    private fun advertised(service: ByteArray, makerData: ByteArray): ScanResult {
        // Flags structure (length 2, type 1, value 6), then the service list, then manufacturer
        // data with type 0xFF. Its length byte counts the type byte too.
        val bytes = byteArrayOf(2, 1, 6) + service + byteArrayOf((makerData.size + 1).toByte(), -1) + makerData
        // parseFromBytes is not public API, so it is called through ReflectionHelpers.
        val record = ReflectionHelpers.callStaticMethod<ScanRecord>(
            ScanRecord::class.java, "parseFromBytes", ClassParameter.from(ByteArray::class.java, bytes))
        @Suppress("DEPRECATION")
        return ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C0:DE:00:00:00:01"), record, -50, 0)
    }

    @Test
    fun theModelComesFromTheServiceAndTheSerialFromTheMakerData() {
        // serial 2900000001 = 0xACDA7D01, after company 0x0334
        val instrument = factory.getInstrument(advertised(service(0x1f, 0x6e), byteArrayOf(0x34, 0x03, 0x01, 0x7d, -38, -84, 0, 0)))

        assertTrue(instrument is WaveInstrument)
        assertEquals("2900000001", instrument.serialNumber)
        assertEquals("C0:DE:00:00:00:01", instrument.scanResultData.address)
    }

    @Test
    fun anotherMakersDataOrServiceGivesNoInstrument() {
        // Only the company id differs from the valid advertisement above.
        val otherMaker = factory.getInstrument(advertised(service(0x1f, 0x6e), byteArrayOf(0x4c, 0x00, 0x01, 0x7d, -38, -84, 0, 0)))
        // Only the service UUID differs, with one the factory does not map to a model.
        val otherService = factory.getInstrument(advertised(service(0x12, 0x34), byteArrayOf(0x34, 0x03, 0x01, 0x7d, -38, -84, 0, 0)))

        assertTrue(otherMaker is NullInstrument)
        assertTrue(otherService is NullInstrument)
    }

    @Test
    fun aWavePlusTellsWhetherAHubHasItUnlessItsFlagsAreTheDefault() {
        val wavePlus = service(0x1c, 0x08)
        val serial = byteArrayOf(0x34, 0x03, -127, 0x13, 0x73, -83)

        // The same serial with flag bytes 0x00, 0x10.
        val linked = factory.getInstrument(advertised(wavePlus, serial + byteArrayOf(0x00, 0x10)))
        // 0xA5, 0x5A are the flag bytes treated as the default, so they report no hub.
        val defaultFlags = factory.getInstrument(advertised(wavePlus, serial + byteArrayOf(-91, 0x5a)))

        assertTrue(linked is WavePlusInstrument)
        assertTrue(linked.scanResultData.isHubConnected())
        assertFalse(defaultFlags.scanResultData.isHubConnected())
    }

    @Test
    fun anAdvertisementWithoutServiceUuidsHasNoneToRead() {
        // An empty service array leaves the record with only flags and manufacturer data.
        val record = advertised(byteArrayOf(), byteArrayOf(0x34, 0x03, 0x01, 0x7d, -38, -84, 0, 0)).scanRecord!!

        // No service list gives null, not an empty list.
        assertNull(BleScanRecord.from(record).serviceUuids)
    }
}
