/*
 * Stands in a GattClientImpl for the instrument. It exposes an OAD service with the block request,
 * image control and image notify characteristics, and answers any write at once. The real
 * OADControlPointOperations and OadGattProfile run on top of it. When the start-OAD reply carries
 * a non-zero status, sendStartOadProcessCmd must return Failure.
 */
package com.cymetor.instrumentapi.instrument.waveplus.oad

import android.app.Application
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import com.cymetor.instrumentapi.instrument.gatt.GattClientImpl
import com.cymetor.utilities.Failure
import java.util.UUID
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The OAD control point: commands written to it, answered by a notification on it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OADControlPointOperationsTest {

    /** An OAD service that answers every write with [answer] on the characteristic written. */
    private class Answering(val answer: ByteArray) : GattClientImpl() {
        /**
         * All three characteristics exist, so the profile finds each UUID it looks up.
         */
        private val service = BluetoothGattService(OadGattProfile.oadServiceUUID, BluetoothGattService.SERVICE_TYPE_PRIMARY).apply {
            listOf(OadGattProfile.blockRequestCharUUID, OadGattProfile.imageControlCharUUID, OadGattProfile.imageNotifyCharUUID).forEach {
                addCharacteristic(BluetoothGattCharacteristic(it, BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE))
            }
        }

        /**
         * Any other UUID gives null, as with a service the device lacks.
         */
        override fun getService(uuid: UUID) = service.takeIf { it.uuid == uuid }

        /**
         * The reply is delivered through onCharacteristicChanged before the write returns, with a
         * null gatt. The code under test must therefore already be listening when it writes.
         */
        override fun writeCharacteristic(btChar: BluetoothGattCharacteristic): Boolean {
            btChar.value = answer
            onCharacteristicChanged(null, btChar)
            return true
        }
    }

    @Test
    fun aStartCommandTheInstrumentRejectsGivesNoBlockToStartFrom() {
        val gatt = Answering(byteArrayOf(0x12, 0x01, 0, 0, 0, 0))   // start OAD, status 1

        // A non-zero status in the start reply means no block index is taken from it.
        assertTrue(OADControlPointOperations(gatt, OadGattProfile(gatt)).sendStartOadProcessCmd() is Failure)
    }
}
