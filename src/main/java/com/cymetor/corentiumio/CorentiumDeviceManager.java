package com.cymetor.corentiumio;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

/**
 * The GATT connection that a CorentiumDevice writes its commands through, and the characteristic
 * operations it asks for on a given connection.
 */
class CorentiumDeviceManager {
    BluetoothGatt mBtGatt;

    boolean readValueOfCharacteristic(BluetoothGattCharacteristic characteristic, BluetoothGatt gatt) {
        return characteristic != null && gatt != null && gatt.readCharacteristic(characteristic);
    }

    boolean writeValueOfCharacteristic(BluetoothGattCharacteristic characteristic, BluetoothGatt gatt, byte[] value) {
        if (characteristic == null || gatt == null) {
            return false;
        }
        characteristic.setValue(value);
        return gatt.writeCharacteristic(characteristic);
    }

    boolean setIndicationForCharacteristic(BluetoothGattCharacteristic characteristic, BluetoothGatt gatt, boolean enable) {
        return enableUpdates(characteristic, gatt, enable, BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
    }

    boolean setNotificationForCharacteristic(BluetoothGattCharacteristic characteristic, BluetoothGatt gatt, boolean enable) {
        return enableUpdates(characteristic, gatt, enable, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
    }

    private boolean enableUpdates(BluetoothGattCharacteristic characteristic, BluetoothGatt gatt, boolean enable, byte[] value) {
        if (characteristic == null || gatt == null || !gatt.setCharacteristicNotification(characteristic, enable)) {
            return false;
        }
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CorentiumDeviceDefines.CLIENT_CHARACTERISTIC_CONFIG);
        if (descriptor == null) {
            return false;
        }
        descriptor.setValue(enable ? value : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        return gatt.writeDescriptor(descriptor);
    }
}
