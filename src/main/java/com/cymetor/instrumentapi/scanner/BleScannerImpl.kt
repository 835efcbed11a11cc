/*
 * Runs Bluetooth LE scans for several clients at once by sharing one system scan, and turns each
 * recognised advertisement into an instrument object for those clients. Start and end requests are
 * posted to a main-looper handler, so changes to clientList and the decision to call startScan or
 * stopScan happen in order on one thread. The first registered client starts the system scan and
 * later clients join it. Each client has its own delayed end task that removes it, and the system
 * scan stops only when no clients remain. The class also lists devices connected through GATT and
 * offers a rate-limited power cycle of the adapter.
 */
package com.cymetor.instrumentapi.scanner

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.ParcelUuid
import androidx.core.content.ContextCompat
import com.cymetor.instrumentapi.DeviceHolder
import com.cymetor.instrumentapi.instrument.InstrumentFactory
import com.cymetor.instrumentapi.instrument.NullInstrument
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Log
import com.cymetor.utilities.Success
import com.cymetor.utilities.Try
import java.util.UUID
import kotlin.LazyThreadSafetyMode

class BleScannerImpl private constructor(val context: Context) : BleScanner() {

    companion object {
        const val TAG = "BleScannerImpl"

        @SuppressLint("StaticFieldLeak")
        private var instance: BleScannerImpl? = null

        /**
         * One ScanFilter per service UUID advertised by the supported instruments.
         */
        private val scanFilter by lazy(LazyThreadSafetyMode.NONE) {
            // Built once, on the first scan start; Android reports a device if it matches any one
            // of these filters, and the unsynchronized lazy relies on tryStartScan running on the
            // handler thread.
            val filterList: MutableList<ScanFilter> = ArrayList(10)

            filterList.add(ScanFilter.Builder().setServiceUuid(ParcelUuid.fromString("B42E77DE-ADE7-11E4-89D3-123B93F75CBA")).build())
            filterList.add(ScanFilter.Builder().setServiceUuid(ParcelUuid.fromString("B42E1f6E-ADE7-11E4-89D3-123B93f75CBA")).build())
            filterList.add(ScanFilter.Builder().setServiceUuid(ParcelUuid.fromString("B42E1C08-ADE7-11E4-89D3-123B93F75CBA")).build())
            filterList.add(ScanFilter.Builder().setServiceUuid(ParcelUuid.fromString("B42E4A8E-ADE7-11E4-89D3-123B93F75CBA")).build())
            filterList.add(ScanFilter.Builder().setServiceUuid(ParcelUuid.fromString("B42E3882-ADE7-11E4-89D3-123B93F75CBA")).build())

            filterList
        }

        fun getInstance(context: Context): BleScannerImpl {
            // Keeps the application context rather than the caller's, so the static instance never
            // holds an Activity or another shorter-lived context.
            return instance ?: BleScannerImpl(context.applicationContext).also { instance = it }
        }
    }

    /**
     * Every start and end task runs on this main-thread handler, which puts changes to clientList
     * and the delayed end timers in a single order.
     */
    private val scannerControlHandler = Handler(Looper.getMainLooper())
    private val bluetoothManager: BluetoothManager =
            context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
    /**
     * Null on devices without Bluetooth; didReportUnableToStartScan checks for this before any
     * scan is attempted.
     */
    internal val bluetoothAdapter: BluetoothAdapter? by lazy(LazyThreadSafetyMode.NONE) { bluetoothManager.adapter }
    private fun getScanner(): BluetoothLeScanner? = bluetoothAdapter?.bluetoothLeScanner
    private val factory = InstrumentFactory(context)

