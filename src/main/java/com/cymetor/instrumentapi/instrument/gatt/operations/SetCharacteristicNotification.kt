/*
 * Runs the same two-step sequence as the indication variant, but with the notification enable
 * value. Only if the local callback switch returns true is the configuration descriptor filled and
 * then written. The write blocks until its callback arrives or times out.
 */
package com.cymetor.instrumentapi.instrument.gatt.operations

import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor

import com.cymetor.instrumentapi.instrument.gatt.GattClient
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Try

import java.io.IOException

internal class SetCharacteristicNotification(gattClient: GattClient) : WriteDescriptor(gattClient) {
    override fun invoke(characteristic: BluetoothGattCharacteristic, enable: Boolean): Try<Unit> {
        val didEnableCharacteristicInvokeSucceed =
            gattClient.setCharacteristicNotification(characteristic, enable)

        if (!didEnableCharacteristicInvokeSucceed) {
            return Failure(IOException("Failed to set characteristic notification. "))
        }

        val descriptor = try {
            // This value is used only when enable is true. Otherwise trySetDescriptorValue
            // substitutes the disable value.
            val value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
            trySetDescriptorValue(characteristic, enable, value)
                ?: return Failure(Exception("[OAD] BluetoothGattDescriptor is null"))
        } catch (e: Exception) {
            e.printStackTrace()
            return Failure(e)
        }

        return writeDescriptor(descriptor)
    }
}
