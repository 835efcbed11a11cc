/*
 * Wraps one Bluetooth LE device found in a scan. The constructor reads a serial number and a
 * 16-bit status word from the scan record's manufacturer data. It then builds a GattClient with a
 * callback object that updates this instance's state and forwards each event to the
 * CorentiumDeviceObserver, tagged with the serial number. Outgoing requests such as connecting,
 * measurements, record retrieval, UI and firmware commands are handed straight to the GattClient.
 * registerServices must receive the discovered GATT services before the characteristic reads can
 * work, and servicesAndCharacteristicsAreValid reports whether the needed characteristics were
 * found.
 */
package com.cymetor.corentiumio;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.util.Log;

import com.cymetor.corentiumio.interfaces.CorentiumIo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;
import java.util.UUID;

/**
 * This class provides services for  uniform interaction with CORENTIUM HOME devices. Only expected
 * to be used inside the library.
 */

class CorentiumHomeDevice {

    /* Log tag */
    public static final String TAG = CorentiumHomeDevice.class.getSimpleName();

    // GATT connection
    private GattClient gattClient;
    // Current connection state
    private boolean isConnected = false;
    /**
     * Set by gotReady or by the first RTC base time read; cleared on disconnect together with
     * isConnected.
     */
    private boolean isReadyToCommunicate = false;

    // Context and bluetooth device
    private Context context;
    private BluetoothDevice bluetoothDevice;

    // Data and Data Structures
    private CorentiumDeviceDataTypes.CorentiumDataSet dataSet; // latest dataset
    String bleFWDate;
    Date mspFWDate;
    Date recordingStartDate;
    /**
     * The record maps are created empty in the constructor; TreeMap keeps keys in ascending order,
     * so iteration follows key order.
     */
    TreeMap<Integer, Integer> rawRadonRecords;
    TreeMap<Integer, Integer> rawHumidityRecords;
    TreeMap<Integer, Integer> rawTemperatureRecords;
    TreeMap<Integer, Integer> rawALSRecords;
    /**
     * Holds the base time from the first RTC read that arrives while the device is not yet ready.
     */
    long recordingStartTime;

    private String serialNumber;
    private int RSSI;

    private CorentiumDeviceObserver observer;
    /**
     * Holds each purpose at most once; see setInteractionPurpose.
     */
    private ArrayList<CorentiumIo.InteractionPurpose> purposeList;

    /**
     * Stays null when setFlags catches the IllegalArgumentException for short manufacturer data.
     */
    private ScanResponseFlags scanResponseFlags;

    // GATT Characteristics
    BluetoothGattCharacteristic curRadonLongTerm;
    BluetoothGattCharacteristic curRadonOneDay;
    BluetoothGattCharacteristic curHumidity;
    BluetoothGattCharacteristic curTemperature;
    BluetoothGattCharacteristic curPressure;
    BluetoothGattCharacteristic charASR;
    BluetoothGattCharacteristic charASRACP;
    BluetoothGattCharacteristic curSensorTime;
    BluetoothGattCharacteristic bleFWVersion;
    BluetoothGattCharacteristic curStatus;
    BluetoothGattCharacteristic sensorTimeChar;
    BluetoothGattCharacteristic curRadonHourly;
    BluetoothGattCharacteristic imageNotifyOAD;
    BluetoothGattCharacteristic imageBlockReqOAD;

    ScanResponseFlags getScanResponseFlags() {
        return scanResponseFlags;
    }


    /**
     * Status bits decoded from bytes 4 and 5 of the manufacturer data in one scan result; the
     * values are fixed at construction.
     */
    static class ScanResponseFlags {

        private Boolean error;
        private Boolean rtcNotSet;
        private Boolean wait;
        private Boolean waveDisabled;
        private Boolean spinBlue;
        private Boolean proximity;
        private Boolean pairingMode;
        private Boolean new5Min;
        private Boolean new60min;
        private Boolean startupTestFailed;
        private int LEDRingColor;

