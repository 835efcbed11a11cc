/*
 * Routes each GATT read, write and disconnect of a real BluetoothGatt to the SimulatedInstrument
 * registered at the gatt's device address. The gatt and the callback the app gave when connecting
 * are passed along, and the instrument answers through that callback. A gatt without a device, or
 * at an unregistered address, falls back to the superclass shadow.
 */
package com.cymetor.aircurtain.sim;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * Shadow of BluetoothGatt (named in robolectric.properties) that lets a {@link SimulatedInstrument}
 * answer reads and writes and disconnect, where Robolectric's own shadow does not. A gatt of any
 * other device behaves as Robolectric's.
 */
@Implements(BluetoothGatt.class)
public class SimulatedBluetoothGatt extends ShadowBluetoothGatt {
    @RealObject private BluetoothGatt realGatt;

    private SimulatedInstrument instrument() {
        // A gatt with no device gives null, so it falls back like an unknown address.
        return realGatt.getDevice() == null ? null : SimulatedInstrument.at(realGatt.getDevice().getAddress());
    }

    @Implementation
    @Override
    protected boolean readCharacteristic(BluetoothGattCharacteristic characteristic) {
        SimulatedInstrument instrument = instrument();
        if (instrument == null) return super.readCharacteristic(characteristic);
        // Gives false, with no callback, when the instrument has no value for that characteristic.
        return instrument.read(realGatt, getGattCallback(), characteristic);
    }

    @Implementation
    @Override
    protected boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        SimulatedInstrument instrument = instrument();
        if (instrument == null) return super.writeCharacteristic(characteristic);
        return instrument.write(realGatt, getGattCallback(), characteristic);
    }

    @Implementation
    @Override
    protected void disconnect() {
        SimulatedInstrument instrument = instrument();
        if (instrument == null) {
            super.disconnect();
        } else {
            // The instrument reports STATE_DISCONNECTED to the callback itself, instead of
            // Robolectric's disconnect running.
            instrument.disconnect(realGatt, getGattCallback());
        }
    }
}
