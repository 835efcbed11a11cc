/*
 * Finds and connects to Bluetooth LE devices that advertise one service UUID. A background thread
 * started through scanForDevices runs a filtered platform scan for up to a minute. Meanwhile
 * apiScanCB records each distinct device address in devList and relays every result to the
 * registered DeviceManagerScanCB; callers can end the thread early through the volatile stopScan
 * flag. getDeviceReady then blocks the calling thread, polling flags on the Device in 100 ms steps
 * through connect, service discovery and readiness, each with its own timeout and retry count. The
 * last constructed instance is kept in a static field that getInstance returns and that each
 * scanned Device receives.
 */
package com.cymetor.deviceio.bleio;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.ParcelUuid;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cymetor.deviceio.bleio.exceptions.BLEIOBluetoothEnableTimeoutException;
import com.cymetor.deviceio.bleio.exceptions.BLEIOLocationPermissionException;
import com.cymetor.utilities.Log;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class DeviceManager {
    private static final String TAG = DeviceManager.class.getSimpleName();

    private static final int SCAN_TIMEOUT = 60; // in seconds
    private static final int BT_ENABLE_TIMEOUT = 5; // in seconds
    private static final int SCAN_PERMISSIONS_CODE = 1;

    private static final int SERVICE_DISCOVERY_TIMEOUT = 10; // in seconds
    private static final int BT_CONNECTION_TIMEOUT = 5; // in seconds
    private static final int SERVICE_DISCOVERY_RETRIES = 5;
    private static final int BT_CONNECTION_RETIES = 5;

    /**
     * Holds the most recently constructed instance; the constructor overwrites it, so getInstance
     * returns whichever DeviceManager was built last.
     */
    private static DeviceManager mThis;
    private BluetoothManager btManager;
    Context context;
    private DeviceManagerScanCB deviceManagerScanCB;
    /**
     * Devices seen so far, one entry per address compared case-insensitively; nothing in this
     * class removes entries, so the list accumulates across scans.
     */
    private ArrayList<Device> devList;
    private Thread scanThread;
    /**
     * Written by callers and by findSerialNumber, read by the scan thread on each 100 ms tick;
     * volatile so that thread sees the change without other synchronisation.
     */
    private volatile boolean stopScan = false;
    /**
     * Set by the serial-number callback when a match arrives and polled by findSerialNumber on the
     * caller's thread, hence volatile.
     */
    private volatile Device foundDev = null;
    /**
     * Handed to the platform scanner in scanRoutine; every result goes to deviceManagerScanCB
     * before de-duplication, so listeners can see the same device many times while devList keeps
     * one entry per address.
     */
    private ScanCallback apiScanCB = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            Log.d(TAG, "RSSI: " + result.getRssi());
            Device dev = new Device(result, mThis);
            boolean alreadyFound = false;
            if (deviceManagerScanCB != null) {
                deviceManagerScanCB.deviceScanNewResult(dev);
            }
            // Linear search by address; a Device built from a repeat advertisement is dropped, so
            // the first ScanResult seen for an address is the one kept.
            for (Device tempDev : devList) {
                if (tempDev.dev.getAddress().equalsIgnoreCase(dev.dev.getAddress())) {
                    alreadyFound = true;
                }
            }
            if (!alreadyFound) {
                devList.add(dev);
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
            Log.d(TAG, "onBatchScanResults");
            // Hands over the accumulated devList rather than the batch passed in results.
            if (deviceManagerScanCB != null) {
                deviceManagerScanCB.deviceScanOKWithResults(devList);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            Log.d(TAG, "onScanFailed");
            if (deviceManagerScanCB != null) {
                deviceManagerScanCB.deviceScanFailed(new BleScannerError(errorCode));
            }
        }
    };

    /**
     * Registers itself as the shared instance, so calling the constructor directly also changes
     * what getInstance returns.
     */
    public DeviceManager(Context context) {
        this.context = context;
        devList = new ArrayList<>();
        mThis = this;
        btManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
    }

    public static DeviceManager getInstance(Context context) {
        if (mThis == null) {
            mThis = new DeviceManager(context);
        }
        return mThis;
    }

    /**
     * Sets the callback on the shared instance, which is not this object when another one was
     * constructed later.
     */
    public void setDeviceManagerScanCB(DeviceManagerScanCB deviceManagerScanCB) {
        mThis.deviceManagerScanCB = deviceManagerScanCB;
    }

    public boolean hasPermission(String Permission) {
        return ContextCompat.checkSelfPermission(context,
                Permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns false without scanning when no callback is given. Passing 0, the value of
     * PackageManager.PERMISSION_GRANTED, to scanForDevices skips the location permission check but
     * still enables the adapter if needed.
     */
    public boolean findDevices(DeviceManagerScanCB deviceManagerScanCB) {
        if (deviceManagerScanCB == null) {
            return false;
        }
        stopScan = false;
        this.deviceManagerScanCB = deviceManagerScanCB;
        scanForDevices(0);
        return true;
    }

    /**
     * Blocks the caller for up to timeout seconds, polling every 100 ms, and returns the first
     * scanned device whose serialNumber equals the decimal string; for example a timeout of 5
     * gives about 50 polls. A string that BigInteger cannot parse throws NumberFormatException
     * before any scan starts. The registered scan callback is replaced.
     */
    public Device findSerialNumber(String serialNumberString, int timeout) {
        foundDev = null;
        BigInteger intSN = new BigInteger(serialNumberString);
        // The replacement callback only compares serial numbers; failure and completion events are
        // ignored, so a failed scan simply runs out the timeout.
        deviceManagerScanCB = new DeviceManagerScanCB() {
            @Override
            public void deviceScanNewResult(Device device) {
                BigInteger tmpSN = BigInteger.valueOf(device.serialNumber);
                if (tmpSN.compareTo(intSN) == 0) {
                    foundDev = device;
                }
            }

            @Override
            public void deviceScanFailed(BleScannerError error) {

            }

            @Override
            public void deviceScanOKWithResults(ArrayList<Device> devices) {

            }
        };
        scanForDevices(0);
        long timeStart = System.currentTimeMillis();
        while (System.currentTimeMillis() - timeStart < timeout * 1000) {
            if (foundDev != null) {
                // Ends the scan thread at its next 100 ms tick once the device is found.
                stopScan = true;
                return foundDev;
            }
            trySleepMillis("", 100);
        }
        Log.d(TAG, "Timed out while finding device !");
        return null;

    }

    /**
     * Stops an already running device scan.
     */
    public void stopDeviceScan() {
        stopScan = true;
    }

    /**
     * Prepares the Scan for devices. If Bluetooth LE is not enabled, it enables it.
     * If location permissions are not given, it requests for permissions.
     *
     * @param activity This is the activity that is preparing to scan for devices.
     */
    public void prepareForScanForDevices(Activity activity) {
        // Enabling happens before the permission check and can block for about five seconds or
        // throw BLEIOBluetoothEnableTimeoutException.
        BluetoothAdapter mBluetoothAdapter = btManager.getAdapter();

        boolean adapterEnabledOrEnablePossible = adapterIsValidAndEnabled(mBluetoothAdapter);

        if (!adapterEnabledOrEnablePossible) return;

        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            // Location permissions have not been granted yet, request them.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                // When the platform says a rationale should be shown, no request is made and only
                // a log entry is written.
                Log.d(TAG, "Permission Show Request Rationale");
            } else {
                // The request is asynchronous; the user's answer arrives in the activity's
                // permission result callback under request code SCAN_PERMISSIONS_CODE, not in this
                // method.
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, SCAN_PERMISSIONS_CODE);
            }
        }
    }

    /**
     * Scans for compatible devices. Calls the callback passed to the DeviceManager if a device is found.
     */
    public void scanForDevices() {
        BluetoothAdapter mBluetoothAdapter = btManager.getAdapter();
        boolean adapterEnabledOrEnablePossible = adapterIsValidAndEnabled(mBluetoothAdapter);
        if (!adapterEnabledOrEnablePossible) return;

        // Unlike scanForDevices(int), this overload checks the granted location permission itself
        // and throws when it is missing.
        if (!hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            throw new BLEIOLocationPermissionException("Permission denied");
        }

        scanForDevices(0);
    }

    /**
     * Takes a permission grant result: PackageManager.PERMISSION_DENIED (-1) throws, and any other
     * value, such as PERMISSION_GRANTED (0), goes on to enable the adapter and start the scan
     * thread.
     */
    public void scanForDevices(int result) {
        if (result == PackageManager.PERMISSION_DENIED)
            throw new BLEIOLocationPermissionException("Permission denied");

        BluetoothAdapter mBluetoothAdapter = btManager.getAdapter();
        boolean adapterEnabledOrEnablePossible = adapterIsValidAndEnabled(mBluetoothAdapter);
        if (!adapterEnabledOrEnablePossible) return;

        startScanIfNotRunning();
    }

    /**
     * Returns false only when there is no Bluetooth adapter; otherwise it returns true once the
     * adapter is on, because enableAdapter either waits until it is enabled or throws.
     */
    private boolean adapterIsValidAndEnabled(BluetoothAdapter mBluetoothAdapter) {
        if (mBluetoothAdapter == null) {
            // Device doesn't support Bluetooth
            return false;
        }
        if (!mBluetoothAdapter.isEnabled()) {
            enableAdapter(mBluetoothAdapter);
        }
        return true;
    }

    private void enableAdapter(BluetoothAdapter mBluetoothAdapter) {
        // Enable Bluetooth
        mBluetoothAdapter.enable();
        // Counts 100 ms sleeps, 5 s * 10 = 50 ticks; the test fires only when the decrement
        // reaches -1, so the exception comes after about 51 sleeps, roughly 5.1 s.
        int maxWaitTimeout = BT_ENABLE_TIMEOUT * 10; // timeout * 10

        // Wait until Bluetooth is fully enabled.
        while (!mBluetoothAdapter.isEnabled()) {
            trySleepMillis("prepareForScanForDevices: Interrupted while sleeping when waiting for bluetooth adapter enable!", 100);

            if (--maxWaitTimeout < 0) {
                throw new BLEIOBluetoothEnableTimeoutException("Timed out after waiting for " + BT_ENABLE_TIMEOUT + " seconds for bluetooth enable");
            }
        }
    }

    /**
     * Only one scan thread runs at a time; a request while it is alive is logged and ignored, so
     * the running scan's 60 s limit is not extended.
     */
    private void startScanIfNotRunning() {
        if (scanThread == null) {
            startNewScanThread();
        } else {
            if (scanThread.getState() == Thread.State.TERMINATED) {
                startNewScanThread();
            } else {
                Log.d(TAG, "Scan thread is running !, cannot be started again !");
            }
        }
    }

    private void startNewScanThread() {
        scanThread = new Thread(scanRoutine);
        // Cleared before start so that a stop requested during an earlier scan does not end the
        // new thread on its first tick.
        stopScan = false;
        scanThread.start();
    }

    /**
     * Short-circuit && runs the stages in order and stops at the first failure. Discovery uses the
     * GATT handle that connect stores in dev.btGatt, and readiness is checked last. The worst case
     * is about 5×5 s + 5×10 s + 10 s = 85 s of blocking.
     */
    public boolean getDeviceReady(Device dev) {
        return connect(dev) && discover(dev) && ready(dev);
    }

    /**
     * After the device is connected and discovered, we can send post connect
     * commands, where we read all relevant static information from the device.
     *
     * @param dev The device to configure after connect
     * @return true if the device is ready for use
     */
    private boolean ready(Device dev) {
        Log.d(TAG, "Starting post connect configuration: ");
        long postConnectStart = System.currentTimeMillis();
        // Only waits for isReady; the connected and discovered flags are checked again afterwards,
        // so a link lost during the wait still gives false.
        while (!dev.isReady) {
            boolean postConnectTimedOut = (System.currentTimeMillis() - postConnectStart) > SERVICE_DISCOVERY_TIMEOUT * 1000;
            if (postConnectTimedOut) {
                break;
            } else {
                trySleepMillis("Interrupted while waiting for post connect to finish", 100);
            }
        }
        if (dev.isDiscovered && dev.isConnected && dev.isReady) {
            return true;
        }
        return false;
    }

    private boolean discover(Device dev) {
        int retries = SERVICE_DISCOVERY_RETRIES;
        while (retries > 0) {
            Log.d(TAG, "Starting Discovery attempt: " + (SERVICE_DISCOVERY_RETRIES - retries + 1));
            long discoverStart = System.currentTimeMillis();
            // With no GATT handle nothing is requested, yet the attempt still waits the full
            // discovery timeout before retrying.
            if (dev.btGatt != null) {
                dev.btGatt.discoverServices();
            }
            while (!dev.isDiscovered) {
                boolean discoveryTimedOut = (System.currentTimeMillis() - discoverStart) > SERVICE_DISCOVERY_TIMEOUT * 1000;
                if (discoveryTimedOut) {
                    break;
                } else {
                    trySleepMillis("Interrupted while waiting for service discovery", 100);
                }
            }
            if (dev.isDiscovered) {
                Log.d(TAG, "Discovered on try: " + (SERVICE_DISCOVERY_RETRIES - retries + 1));
                break;
            }
            retries--;
        }
        return dev.isDiscovered;
    }

    private boolean connect(Device dev) {
        int retries = BT_CONNECTION_RETIES;
        while (retries > 0) {
            Log.d(TAG, "Starting Connection attempt: " + (BT_CONNECTION_RETIES - retries + 1));
            long connectStart = System.currentTimeMillis();
            // Each attempt opens a new GATT connection and overwrites dev.btGatt; a timed-out
            // attempt's handle is disconnected before the next try. autoConnect false asks for a
            // direct connection.
            dev.btGatt = dev.dev.connectGatt(context, false, dev.devCB);
            while (!dev.isConnected) {
                boolean connectTimedOut = (System.currentTimeMillis() - connectStart) > BT_CONNECTION_TIMEOUT * 1000;
                if (!connectTimedOut) {
                    trySleepMillis("Interrupted while waiting for connect", 100);
                } else {
                    if (dev.btGatt != null) {
                        dev.btGatt.disconnect();
                    }
                    break;
                }
            }
            if (dev.isConnected) {
                Log.d(TAG, "Connected on try: " + (BT_CONNECTION_RETIES - retries + 1));
                break;
            }
            retries--;
        }
        return dev.isConnected;
    }

    /**
     * Asks the GATT link to close and waits up to BT_CONNECTION_TIMEOUT seconds for
     * dev.isConnected to clear, returning false on timeout; with no GATT handle it only waits on
     * the flag.
     */
    public boolean getDeviceNotReady(Device dev) {
        Log.d(TAG, "Starting disconnect attempt");
        long disconnectStart = System.currentTimeMillis();
        if (dev.btGatt != null) {
            dev.btGatt.disconnect();
        }
        while (dev.isConnected) {
            boolean disconnectTimedOut = (System.currentTimeMillis() - disconnectStart) > BT_CONNECTION_TIMEOUT * 1000;
            if (disconnectTimedOut) {
                Log.d(TAG, "Timed out while trying to disconnect");
                return false;
            } else {
                trySleepMillis("Interrupted while waiting for disconnect", 100);
            }
        }
        return true;
    }

    /**
     * An interrupt is logged and swallowed; Thread.sleep clears the interrupt status when it
     * throws, so the polling loops that call this keep running instead of stopping.
     */
    private void trySleepMillis(String errorMsg, int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Log.d(TAG, errorMsg);
        }
    }

    public void startDeviceWatchdog() {
        new Thread(() -> {
        }).start();
    }

    /**
     * Listener for scan events: each raw result, the accumulated device list when batch results
     * arrive or the scan thread ends, and scanner failures.
     */
    public interface DeviceManagerScanCB {
        public void deviceScanNewResult(Device dev);

        public void deviceScanOKWithResults(ArrayList<Device> devList);

        public void deviceScanFailed(BleScannerError error);
    }

    /**
     * Body of the scan thread: runs the platform scan until stopScan is set by a caller or by its
     * own tick limit, then stops the scanner and reports devList once.
     */
    private Runnable scanRoutine = new Runnable() {

        @Override
        public void run() {
            Log.d(TAG, "scanRoutine started");

            BluetoothAdapter mBluetoothAdapter = btManager.getAdapter();
            ScanSettings scanSettings;
            scanSettings = new ScanSettings.Builder().build();

            ArrayList<ScanFilter> filters = new ArrayList<>(2);

            // Only advertisements carrying this service UUID reach apiScanCB.
            ScanFilter tempFilter = new ScanFilter.Builder().setServiceUuid(ParcelUuid.fromString("B42E1f6E-ADE7-11E4-89D3-123B93f75CBA")).build();
            filters.add(tempFilter);

            // 60 s * 10 = 600 ticks of 100 ms; when the count drops below zero the thread sets
            // stopScan itself.
            int maxScanTries = SCAN_TIMEOUT * 10;

            BluetoothLeScanner scanner;
            scanner = mBluetoothAdapter.getBluetoothLeScanner();
            scanner.startScan(filters, scanSettings, apiScanCB);
            while (!stopScan) {
                trySleepMillis("", 100);
                if (--maxScanTries < 0) {
                    stopScan = true;
                }
                // Every eighth tick, roughly every 0.8 s, logs the connected devices for
                // diagnostics only.
                if (maxScanTries % 8 == 0) {
                    Log.d(TAG, "scanRoutine: Currently connected devices:");
                    // This local list shadows the devList field only inside this block; the report
                    // after the loop still uses the field.
                    List<BluetoothDevice> devList = btManager.getConnectedDevices(7); // 7 = GATT
                    for (int i = 0; i < devList.size(); i++) {
                        Log.d(TAG, "scanRoutine: " + i + " " + devList.get(i).getAddress());
                    }
                    devList = btManager.getConnectedDevices(8); // 8 = GATT SERVER
                    for (int i = 0; i < devList.size(); i++) {
                        Log.d(TAG, "scanRoutine: " + i + " " + devList.get(i).getAddress());
                    }

                }
            }
            // The scanner identifies the scan to stop by the callback object, so the one passed to
            // startScan must be reused.
            scanner.stopScan(apiScanCB);
            if (deviceManagerScanCB != null) {
                deviceManagerScanCB.deviceScanOKWithResults(devList);
            }
            Log.d(TAG, "scanRoutine stopped");
        }
    };
}
