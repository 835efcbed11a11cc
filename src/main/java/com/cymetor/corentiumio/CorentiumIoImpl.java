/*
 * A singleton that the app calls to scan for instruments, connect to them and send them commands,
 * with each instrument kept in a device holder keyed by serial number. A scan runs a scan task on
 * the thread pool. The scan callback adds each found device to the holder and broadcasts the
 * current serial list. The device observer, passed to the task in the scan params, turns device
 * events into local broadcasts whose action names receivers must match exactly. Errors and sample
 * data go to the public callback fields instead. Most commands look the device up by serial and
 * call it directly, so that serial must have been found by an earlier scan.
 */
package com.cymetor.corentiumio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.cymetor.corentiumio.interfaces.CorentiumIo;

import java.util.ArrayList;
import java.util.Date;

public class CorentiumIoImpl implements CorentiumIo {

    private static final String TAG = CorentiumIoImpl.class.getSimpleName();

    /**
     * Set by the app before use. This one receives errors from the observer, from the scan
     * callback and from connectToDevice for an unknown serial.
     */
    public CorentiumIoCommonCB corentiumIoCommonCB;
    /**
     * Receives samplesReady from transferDataToApp. It must be set before a device reports event
     * 2, because it is called without a null check.
     */
    public CorentiumIoReadSamplesCB corentiumIoReadSamplesCB;
    public CorentiumIoMSPFirmwareUpdateCB corentiumIoMSPFirmwareUpdateCB;

    /**
     * Holds the only instance, built from the application context in getInstance.
     */
    @SuppressLint("StaticFieldLeak")
    private static CorentiumIoImpl instance = null;
    private Context context;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Guards scanForCorentiumDevices against starting a second task. It is set there, and cleared
     * by scannerStopped or by a scan error with the message "BluetoothAdapter not enabled".
     */
    private boolean isScanning = false;
    private CorentiumDeviceScanTask scanTask;

    /**
     * Shared state: the scan callback adds and updates entries, and every public command looks
     * devices up here by serial number.
     */
    private CorentiumDeviceHolder deviceHolder;

