package com.cymetor.instrumentapi.instrument.gatt

import java.util.UUID

/**
 * Abstract implementation of a listener for `onPhyRead` callback in [GattClient].
 * @see GattClient
 */
abstract class PhyReadListener(override val uuid: UUID) : GattClientObserver {
    /**
     * The implementation of the request callback [BluetoothGattCallback.onPhyRead] from
     * [BluetoothGatt].
     *
     * @param txPhy Tx PHY
     * @param rxPhy Rx PHY
     * @param status Status of the PHY read operation, [BluetoothGatt.GATT_SUCCESS] when operation is
     * successful.
     */
    abstract fun onPhyRead(txPhy: Int, rxPhy: Int, status: Int)
}
