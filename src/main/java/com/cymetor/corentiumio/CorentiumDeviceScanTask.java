/*
 * Runs a Bluetooth LE scan on a background thread and reports results to a
 * CorentiumDeviceScanCallback. doInBackground takes its settings from the first scan parameter and
 * starts the scan. It then blocks on a semaphore until the stop runnable, posted to run ten
 * seconds later, stops the scanner and releases it. Each result that passes the
 * CorentiumScanFilter becomes a device object chosen by the service string, reported as new or
 * updated depending on whether its BluetoothDevice was seen before in this task.
 */
package com.cymetor.corentiumio;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.cymetor.corentiumio.exceptions.BluetoothDisabledException;

import java.util.ArrayList;
import java.util.concurrent.Semaphore;

class CorentiumDeviceScanTask extends AsyncTask<CorentiumScanParams,Object,Void> {

    private static final String TAG = CorentiumDeviceScanTask.class.getSimpleName();
    private ScanCallback scanCallback;

    private CorentiumScanFilter corentiumScanFilter;
    /**
     * Starts with one permit; startScanAndBlock drains it to zero so the background thread waits
     * until stopScan releases a permit.
     */
    private final Semaphore whileScanningLock = new Semaphore(1);
    private ScanFilter scanFilter;
    private CorentiumDeviceScanCallback corentiumDeviceScanCallback;
    private ArrayList<BluetoothDevice> discoveredDevices;
    /**
     * Handler() binds to the looper of the thread running the constructor, so the delayed stop
     * runs there, not on the blocked background thread.
     */
    private Handler taskHandler;
    private CorentiumDeviceObserver observer;
    private String serviceToLookFor;
    private Context context;

    private final Runnable stopScan = new Runnable() {
        @Override
        public void run() {
            stopScan();
        }
    };
    private BluetoothLeScanner bluetoothLeScanner;
    private BluetoothAdapter bluetoothAdapter;

    CorentiumDeviceScanTask(Context context) {
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                super.onScanResult(callbackType, result);
                // Results the scan filter rejects are dropped here, before any device object is
                // built.
                if (corentiumScanFilter.shouldProcessResult(result)) {
                    processResult(result);
                };
            }
        };
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // The adapter is null on devices without Bluetooth
        bluetoothLeScanner = bluetoothAdapter != null ? bluetoothAdapter.getBluetoothLeScanner() : null;
        discoveredDevices = new ArrayList<> ();
        taskHandler = new Handler();
        this.context = context;
    };

    private void startScan() {
        if (scanFilter == null) {
            startWithoutFilters();
        } else {
            startWithFilters();
        };
        // Ends the scan after 10 000 ms; the release in stopScan is what lets doInBackground
        // return.
        taskHandler.postDelayed(stopScan, TEN_SECONDS_IN_MILLISECONDS);
    }

    private void startWithFilters() {
        ArrayList<ScanFilter> filters = new ArrayList<>();
        filters.add(0, scanFilter);
        ScanSettings.Builder build = new ScanSettings.Builder();
        ScanSettings settings = build.build();
        bluetoothLeScanner.startScan(filters, settings, scanCallback);
    }

    private void startWithoutFilters() {
        bluetoothLeScanner.startScan(scanCallback);
    }

    void stopScan() {
        // The scanner is only stopped while the adapter is enabled, but the permit is released in
        // every case so the blocked background thread wakes.
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            bluetoothLeScanner.stopScan(scanCallback);
        };
        whileScanningLock.release();
    }

    private void processResult(ScanResult result) {
        Object device = createDevice(result);
        if (device != null) {
            // Membership uses BluetoothDevice equality, so a device is reported as new once per
            // task and later sightings arrive as scan-data updates; a null device object reports
            // nothing and is not recorded.
            if (discoveredDevices.contains(result.getDevice())) {
                corentiumDeviceScanCallback.didUpdateScanData(device);
            } else {
                discoveredDevices.add(result.getDevice());
                corentiumDeviceScanCallback.didDetectNewDevice(device);
            }
        };
    }

    /**
     * Logs the bits of bytes 29 and 30 of the raw advertising record, least significant first, as
     * positions 0–7 and 8–15; records shorter than 31 bytes, or absent, log nothing.
     */
    private void matchFlags(ScanResult result) {
        byte[] packet;
        ScanRecord scanRecord = result.getScanRecord();
        if (scanRecord != null) {
            packet = scanRecord.getBytes();
        } else {
            packet = new byte[0];
        };
        int idxOffset = 0;
        if (packet.length >= 31) {
            int bitNum = 0;
            for (int bitVal=1;bitVal<256;bitVal = bitVal*2) {
                Log.d(TAG, "Bit at position " + bitNum + " has value " + ((packet[29+idxOffset] & bitVal) != 0 ? 1 : 0));
                bitNum++;
            };
            for (int bitVal=1;bitVal<256;bitVal = bitVal*2) {
                Log.d(TAG, "Bit at position " + bitNum + " has value " + ((packet[30+idxOffset] & bitVal) != 0 ? 1 : 0));
                bitNum++;
            };
        }
    }

    private Object createDevice(ScanResult result) {
        // The service string must match one of these literals exactly, case included; any other
        // value yields null and processResult drops the result.
        if (serviceToLookFor.equals("B42E2248-ADE7-11E4-89D3-123B93F75CBA")) {
            return new CorentiumDevice(result);
        } else if (serviceToLookFor.equals("B42E1f6E-ADE7-11E4-89D3-123B93f75CBA")) {
            return new CorentiumHomeDevice(result, observer, context);
        }
        return null;
    }

    @Override
    protected Void doInBackground(CorentiumScanParams... params) {
        // Only the first parameter is read; if it is null or the filter fails to init, the task
        // returns without calling any callback.
        if (initWithParams(params[0])) {
            if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                startScanAndBlock();
                corentiumDeviceScanCallback.scannerStopped();
            } else {
                corentiumDeviceScanCallback.error(new BluetoothDisabledException("BluetoothAdapter not enabled"));
            }
        }
        return null;
    }

    private void startScanAndBlock() {
        // Draining before starting means a release from stopScan can never happen first and then
        // be wiped out, which would leave acquire blocked for good.
        whileScanningLock.drainPermits();
        // Don't add anything else here. Order is important.
        startScan();
        tryAcquireLock();
    }

    private boolean initWithParams(CorentiumScanParams params) {
        boolean result = false;
        if (params != null) {
            corentiumDeviceScanCallback = params.getCallback();
            corentiumScanFilter = new CorentiumScanFilter(params);
            if (corentiumScanFilter.init()) {
                scanFilter = corentiumScanFilter.getFilter();
                serviceToLookFor = corentiumScanFilter.getServiceToLookFor();
                observer = params.getObserver();
                result = true;
            }
        } else {
            result = false;
        };
        return result;
    }

    private void printResults() {
        for (BluetoothDevice device : discoveredDevices) {
            Log.d(TAG, "Device: " + device.getName());
        };
    }

    private void tryAcquireLock() {
        try {
            whileScanningLock.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private final static int TEN_SECONDS_IN_MILLISECONDS = 10_000;

}