        /**
         * Throws IllegalArgumentException when the manufacturer data has 5 bytes or fewer, because
         * bytes 4 and 5 are both read.
         */
        ScanResponseFlags(ScanResult scanResult)
                throws IllegalArgumentException {

            byte[] resultArray = CorentiumHomeDevice.getManufacturerData(scanResult);
            if (resultArray.length <= 5) {
                throw new IllegalArgumentException();
            }
            // Bytes 5 and 4 are merged into one 16-bit word that parseFlags then reads bit by bit.
            int flags = CorentiumDeviceDefines.BUILD_UINT16(resultArray[5], resultArray[4]);
            parseFlags(flags);
        }


        // Bit offsets of the flags in the scan response
        private void parseFlags(int flags) {
            // Bits 0 to 3, 5 to 9 and 15 each become one Boolean; bit 4 and bits 12 to 14 are not
            // read, and bits 10 and 11 form the two-bit ring colour.
            this.error =
                    CorentiumDeviceDefines.getBit(flags, 0);
            this.rtcNotSet =
                    CorentiumDeviceDefines.getBit(flags,
                            1);
            this.wait =
                    CorentiumDeviceDefines.getBit(flags, 2);
            this.waveDisabled =
                    CorentiumDeviceDefines.getBit(flags, 3);
            this.spinBlue =
                    CorentiumDeviceDefines.getBit(flags, 5);
            this.proximity =
                    CorentiumDeviceDefines.getBit(flags, 6);
            this.pairingMode =
                    CorentiumDeviceDefines.getBit(flags, 7);
            this.new5Min =
                    CorentiumDeviceDefines.getBit(flags, 8);
            this.new60min =
                    CorentiumDeviceDefines.getBit(flags, 9);
            this.startupTestFailed =
                    CorentiumDeviceDefines.getBit(flags, 15);
            this.LEDRingColor = parseLEDRingColor(flags);
        }

        /**
         * Returns 0 to 3 with bit 11 as the high bit; for example, bit 11 set and bit 10 clear
         * gives (1 << 1) + 0 = 2.
         */
        private int parseLEDRingColor(int flags) {
            int bit10 = getBitAtOffset(flags, 10);
            int bit11 = getBitAtOffset(flags, 11);
            return (bit11 << 1) + bit10;
        }

        /**
         * Turns the boolean from getBit into 1 or 0 so parseLEDRingColor can shift and add it.
         */
        private int getBitAtOffset(int flags, int cordeviceHomeScanresponseFlagLedRingColorOffSecond) {
            return CorentiumDeviceDefines.getBit(flags, cordeviceHomeScanresponseFlagLedRingColorOffSecond) ? 1 : 0;
        }

        /**
         * Debug dump of every decoded flag; the constructor calls it only when parsing succeeded.
         */
        private void print() {
            Log.d("ScanResponseFlags", "Error: " + error);
            Log.d("ScanResponseFlags", "rtcNotSet: " + rtcNotSet);
            Log.d("ScanResponseFlags", "wait: " + wait);
            Log.d("ScanResponseFlags", "waveDisabled: " + waveDisabled);
            Log.d("ScanResponseFlags", "spinBlue: " + spinBlue);
            Log.d("ScanResponseFlags", "proximity: " + proximity);
            Log.d("ScanResponseFlags", "pairingMode: " + pairingMode);
            Log.d("ScanResponseFlags", "new5Min: " + new5Min);
            Log.d("ScanResponseFlags", "new60min: " + new60min);
            Log.d("ScanResponseFlags", "startupTestFailed: " + startupTestFailed);
            Log.d("ScanResponseFlags", "LEDRingColor: " + LEDRingColor);
        }

        public Boolean getError() {
            return error;
        }

        Boolean getRtcNotSet() {
            return rtcNotSet;
        }

        Boolean getWait() {
            return wait;
        }

        Boolean getWaveDisabled() {
            return waveDisabled;
        }

        Boolean getSpinBlue() {
            return spinBlue;
        }

        Boolean getProximity() {
            return proximity;
        }

        Boolean getPairingMode() {
            return pairingMode;
        }

        Boolean getNew5Min() {
            return new5Min;
        }

        Boolean getNew60min() {
            return new60min;
        }