    /**
     * The same callback object must be passed to stopScan as to startScan, so it is held in a
     * field.
     */
    val scanCallback: ScanCallback = object : ScanCallback() {

        override fun onScanResult(callbackType: Int, result: ScanResult) {
            super.onScanResult(callbackType, result)
            // Advertisements the factory doesn't recognise come back as NullInstrument and are
            // dropped.
            val instrument = factory.getInstrument(result)
            // No need to report unknown instruments to scan client
            if (instrument is NullInstrument) return
            // The instrument is stored in DeviceHolder inside this loop, so it is stored only
            // while at least one client is registered.
            for (observer in clientList.values) {
                DeviceHolder.INSTANCE.putInstrument(instrument)
                observer.scanResultUpdated(instrument)
            }
        }

        override fun onScanFailed(errorCode: Int) {
            super.onScanFailed(errorCode)
            for (observer in clientList.values) {
                Log.d(TAG, "Number of scanner clients: ${clientList.size}")
                // Each client receives the platform error code as translated by
                // ScannerErrorFactory and stays registered until its end task runs.
                observer.onScannerError(ScannerErrorFactory().getScannerError(errorCode))
            }
        }
    }

    override fun addScanTask(durationMillis: Long, scannerObserver: ScannerObserver) {
        // The duration timer starts when the posted task runs on the handler, not when this method
        // is called.
        scannerControlHandler.post(StartScanTask(durationMillis, scannerObserver))
    }

    override fun endScanTask(observerId: UUID) {
        // Ends the observer's share of the scan early; its already-scheduled delayed end task
        // later finds nothing to remove.
        scannerControlHandler.post(EndScanTask(observerId))
    }

    /**
     * Queried fresh on every read and covers only devices the system reports as connected for the
     * GATT server profile.
     */
    override val connectedDevices: List<BluetoothDevice> get() =
        bluetoothManager.getConnectedDevices(BluetoothProfile.GATT_SERVER)

    /**
     * A single instance, so the time of the last power cycle persists between calls.
     */
    private val restartBluetoothTask = RestartBluetoothTask()

    override fun restartBluetoothAdapter(onCompletion: (Try<Unit>) -> Unit) {
        restartBluetoothTask.run(onCompletion)
    }

    private inner class StartScanTask(
        val durationMillis: Long,
        val scannerObserver: ScannerObserver
    ) : Runnable {

        override fun run() {
            // Preconditions are checked before registering, so a client that receives an error is
            // never added and no end task is scheduled for it.
            if (didReportUnableToStartScan(scannerObserver)) {
                return
            }
            // Don't start another scan if there's already one in progress
            if (clientList.isEmpty()) {
                // Only the first client starts the system scan. Example: A asks for 10000 ms at
                // t=0 and B for 5000 ms at t=2000; the scan starts at 0, B completes at 7000 while
                // scanning continues, and stopScan is issued at 10000 when A completes.
                val result = tryStartScan()
                if (result is Failure) {
                    reportScannerError(result)
                    // On failure the client is not registered, so clientList stays empty and the
                    // next request tries startScan again.
                    return
                }
            }
            scannerObserver.scanStarted()
            // Registered after the emptiness check above, so that check sees only earlier clients.
            clientList[scannerObserver.observerId] = scannerObserver

            // Create a delayed task to end the scan
            scannerControlHandler.postDelayed(
                EndScanTask(scannerObserver.observerId), durationMillis
            )
        }

        private fun reportScannerError(result: Failure<Unit>) {
            // Falls back to fixed text when the caught exception carries no message.
            val reason = result.e.message ?: "Unknown reason."
            val errorType = ScannerException.Type.SCAN_FAILED_COULD_NOT_START
            scannerObserver.onScannerError(ScannerException(errorType, reason))
        }
    }

    /**
     * Keep track of how many scanner clients have requested a scan and only actually stop the scan
     * when there are no scanner clients remaining.
     */
    private inner class EndScanTask(
        private val scanTaskId: UUID
    ) : Runnable {

        override fun run() {
            Log.d(TAG, "Issuing scanCompleted to scan client $scanTaskId")
            // remove returns null for an id that was already removed, so each client gets
            // scanCompleted at most once.
            clientList.remove(scanTaskId)?.scanCompleted()
            if (clientList.isEmpty()) {
                // stopScan is skipped when the adapter is absent or switched off.
                if (bluetoothAdapter?.isEnabled == true) {
                    Log.d(TAG, "No more scan clients waiting, issuing stopScan to android system")
                    getScanner()?.stopScan(scanCallback)
                }
            }
        }
    }

