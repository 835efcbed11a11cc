package com.cymetor.instrumentapi.scanner

import android.bluetooth.BluetoothDevice

import com.cymetor.utilities.Try

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * Scan tasks belong to observers identified by UUID.
 */
abstract class BleScanner {

    /** Contains a reference to observers' [UUID] and the observer itself */
    var clientList: ConcurrentHashMap<UUID, ScannerObserver> = ConcurrentHashMap()

    /**
     * The outcome is reported through onCompletion as a Try rather than thrown.
     */
    internal abstract fun restartBluetoothAdapter(onCompletion: (Try<Unit>) -> Unit)

    /**
     * Runs a scan for durationMillis on behalf of the given observer.
     */
    internal abstract fun addScanTask(durationMillis: Long, scannerObserver: ScannerObserver)
    internal abstract val connectedDevices: List<BluetoothDevice>

    /**
     * Ends the scan task of the observer identified by [observerId].
     */
    internal abstract fun endScanTask(observerId: UUID)
}