    // Forwards device events to the app as local broadcasts.
    private CorentiumDeviceObserver observer = new CorentiumDeviceObserver() {

        @Override
        public void didSendUISettingsCommand(String serialNumber){
            // Each broadcast uses its action string as the intent name and puts the serial under
            // SERIAL_NUMBER_EXTRA, so receivers filter on these literal strings.
            CorentiumIoImpl.this.localBroadcastManager.sendBroadcast(
                    new Intent("didSendUISettingsCommand").
                            putExtra("SERIAL_NUMBER_EXTRA", serialNumber)
            );
        }

        @Override
        public void didSendLedRingCommand(String serialNumber){
            CorentiumIoImpl.this.localBroadcastManager.sendBroadcast(
                    new Intent("didSendLedRingCommand").
                            putExtra("SERIAL_NUMBER_EXTRA", serialNumber)
            );
        }

        @Override
        public void didSendNewMeasurementCommand(String serialNumber) {
            CorentiumIoImpl.this.localBroadcastManager.sendBroadcast(
                    new Intent("didSendNewMeasurementCommand").
                            putExtra("SERIAL_NUMBER_EXTRA", serialNumber)
            );
        }

        @Override
        public void didReadCurrentHumidityValue(String serialNumber, int curHum) {
            CorentiumIoImpl.this.localBroadcastManager.sendBroadcast(
                    new Intent("didReadCurrentHumidity").
                            putExtra("SERIAL_NUMBER_EXTRA", serialNumber).
                            putExtra("CURRENT_HUM_EXTRA", curHum)
            );
        }

        @Override
        public void didReadCurrentTemperatureValue(String serialNumber, int curTemp) {
            CorentiumIoImpl.this.localBroadcastManager.sendBroadcast(
                    new Intent("didReadCurrentTemperature")
                            .putExtra("SERIAL_NUMBER_EXTRA", serialNumber)
                            .putExtra("CURRENT_TEMP_EXTRA", curTemp)
            );
        }

        @Override
        public void dataSetChanged(String serialNumber, int event) {
            Log.d(TAG, "dataSetChanged: ");
            // Event codes are handled in reportEvent: 0 for connected, 1 for disconnected, 2 for
            // samples ready. Any other code is ignored.
            reportEvent(serialNumber, event);
        }

        @Override
        public void error(String serialNumber, Exception exception) {
            try {
                // Catching every exception, including a NullPointerException when
                // corentiumIoCommonCB is unset, keeps a callback failure from reaching the device
                // code that reported the error.
                CorentiumIoImpl.this.corentiumIoCommonCB.error(serialNumber, exception);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void gotReady(String serialNumber) {
            Log.d(TAG, "deviceReadyForCommunication: " + serialNumber);
            Intent deviceReadyForCommunicationIntent = new Intent("deviceReadyForCommunication").
                    putExtra("SERIAL_NUMBER_EXTRA", serialNumber);
            localBroadcastManager.sendBroadcast(deviceReadyForCommunicationIntent);
        }

        @Override
        public void didWriteMetaData(String serialNumber) {
            CorentiumIoImpl.this.localBroadcastManager.sendBroadcast(
                    new Intent("didWriteMetaData").
                            putExtra("SERIAL_NUMBER_EXTRA", serialNumber)
            );
        }

        @Override
        public void rtcBaseTimeWasRead(String serialNumber, long rtcBaseTime) {
            CorentiumIoImpl.this.localBroadcastManager.sendBroadcast(
                    new Intent("didReadRtcBaseTime").
                            putExtra("SERIAL_NUMBER_EXTRA", serialNumber).
                            putExtra("RTC_BASE_TIME_EXTRA", rtcBaseTime)
            );
        }

        @Override
        public void didSendFirmwareUpdate() {
            CorentiumIoImpl.this.localBroadcastManager.sendBroadcast(
                    new Intent("didSendFirmwareUpdate"));
        }

        @Override
        public void firmwareProgressUpdate(int progress) {
            CorentiumIoImpl.this.localBroadcastManager.sendBroadcast(
                    new Intent("firmwareProgressUpdate").
                            putExtra("PROGRESS_EXTRA", progress)
            );
        }

        @Override
        public void didReadNameAndVersion(String sn, long calibrationCertificateTime, Date mspFWDate, long countStartUps) {
            CorentiumIoImpl.this.localBroadcastManager.sendBroadcast(
                    new Intent("didReadNameAndVersion").
                            putExtra("SERIAL_NUMBER_EXTRA", sn).
                            putExtra("CALIBRATION_CERT_DATE_EXTRA", calibrationCertificateTime).
                            putExtra("MSP_FW_DATE_EXTRA", mspFWDate.getTime()).
                            putExtra("COUNT_STARTUPS_EXTRA", countStartUps)
            );
        }
    };

    private CorentiumDeviceScanCallback deviceScanCallback = new CorentiumDeviceScanCallback() {
        // Serials of home devices seen in the current scan, without duplicates, cleared whenever a
        // new scan starts. didDetectNewDevice broadcasts the holder's serial list, while
        // didUpdateScanData and scannerStopped broadcast this list.
        ArrayList<String> discoveredDevices = new ArrayList<>();

        @Override
        public void clearDiscoveredDevices(){
            discoveredDevices.clear();
        }

        @Override
        public void didDetectNewDevice(Object scanDataObject) {
            // Every scan object goes into the holder, but only CorentiumHomeDevice objects add
            // their serial to discoveredDevices.
            CorentiumIoImpl.this.deviceHolder.addNewDevice(scanDataObject);

            if (scanDataObject instanceof CorentiumHomeDevice) {
                String newSN = ((CorentiumHomeDevice) scanDataObject).getSerialNumber();
                if (!discoveredDevices.contains(newSN)) {
                    discoveredDevices.add(newSN);
                }
            }

            try {
                CorentiumIoImpl.this.localBroadcastManager.sendBroadcast(
                        new Intent("scanResultsUpdated").
                                putExtra("SERIAL_NUMBER_LIST_EXTRA", deviceHolder.getSerialNumbers())
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void didUpdateScanData(Object scanDataObject) {
            CorentiumIoImpl.this.deviceHolder.updateDevice(scanDataObject);

            try {
                CorentiumIoImpl.this.localBroadcastManager.sendBroadcast(
                        new Intent("scanResultsUpdated").
                                putExtra("SERIAL_NUMBER_LIST_EXTRA", discoveredDevices)
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void scannerStopped() {
            Log.d(TAG, "Scanner stopped. Sending scanTaskCompletedWithResults");
            // Clearing the flag lets the next scanForCorentiumDevices call start a new task.
            CorentiumIoImpl.this.isScanning = false;
            try {
                CorentiumIoImpl.this.localBroadcastManager.sendBroadcast(
                        new Intent("scanTaskCompletedWithResults")
                                .putExtra("SERIAL_NUMBER_LIST_EXTRA", discoveredDevices)
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void error(Exception e) {
            // Only an error with this exact message clears isScanning here. Any other error leaves
            // the flag set until scannerStopped runs.
            if ("BluetoothAdapter not enabled".equals(e.getMessage())) {
                CorentiumIoImpl.this.isScanning = false;
            }
            try {
                // Scan errors belong to no device, so an empty serial is passed. The catch covers
                // an unset common callback.
                CorentiumIoImpl.this.corentiumIoCommonCB.error("", e);
            } catch (NullPointerException nullPtr) {
                Log.d(TAG, "The interface is not implemented. " + nullPtr.toString());
            }
        }
    };

    /**
     * Protected so callers go through getInstance and share one instance.
     */
    protected CorentiumIoImpl(Context context) {
        deviceHolder = new CorentiumDeviceHolder();
        this.context = context;
        this.localBroadcastManager = LocalBroadcastManager.getInstance(context);
    }

    // Should use to get instance of CorentiumIO
    public static CorentiumIoImpl getInstance(Context context) {
        // The second check inside the lock means two threads racing on the first call build only
        // one instance. Later calls ignore their context argument.
        if (null == instance) {
            synchronized (CorentiumIoImpl.class) {
                if (null == instance) {
                    instance = new CorentiumIoImpl(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public boolean isConnected(String serialNumber) {
        // An unknown serial gives false rather than an exception.
        if (deviceHolder.getDevice(serialNumber) != null) {
            return deviceHolder.getDevice(serialNumber).isConnected();
        } else {
            Log.d(TAG, "Could not find device in list");
            return false;
        }
    }

    @Override
    public boolean isReadyForCommunication(String serialNumber) {
        return deviceHolder.getDevice(serialNumber) != null && deviceHolder.getDevice(serialNumber).isReadyToCommunicate();
    }

    /**
     *  The scan purpose here is important.
     *  If scanning for a new instrument for instance, the instrument must be in pairing mode.
     * @param serialNumbersToScanFor
     * @param instrumentTypeToScanFor
     * @param scanPurpose
     */
    @Override
    public void scanForCorentiumDevices(
            ArrayList<String> serialNumbersToScanFor,
            int instrumentTypeToScanFor,
            int scanPurpose
    ) {
        Log.d(TAG, "scanForCorentiumDevices");

        // A call made while a scan runs is ignored, so its serial list, instrument type and
        // purpose are not applied.
        if (!isScanning) {
            // Empties the previous scan's list so the results broadcast describe only this scan.
            deviceScanCallback.clearDiscoveredDevices();
            scanTask = new CorentiumDeviceScanTask(context);
            CorentiumScanParams scanParams = new CorentiumScanParams.Builder()
                    .serialNumbersToScanFor(serialNumbersToScanFor)
                    .scanCallback(deviceScanCallback)
                    .scanForInstrumentType(instrumentTypeToScanFor)
                    .deviceObserver(observer)
                    .scanPurpose(scanPurpose)
                    .build();
            // Set before the task is executed, so a call that arrives while the task is starting
            // is already ignored.
            isScanning = true;
            // execute on thread pool executor instead of the serial queue
            scanTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, scanParams);
        }
    }

    @Override
    public void stopScan() {
        // Does nothing if no scan was ever started. isScanning stays set until the scanner reports
        // scannerStopped.
        if(scanTask != null){
            scanTask.stopScan();
        }
    }

    private void reportEvent(String corentiumDeviceSerialNumber, int event) {

        // For example, event 2 for serial "123" calls transferDataToApp("123") and sends no
        // broadcast.
        switch (event) {
            case 0:
                localBroadcastManager.sendBroadcast(
                        new Intent("connectedToDevice").
                                putExtra("SERIAL_NUMBER_EXTRA", corentiumDeviceSerialNumber)
                );
                Log.d(TAG, "" + corentiumDeviceSerialNumber + " CONNECTED");
                break;
            case 1:
                localBroadcastManager.sendBroadcast(
                        new Intent("disconnectedFromDevice").
                                putExtra("SERIAL_NUMBER_EXTRA", corentiumDeviceSerialNumber)
                );
                Log.d(TAG, "" + corentiumDeviceSerialNumber + " DISCONNECTED");
                break;
            case 2:
                transferDataToApp(corentiumDeviceSerialNumber);
                break;
        }
    }

    @Override
    public void setInteractionPurpose(CorentiumIo.InteractionPurpose interactionPurpose, String serialNumber) {
        if (deviceHolder.getDevice(serialNumber) != null) {
            deviceHolder.getDevice(serialNumber).setInteractionPurpose(interactionPurpose);
        }
    }

    @Override
    public boolean hasInteractionPurpose(CorentiumIo.InteractionPurpose interactionPurpose, String serialNumber) {
        return  deviceHolder.getDevice(serialNumber) != null &&
                deviceHolder.getDevice(serialNumber).hasInteractionPurpose(interactionPurpose);
    }

    @Override
    public boolean hasInteractionPurpose(String serialNumber) {
        return deviceHolder.getDevice(serialNumber) != null && deviceHolder.getDevice(serialNumber).hasInteractionPurpose();
    }

    @Override
    public void clearInteractionPurpose(CorentiumIo.InteractionPurpose interactionPurpose, String serialNumber) {
        if (deviceHolder.getDevice(serialNumber) != null) {
            deviceHolder.getDevice(serialNumber).clearInteractionPurpose(interactionPurpose);
        }
    }

    private void transferDataToApp(String corentiumDeviceSerialNumber) {
        Log.d(TAG, "transferDataToApp");
        // The start date is recordingStartDate if the device has one. Otherwise
        // recordingStartTime, counted in seconds since 1904, is converted to a Date by TimeUtil.
        Date now = deviceHolder.getDevice(corentiumDeviceSerialNumber).recordingStartDate;
        if (now == null) {
            now = new TimeUtil().secondsSince1904toDate1970(deviceHolder.getDevice(corentiumDeviceSerialNumber).recordingStartTime);
        }

        // Requires the device to be in the holder and corentiumIoReadSamplesCB to be set. The raw
        // record lists are passed as the device holds them.
        corentiumIoReadSamplesCB.samplesReady(
                corentiumDeviceSerialNumber,
                now,
                deviceHolder.getDevice(corentiumDeviceSerialNumber).rawRadonRecords,
                deviceHolder.getDevice(corentiumDeviceSerialNumber).rawTemperatureRecords,
                deviceHolder.getDevice(corentiumDeviceSerialNumber).rawHumidityRecords,
                deviceHolder.getDevice(corentiumDeviceSerialNumber).rawALSRecords,
                deviceHolder.getDevice(corentiumDeviceSerialNumber).mspFWDate,
                deviceHolder.getDevice(corentiumDeviceSerialNumber).bleFWDate);
    }

    @Override
    public void connectToDevice(String serialNumber) {
        Log.d(TAG, "connectToDevice: " + serialNumber);
        // An unknown serial is reported to the common callback instead of thrown, which requires
        // that callback to be set.
        CorentiumHomeDevice corentiumDevice = deviceHolder.getDevice(serialNumber);
        if (corentiumDevice != null) {
            deviceHolder.getDevice(serialNumber).connect();
        } else {
            corentiumIoCommonCB.error(serialNumber, new Exception("No such device with serial number: " + serialNumber + " has been discovered."));
        }
    }

    @Override
    public void disconnectFromDevice(String serialNumber) {
        Log.d(TAG, "disconnectFromDevice: " + serialNumber);
        // An unknown serial is only logged here, unlike in connectToDevice.
        if (deviceHolder.getDevice(serialNumber) != null) {
            deviceHolder.getDevice(serialNumber).disconnect();
        } else {
            Log.d(TAG, "Device is not in list, cannot disconnect");
        }
    }

    @Override
    public void readFwVersion(String serialNumber) {
        // This and the pass-through commands below dereference the holder result directly, so the
        // serial must have been discovered first.
        deviceHolder.getDevice(serialNumber).readFirmwareDate();
    }

    @Override
    public void readAllSensorData(String serialNUmber) {
        deviceHolder.getDevice(serialNUmber).readSensorRecords();
    }

    @Override
    public void startNewMeasurement(String serialNumber) {
        deviceHolder.getDevice(serialNumber).startNewMeasurement();
    }

    @Override
    public void writeMetaData(String serialNumber, MeasurementMetaData metaDataClass) {
        deviceHolder.getDevice(serialNumber).writeMetaData(metaDataClass);
    }

    @Override
    public void readMetaData(String serialNumber) {
        deviceHolder.getDevice(serialNumber).readMetaData();
    }

    @Override
    public void setLedRingColor(String serialNumber, int ledRingColor, boolean isFlashing) {
        deviceHolder.getDevice(serialNumber).setLedRingColor(ledRingColor, isFlashing);
    }

    @Override
    public boolean playPairedTune(String serialNumber) {
        return deviceHolder.getDevice(serialNumber).playPairedTune();
    }

    @Override
    public boolean setSpinningRingToSolid(String serialNumber) {
        return deviceHolder.getDevice(serialNumber).setSpinningRingToSolid();
    }

    @Override
    public void readRtcBaseTime(String serialNumber) {
        deviceHolder.getDevice(serialNumber).readRtcBaseTime();
    }

    @Override
    public void readFirmwareClicked(String serialNumber) {
        // Issues the same device call as readFwVersion.
        deviceHolder.getDevice(serialNumber).readFirmwareDate();
    }

    @Override
    public void countNumberOfRecords(String serialNumber) {
        // Requests the latest 10 records, which is the same as readLastSamples(serialNumber, 10).
        deviceHolder.getDevice(serialNumber).retrieveLatestRecords(
                10
        );
    }

    @Override
    public void readLastSamples(String serialNumber, int nbrOfSamples) {
        deviceHolder.getDevice(serialNumber).retrieveLatestRecords(nbrOfSamples);
    }

    @Override
    public void startFirmwareUpdate(String serialNumber, CorentiumDeviceDataTypes.CorentiumFirmwareDataset image) {
        deviceHolder.getDevice(serialNumber).startFirmwareUpdate(image);
    }

    @Override
    public void readbackNameAndVersion(String serialNumber) {
        deviceHolder.getDevice(serialNumber).readBackNameAndVersion();
    }

    @Override
    public void setUISettings(String serialNumber, int yellowMaxLevel, int redMaxLevel,
                              int daysBeforeBlinking, ASRACPCommands.LightSetting maxLight,
                              ASRACPCommands.SoundSetting maxSound, int start_dayTime,
                              int end_dayTime) {
        deviceHolder.getDevice(serialNumber).setUISettings(
                yellowMaxLevel, redMaxLevel, daysBeforeBlinking, maxLight, maxSound,
                start_dayTime, end_dayTime);
    }

    @Override
    public void readCurrentTemperature(String serialNumber) {
        deviceHolder.getDevice(serialNumber).readCurrentTemperature();
    }

    @Override
    public void readCurrentHumidity(String serialNumber) {
        deviceHolder.getDevice(serialNumber).readCurrentHumidity();
    }

    public boolean isInPairingMode(String serialNumber) {
        // Returns false for a serial that is not in the holder.
        CorentiumHomeDevice device = deviceHolder.getDevice(serialNumber);
        return device != null && deviceHolder.getDevice(serialNumber).isInPairingMode();
    }

}