    private fun didReportUnableToStartScan(scannerObserver: ScannerObserver) = with(scannerObserver) {
        // Checks run in order, and the first one that fails reports exactly one error and returns
        // true; with Bluetooth off and location denied, only the Bluetooth-off error is sent.
        when {
            bluetoothAdapter == null -> {
                val errorType = ScannerException.Type.SCAN_FAILED_BLUETOOTH_NOT_SUPPORTED
                onScannerError(ScannerErrorFactory().getScannerError(errorType))
                true
            }
            bluetoothAdapter?.isEnabled != true -> {
                val errorType = ScannerException.Type.SCAN_FAILED_BLUETOOTH_IS_OFF
                onScannerError(ScannerErrorFactory().getScannerError(errorType))
                true
            }
            locationRequiredForScan() && !hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) -> {
                val errorType = ScannerException.Type.SCAN_FAILED_NEEDS_PERMISSION
                onScannerError(ScannerErrorFactory().getScannerError(errorType))
                true
            }
            else -> false
        }
    }

    /**
     * From Android 6.0 (API 23) on, scanning needs ACCESS_FINE_LOCATION; older versions skip the
     * permission check.
     */
    private fun locationRequiredForScan() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

    private fun hasPermission(permissionType: String): Boolean {
        return ContextCompat
                .checkSelfPermission(context, permissionType) == PackageManager.PERMISSION_GRANTED
    }

    private fun tryStartScan(): Try<Unit> {
        // Low-latency mode scans most aggressively, trading battery use for faster discovery.
        val scanSettings = ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build()
        return try {
            // Only IllegalArgumentException and NullPointerException become Failure; any other
            // exception propagates out of the handler task.
            getScanner()?.startScan(scanFilter, scanSettings, scanCallback)
            Success(Unit)
        } catch (e: IllegalArgumentException) {
            Failure(e)
        } catch (e: NullPointerException) {
            Failure(e)
        }
    }

    internal inner class RestartBluetoothTask {

        private val minMillisBetweenPowerCycles: Long = 60000
        /**
         * Starts one full interval in the past, so the first call finds exactly 60000 ms elapsed,
         * which is not below the limit, and cycles at once.
         */
        private var timeOfLastPowerCycle: Long = System.currentTimeMillis() - minMillisBetweenPowerCycles

        /**
         * Cycle power on the bluetooth adapter.
         *
         * To ensure that we don't spam Bluetooth with cycles, only perform this operation if it
         * hasn't been done recently.
         */
        fun run(onCompletion: (Try<Unit>) -> Unit) {
            val millisSinceLastPowerCycle: Long =
                    System.currentTimeMillis() - timeOfLastPowerCycle
            // Example: a second call 15000 ms after the last cycle fails with a message citing
            // 15000 ms and the 60000 limit.
            if (millisSinceLastPowerCycle < minMillisBetweenPowerCycles) {
                onCompletion(makeCycledTooSoonMessage(millisSinceLastPowerCycle))
                return
            }
            // The timestamp is set before disabling, so a call made during the one-second off
            // period is refused.
            timeOfLastPowerCycle = System.currentTimeMillis()
            Log.d(TAG, "Cycling power for Bluetooth.")
            Log.d(TAG, "Disabling Bluetooth adapter.")
            bluetoothAdapter?.disable()
            // Enable is posted 1000 ms later on the handler; onCompletion reports Success once
            // enable has been requested, without waiting for the adapter to report that it is on.
            scannerControlHandler.postDelayed(
                object : Runnable {
                    override fun run() {
                        Log.d(TAG, "Enabling Bluetooth adapter.")
                        bluetoothAdapter?.enable()
                        onCompletion(Success(Unit))
                    }
                },
                1000
            )
        }

        private fun makeCycledTooSoonMessage(
            millisSinceLastPowerCycle: Long
        ): Failure<Unit> {
            return Failure(
                RuntimeException(
                    "Not cycling power because we just did so " +
                            millisSinceLastPowerCycle +
                            " ms ago. " +
                            "Wait at least " +
                            minMillisBetweenPowerCycles +
                            "."
                )
            )
        }
    }
}
