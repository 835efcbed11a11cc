package com.cymetor.instrumentapi.instrument.gatt

import java.util.UUID

/**
 * Abstract implementation of a listener for `onPhyUpdate` callback in [GattClient].
 * @see GattClient
 */
abstract class PhyUpdateListener(override val uuid: UUID) : GattClientObserver {
    /**
     * The implementation of the request callback [BluetoothGattCallback.onPhyUpdate] from
     * [BluetoothGatt].
     *
     * @param txPhy Tx PHY
     * @param rxPhy Rx PHY
     * @param status Status of the PHY update operation, [BluetoothGatt.GATT_SUCCESS] when operation is
     * successful.
     */
    abstract fun onPhyUpdate(txPhy: Int, rxPhy: Int, status: Int)
}