        int getLEDRingColor() {
            return LEDRingColor;
        }

        Boolean getStartupTestFailed() {
            return startupTestFailed;
        }
    }

    /**
     * Direct Constructor
     *
     * @param btDeviceParam - the device the CorentiumDevice class shall represent
     * @param context       - the Android Context
     */
    CorentiumHomeDevice(ScanResult btDeviceParam, CorentiumDeviceObserver observer, Context context) {
        // The serial number and flags come from the scan record before the GattClient exists, so
        // every callback below already has the serial number to report.
        this.bluetoothDevice = btDeviceParam.getDevice();
        setSerialNumber(btDeviceParam);
        setFlags(btDeviceParam);

        Log.d(TAG, "S/N" + serialNumber); // for confirmation
        if (scanResponseFlags != null) {
            scanResponseFlags.print();
        }

        this.observer = observer;
        this.purposeList = new ArrayList<>();
        Log.d(TAG, "CorentiumHomeDevice created.");

        // This callback will be called when GATT Client finishes its tasks
        GattClientCB gattClientCB = new GattClientCB() {

            @Override
            public void didSendUISettingsCommand() {
                observer.didSendUISettingsCommand(serialNumber);
            }

            @Override
            public void didSendLedRingCommand() {
                observer.didSendLedRingCommand(serialNumber);
            }

            @Override
            public void didSendNewMeasurementCommand() {
                observer.didSendNewMeasurementCommand(serialNumber);
            }

            /**
             * @param newDataSet - The new dataset present on the device.
             */
            @Override
            public void didReadDataSet(CorentiumDeviceDataTypes.CorentiumDataSet newDataSet) {
                // Stores the dataset first, then reports change code 2, the same code
                // notifySamplesRetrieved sends.
                dataSet = newDataSet;
                observer.dataSetChanged(serialNumber, 2);
            }

            @Override
            public void didReadCurrentTemperatureValue(byte[] value){
                // Bytes 1 and 0 of the reply are passed to BUILD_UINT16 in that order; a reply
                // shorter than two bytes throws an index exception here.
                observer.didReadCurrentTemperatureValue(serialNumber, CorentiumDeviceDefines.BUILD_UINT16(value[1],value[0]));
            }

            @Override
            public void didReadCurrentHumidityValue(byte[] value){
                observer.didReadCurrentHumidityValue(serialNumber, CorentiumDeviceDefines.BUILD_UINT16(value[1],value[0]));
            }

            @Override
            public void gotConnected() {
                // The codes sent to dataSetChanged are 0 on connect, 1 on disconnect and 2 for new
                // data.
                isConnected = true;
                observer.dataSetChanged(serialNumber, 0);
                Log.d(TAG, "gotConnected");
            }

            @Override
            public void gotDisconnected() {
                // Both flags are cleared, so after a reconnect isReadyToCommunicate becomes true
                // again only through gotReady or an RTC read.
                isConnected = false;
                isReadyToCommunicate = false;
                observer.dataSetChanged(serialNumber, 1);
                Log.d(TAG, "gotDisconnected");
            }

            @Override
            public void gotReady() {
                Log.d(TAG, "deviceReadyForCommunication");
                isReadyToCommunicate = true;
                observer.gotReady(serialNumber);
            }

            @Override
            public void error(Exception exception) {
                observer.error(serialNumber, exception);
            }

            @Override
            public void didStartNewMeasurementOnDevice() {
            }

            @Override
            public void didReadFirmwareVersionMetaData(ArrayList<java.lang.Byte> firmwareData) {
                if (mspFWDate != null) {
                    Log.d(TAG, "Read FW date: " + mspFWDate.toString());
                }
                else {
                    Log.d(TAG, "Read FW date: " + new ArrayList<>());
                }
                // Parses the date from the collected metadata bytes and replaces any earlier
                // value.
                mspFWDate = CorentiumDeviceDataTypes.firmwareDateFromFirmwareMetaData(firmwareData);
            }

            @Override
            public void notifySamplesRetrieved() {
                Log.d(TAG, "notifySamplesRetrieved");
                observer.dataSetChanged(serialNumber, 2);
            }

            @Override
            public void didReadRtcBaseTime(long baseTime) {
                // The observer always receives the time. Only a read that arrives before readiness
                // also stores it as recordingStartTime and calls gotReady, which reports readiness
                // to the observer.
                observer.rtcBaseTimeWasRead(serialNumber, baseTime);
                if (!isReadyToCommunicate) {
                    recordingStartTime = baseTime;
                    isReadyToCommunicate = true;
                    gotReady();
                }
            }

            @Override
            public void didSendFirmwareUpdate() {
                // The link is closed first, and the observer is told afterwards that the update
                // was sent.
                CorentiumHomeDevice.this.disconnect();
                observer.didSendFirmwareUpdate();
            }

            @Override
            public void firmwareProgressUpdate(int progress) {
                observer.firmwareProgressUpdate(progress);
            }

            @Override
            public void didWriteMetaData() {
                observer.didWriteMetaData(serialNumber);
            }

            @Override
            public void didReadNameAndVersion(String serialNumber, long calibCertDate, Date mspFWDate, long countUps) {
                // Keeps the firmware date on this instance; the serialNumber parameter shadows the
                // field, so the observer receives the name read from the device.
                CorentiumHomeDevice.this.mspFWDate = mspFWDate;
                observer.didReadNameAndVersion(serialNumber, calibCertDate, mspFWDate, countUps);
            }
        };

        // The client receives this instance together with the callback; its events come back
        // through gattClientCB above.
        gattClient = new GattClient(context, gattClientCB, this, bluetoothDevice);
        bleFWDate = "";
        rawHumidityRecords = new TreeMap<>();
        rawTemperatureRecords = new TreeMap<>();
        rawRadonRecords = new TreeMap<>();
        rawALSRecords = new TreeMap<>();
    }

