/*
 * Turns on server-pushed updates for two characteristics of the given profile: first asracpChar,
 * then asrChar. For each one, the characteristic's property bits choose the mechanism. Indication
 * is used when its bit is set, notification otherwise, and a characteristic with neither bit gives
 * a Failure without touching the client. The enabling itself is done by a fresh
 * SetCharacteristicIndication or SetCharacteristicNotification built on the shared gattClient.
 */
package com.cymetor.instrumentapi.instrument.gatt.operations

import android.bluetooth.BluetoothGattCharacteristic

import com.cymetor.instrumentapi.instrument.gatt.AtGattProfile
import com.cymetor.instrumentapi.instrument.gatt.GattClient
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Success
import com.cymetor.utilities.Try

internal class EnableIndAndNot(
    val gattClient: GattClient,
    val gattProfile: AtGattProfile
) {
    operator fun invoke(): Try<Unit> {
        val asracpResult = enableIndicationOrNotificationWithResult(gattProfile.asracpChar)

        // A failure on asracpChar returns at once, so asrChar is never attempted.
        when (asracpResult) {
            is Failure -> return Failure(asracpResult.e)
            else -> {}
        }

        val asrResult = enableIndicationOrNotificationWithResult(gattProfile.asrChar)

        return when (asrResult) {
            is Failure -> Failure(asrResult.e)
            is Success -> Success(Unit)
        }
    }

    private fun enableIndicationOrNotificationWithResult(c: BluetoothGattCharacteristic): Try<Unit> =
        if (c.hasPropertyIndicate()) {
            SetCharacteristicIndication(gattClient).invoke(c, true)
        } else if (c.hasPropertyNotify()) {
            SetCharacteristicNotification(gattClient).invoke(c, true)
        } else {
            Failure(IllegalStateException("The characteristic has neither the indication or notification property."))
        }

    private fun BluetoothGattCharacteristic.hasPropertyIndicate(): Boolean {
        // Infix and binds tighter than ==, so this reads as (properties and PROPERTY_INDICATE) ==
        // PROPERTY_INDICATE, a single-bit test.
        return properties and BluetoothGattCharacteristic.PROPERTY_INDICATE == BluetoothGattCharacteristic.PROPERTY_INDICATE
    }

    private fun BluetoothGattCharacteristic.hasPropertyNotify(): Boolean {
        return properties and BluetoothGattCharacteristic.PROPERTY_NOTIFY == BluetoothGattCharacteristic.PROPERTY_NOTIFY
    }
}
