/*
 * Looks up the OAD GATT service on a connected client and resolves its block request, image
 * control and image notify characteristics by fixed UUIDs when an instance is constructed. An
 * instance therefore exists only when the service and all three characteristics are present. The
 * service lookup runs in a property initializer, and the characteristic lookups run in the init
 * block after it. Any missing piece throws a BleException out of the constructor, and tryInit
 * turns that exception into a Failure for callers that work with Try results. OadPrepareSequence
 * runs service discovery before it constructs this class.
 */
package com.cymetor.instrumentapi.instrument.waveplus.oad

import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import com.cymetor.instrumentapi.BleException
import com.cymetor.instrumentapi.instrument.gatt.GattClient
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Log
import com.cymetor.utilities.Success
import com.cymetor.utilities.Try
import java.util.UUID

/**
 * Gatt (Generic Attribute Profile) is the standard method specification for sending and receiving
 * short pieces of data over a BLE link.
 * */
open class OadGattProfile(
    val gattClient: GattClient
) {
    /**
     * Kotlin runs property initializers and init blocks in source order, and the characteristic
     * lookups in init read this value, so this declaration must stay above the init block.
     */
    private val oadGattService: BluetoothGattService = getBluetoothGattServiceOrThrowException()
    var blockRequestChar: BluetoothGattCharacteristic
    var imageControlChar: BluetoothGattCharacteristic
    var imageNotifyChar: BluetoothGattCharacteristic

    /**
     * Each lookup that returns null throws a BleException with code 10007, wrapping an
     * IllegalStateException that names the missing characteristic, so construction stops at the
     * first one that is missing.
     */
    init {
        blockRequestChar = oadGattService.getCharacteristic(blockRequestCharUUID) ?: throw BleException(
            10007,
            IllegalStateException("blockRequestChar was null.")
        )
        imageControlChar = oadGattService.getCharacteristic(imageControlCharUUID)
            ?: throw BleException(
                10007,
                IllegalStateException("imageControlChar was null.")
            )
        imageNotifyChar = oadGattService.getCharacteristic(imageNotifyCharUUID)
            ?: throw BleException(
                10007,
                IllegalStateException("imageNotifyChar was null.")
            )
    }

    /**
     * Returns the service when the client has it. Otherwise it logs and throws code 10005 with a
     * message listing every service UUID the client currently reports, which shows what was found
     * instead.
     */
    private fun getBluetoothGattServiceOrThrowException(): BluetoothGattService {
        val oadService: BluetoothGattService? = gattClient.getService(oadServiceUUID)
        return if (oadService == null) {
            val problemWithOadServiceMessage = makeServiceWasNullMessage(oadService)
            Log.e("OadGattProfile", "[OAD]\n$problemWithOadServiceMessage")
            throw BleException(
                errorCode = 10005,
                errorMsg = "Gatt client services are null\n$problemWithOadServiceMessage",
                actionMsg = "Switch off and on Bluetooth on the phone, if it didn't help kill the app and start again."
            )
        } else {
            oadService
        }
    }

    /**
     * Builds the text that is used in both the error log line and the exception message.
     */
    private fun makeServiceWasNullMessage(oadService: BluetoothGattService?) =
        "OAD service ($oadService) was null for $oadServiceUUID List of services:${gattClient.getServices()
            .map { it.uuid.toString() }}"

    /**
     * UUIDs of the OAD service and its three characteristics, matched against what the client
     * reports.
     */
    companion object {
        internal val oadServiceUUID: UUID =
            UUID.fromString("f000ffc0-0451-4000-b000-000000000000")
        internal val blockRequestCharUUID: UUID =
            UUID.fromString("f000ffc2-0451-4000-b000-000000000000")
        internal val imageControlCharUUID: UUID =
            UUID.fromString("f000ffc5-0451-4000-b000-000000000000")
        internal val imageNotifyCharUUID: UUID =
            UUID.fromString("f000ffc1-0451-4000-b000-000000000000")

        // Returns a Failure instead of throwing when the profile cannot be created.
        fun tryInit(gattClient: GattClient): Try<OadGattProfile> =
            try {
                // Any Exception raised while constructing, such as the lookup failures above, is
                // returned as a Failure instead of propagating.
                Success(OadGattProfile(gattClient))
            } catch (e: Exception) {
                Failure(e)
            }
    }
}