    /**
     * The serial number is the 32-bit value of manufacturer bytes 0 to 3, stored as its decimal
     * string.
     */
    private void setSerialNumber(ScanResult btDeviceParam) {
        byte[] arr = getManufacturerData(btDeviceParam);
        this.serialNumber = Long.toString(parseFullSerialNumber(arr));
    }

    /**
     * Short manufacturer data only prints a stack trace; construction goes on with
     * scanResponseFlags left null.
     */
    private void setFlags(ScanResult btDeviceParam) {
        try {
            this.scanResponseFlags = new CorentiumHomeDevice.ScanResponseFlags(btDeviceParam);
        } catch(IllegalArgumentException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the manufacturer-specific bytes stored under company identifier 820 in the scan
     * record.
     */
    private static byte[] getManufacturerData(ScanResult btDeviceParam) {
        return btDeviceParam.getScanRecord().getManufacturerSpecificData(
                820);
    }

    /**
     * The bytes are passed from index 3 down to 0, the same reversed order used for the flag word.
     */
    private long parseFullSerialNumber(byte[] manufacturerSDArray) {
        long res = CorentiumDeviceDefines.BUILD_UINT32(
                manufacturerSDArray[3],
                manufacturerSDArray[2],
                manufacturerSDArray[1],
                manufacturerSDArray[0]);
        return res;
    }

    String getSerialNumber() {
        return this.serialNumber;
    }

    boolean isConnected() {
        return this.isConnected;
    }

    /**
     * Only starts the connection; isConnected changes later, when gotConnected fires.
     */
    void connect() {
        Log.d(TAG, "connect " + this.serialNumber);
        gattClient.connect();
    }

    void disconnect() {
        Log.d(TAG, "disconnect " + this.serialNumber);
        gattClient.disconnect();
    }

    void startNewMeasurement() {
        Log.d(TAG, "startNewMeasurement");
        gattClient.startNewMeasurement();
    }

    void readSensorRecords() {
        gattClient.retrieveAllRecords();
    }

    void writeMetaData(MeasurementMetaData metaDataClass) {
        gattClient.writeMetaData(metaDataClass);
    }

    void readMetaData() {
        gattClient.retrieveMetaData();
    }

    void setLedRingColor(int flashColour, boolean bWave) {
        gattClient.setLedRingColor(flashColour, bWave);
    }

    /**
     * Both tune methods send UI command 3; playPairedTune also returns the result of the call.
     */
    void playConnectedTune()
    {
        gattClient.asracpCommands.uiCommand( 3 );
    }

    boolean playPairedTune() {
        return gattClient.asracpCommands.uiCommand(3);
    }

    boolean setSpinningRingToSolid() {
        return gattClient.asracpCommands.uiCommand(15);
    }

    /**
     * The client's firmware buffer is emptied before the date is requested, so the request starts
     * from an empty buffer.
     */
    void readFirmwareDate() {
        initFirmwareData();
        gattClient.asracpCommands.retrieveFirmwareDate();
    }

    /**
     * Creates the list on first use and otherwise empties the existing one.
     */
    private void initFirmwareData() {
        if (gattClient.firmwareData == null) {
            gattClient.firmwareData = new ArrayList<>();
        }
        gattClient.firmwareData.clear();
    }

    void readRtcBaseTime() {
        gattClient.asracpCommands.getRtcBaseTime();
    }

    void retrieveLatestRecords(int numberOfRecords) {
        gattClient.retrieveLatestRecords(numberOfRecords);
    }

    void startFirmwareUpdate(CorentiumDeviceDataTypes.CorentiumFirmwareDataset firmwareDataset) {
        gattClient.startFirmwareUpdate(firmwareDataset);
    }

    void readBackNameAndVersion() { gattClient.asracpCommands.readbackNameAndVersion();}

    void setUISettings(int radonYellow, int radonRed, int daysOfManualOperation, ASRACPCommands.LightSetting maxLight, ASRACPCommands.SoundSetting maxSound, int startTime, int endTime) {
        gattClient.setUISettings(radonYellow, radonRed, daysOfManualOperation, maxLight, maxSound, startTime, endTime);
    }

    /**
     * Returns the result of readCharacteristic; the value arrives later through
     * didReadCurrentHumidityValue. curHumidity is set only after registerServices has run.
     */
    boolean readCurrentHumidity() { return  gattClient.readCharacteristic(curHumidity);}

    boolean readCurrentTemperature() { return gattClient.readCharacteristic(curTemperature);}

    /**
     * Matches services by UUID. The air sensor service fills the sensor characteristics, the
     * standard Bluetooth Device Information Service (0x180A) supplies characteristic 0x2A26 for
     * bleFWVersion, and any other service is ignored.
     */
    void registerServices(List<BluetoothGattService> services) {
        for (BluetoothGattService service : services) {
            if (service.getUuid().equals(UUID.fromString("B42E1f6E-ADE7-11E4-89D3-123B93f75CBA"))) {
                Log.d(TAG, "Service is CORDEVICE_HOME_AIR_SENSOR_SERVICE_UUID");
                setServiceAndCharacteristics(service);
            } else if (service.getUuid().equals(UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb"))) {
                Log.d(TAG, "Service is DEVICE INFORMATION SERVICE");
                this.bleFWVersion =
                        service.getCharacteristic(UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb"));
            }
        }
    }

    /**
     * Logs each characteristic UUID, then looks up the needed ones by UUID; getCharacteristic
     * gives null for an absent one, which servicesAndCharacteristicsAreValid reports later.
     */
    private void setServiceAndCharacteristics(BluetoothGattService service) {
        List<BluetoothGattCharacteristic> listCha = service.getCharacteristics();
        for (BluetoothGattCharacteristic bchar : listCha) {
            Log.d(TAG, "characteristic UUID: " + bchar.getUuid().toString());
        }

        this.charASRACP = service.getCharacteristic(
                UUID.fromString("B42E24FA-ADE7-11E4-89D3-123B93F75CBA"));
        this.charASR = service.getCharacteristic(UUID.fromString(
                "B42E27AC-ADE7-11E4-89D3-123B93F75CBA"));
        this.sensorTimeChar =
                service.getCharacteristic(UUID.fromString("00002A08-0000-1000-8000-00805f9b34fb"));
        this.curTemperature =
                service.getCharacteristic(UUID.fromString("00002A6E-0000-1000-8000-00805f9b34fb"));
        this.curHumidity = service.getCharacteristic(UUID.fromString("00002A6F-0000-1000-8000-00805f9b34fb"));
        this.curRadonLongTerm = service.getCharacteristic(
                UUID.fromString("B42E0A4C-ADE7-11E4-89D3-123B93F75CBA"));
        this.curRadonOneDay = service.getCharacteristic(
                UUID.fromString("B42E01AA-ADE7-11E4-89D3-123B93F75CBA"));
        this.sensorTimeChar =
                service.getCharacteristic(UUID.fromString("00002A08-0000-1000-8000-00805f9b34fb"));
    }

    /**
     * Checks eight characteristics and logs each missing one instead of stopping at the first, so
     * a single call lists every gap.
     */
    boolean servicesAndCharacteristicsAreValid() {
        boolean allServicesFound = true;
        if (this.charASRACP == null) {
            Log.d(TAG,
                    "ASRACP Characteristic has not been found, something is wrong with the device or bluetooth stack !");
            allServicesFound = false;
        }
        if (this.charASR == null) {
            Log.d(TAG,
                    "ASR Characteristic has not been found, something is wrong with the device or bluetooth stack !");
            allServicesFound = false;
        }
        if (this.curTemperature == null) {
            Log.d(TAG,
                    "Current Temperature Characteristic has not been found, something is wrong with the device or bluetooth stack !");
            allServicesFound = false;
        }
        if (this.curHumidity == null) {
            Log.d(TAG,
                    "Current Humidity Characteristic has not been found, something is wrong with the device or bluetooth stack !");
            allServicesFound = false;
        }
        if (this.curRadonLongTerm == null) {
            Log.d(TAG,
                    "Current Radon Long Term Concentration Characteristic has not been found, something is wrong with the device or bluetooth stack !");
            allServicesFound = false;
        }
        if (this.curRadonOneDay == null) {
            Log.d(TAG,
                    "Current Radon One Day Concentration Characteristic has not been found, something is wrong with the device or bluetooth stack !");
            allServicesFound = false;
        }
        if (this.sensorTimeChar == null) {
            Log.d(TAG,
                    "Current Sensor Time Characteristic has not been found, something is wrong with the device or bluetooth stack !");
            allServicesFound = false;
        }
        if (this.bleFWVersion == null) {
            Log.d(TAG,
                    "BLE FW Version Characteristic has not been found, something is wrong with the device or bluetooth stack !");
            allServicesFound = false;
        }
        if (allServicesFound) {
            Log.d(TAG, "All characteristics found OK !");
        } else {
            Log.d(TAG, "Missing characteristics on device, cannot continue !");
        }
        return allServicesFound;
    }

    /**
     * Reads the pairing bit from the flags parsed at construction; later scans do not refresh it.
     */
    boolean isInPairingMode() {
        return this.scanResponseFlags.getPairingMode();
    }

    boolean isReadyToCommunicate() {
        return isReadyToCommunicate;
    }

    /**
     * Adding a purpose that is already held does nothing, so the list never holds duplicates.
     */
    void setInteractionPurpose(CorentiumIo.InteractionPurpose claimedPurpose) {
        if (!purposeList.contains(claimedPurpose)) {
            this.purposeList.add(claimedPurpose);
        }
    }

    /**
     * Removing a purpose that is not held does nothing.
     */
    void clearInteractionPurpose(CorentiumIo.InteractionPurpose claimedPurpose) {
        if (purposeList.contains(claimedPurpose)) {
            this.purposeList.remove(claimedPurpose);
        }
    }

    /**
     * A null argument asks whether no purpose is held at all; for example, it returns true on an
     * empty list.
     */
    boolean hasInteractionPurpose(CorentiumIo.InteractionPurpose interactionPurpose) {
        return interactionPurpose == null ? purposeList.isEmpty() : purposeList.contains(interactionPurpose);
    }

    boolean hasInteractionPurpose() {
        return !purposeList.isEmpty();
    }

}
