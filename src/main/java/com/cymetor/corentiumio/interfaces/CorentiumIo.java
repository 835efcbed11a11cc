package com.cymetor.corentiumio.interfaces;

import com.cymetor.corentiumio.ASRACPCommands;
import com.cymetor.corentiumio.CorentiumDeviceDataTypes;
import com.cymetor.corentiumio.MeasurementMetaData;

import java.util.ArrayList;
import java.util.Date;
import java.util.TreeMap;

/**
 * Constants declared in this interface are implicitly public static final. Nested interfaces and
 * the enum are implicitly public and static.
 */
public interface CorentiumIo {

    /**
     * Shared error callback. Every failure reports the accessory's mac together with the
     * exception.
     */
    interface CorentiumIoCommonCB {
        /**
         * This callback is used for reporting errors after a failed operation.
         *
         * @param mac the mac address of the accessory
         * @param e   Exception detailing what went wrong.
         */
        void error(String mac, Exception e);
    }

    /**
     * Callback for firmware updates started through startFirmwareUpdate. It carries progress as a
     * percentage and a notice when sending is done.
     */
    interface CorentiumIoMSPFirmwareUpdateCB {
        void didSendFirmwareUpdate();

        void firmwareProgressUpdate(int percentage);
    }

    /**
     * To receive samples read from an accessory
     */
    interface CorentiumIoReadSamplesCB {
        /**
         * The value and index maps are TreeMaps, so iterating them yields keys in ascending order.
         */
        void samplesReady(String mac, Date timeStampUTC, TreeMap<Integer, Integer> valuesA, TreeMap<Integer, Integer> indexA, TreeMap<Integer, Integer> valuesB, TreeMap<Integer, Integer> indexB, Date firstSampleTime, String userData);
    }

    /**
     * Values for the color argument of setLedRingColor. AUTO is 0, the default value of an int
     * field.
     */
    int RING_COLOR_WHITE = 1;
    int RING_COLOR_GREEN = 2;
    int RING_COLOR_YELLOW = 3;
    int RING_COLOR_RED = 4;
    int RING_COLOR_AUTO = 0;

    /**
     * Hardware generation identifiers. playPairedTune picks its tune by generation.
     */
    int CORENTIUM_PRO = 0;
    int CORENTIUM_HOME_2 = 1;

    /**
     * Values for the scanPurpose argument of scanForCorentiumDevices.
     */
    int SCAN_FOR_PAIRING = 3;
    int SCAN_FOR_SYNC = 4;
    int SCAN_ANY_PURPOSE = 5;



    /**
     * connect to an accessory
     *
     * @param mac the mac address of the accessory to connect to
     */
    void connectToDevice(String mac);

    /**
     * disconnect a device
     *
     * @param mac the device which you want to disconnect
     */
    void disconnectFromDevice(String mac);

    /**
     * to ask the device for all its sensor data
     *
     */
    void readAllSensorData(String mac);

    /**
     * Reads the RTC base time of the device
     */
    void readRtcBaseTime(String mac);

    /**
     * Reads the firmware clicked state of the device
     */
    void readFirmwareClicked(String mac);

    /**
     * Reads the measurement metadata of the device
     */
    void readMetaData(String mac);

    /**
     * Forces measurement reset
     */
    void startNewMeasurement(String mac);

    /**
     * Sets the LED ring color of a device
     */
    void setLedRingColor(String mac, int color, boolean autoUpdate);

    /**
     * CMD - Reads out the current temperature
     */
    void readCurrentTemperature(String mac);

    /**
     * Reads out the number of records available on the device
     */
    void countNumberOfRecords(String mac);

    /**
     * Reads the last n records from the device
     *
     * @param numberOfSamples number of past samples to read backwards
     */
    void readLastSamples(final String mac, int numberOfSamples);

    /**
     * CMD - Detach spinningring from PNG and go to Solid
     * @param mac The mac address of the accessory connected
     * @return <code>true</code> if successful, false if failed
     */
    boolean setSpinningRingToSolid(String mac);

    /**
     * CMD - Starts a firmware upgrade on the device
     * @param mac The MAC address of the accessory connected
     */
    void startFirmwareUpdate(String mac, CorentiumDeviceDataTypes.CorentiumFirmwareDataset corentiumFirmwareDataSet);

    /**
     * CMD - Reading out the driver firmware version from the device.
     * @param mac The MAC address of the accessory connected
     */
    void readFwVersion(String mac);

    /**
     * CMD - Reading out the name and version stored on the device
     * @param mac The MAC address of the accessory connected
     */
    void readbackNameAndVersion(String mac);

    /**
     * CMD - Reading out the current relative humidity.
     * @param mac The mac address of the accessory connected
     */
    void readCurrentHumidity(String mac);

    /** Stops an ongoing scan */
    void stopScan();

    boolean isReadyForCommunication(String mac);

    /**
     * Overloaded. This form takes only the mac, while the other also names the purpose to check.
     */
    boolean hasInteractionPurpose(String mac);

    boolean hasInteractionPurpose(InteractionPurpose purpose, String mac);

    boolean isConnected(String mac);

    /**
     * Scans for Corentium devices.
     *
     * @param filterByServices   the services to scan for
     * @param requestingCompInst Instance id of the requesting component, as passed by the requesting component.
     * @param scanPurpose        the purpose of the scan
     */
    void scanForCorentiumDevices(ArrayList<String> filterByServices, int requestingCompInst, int scanPurpose);

    /**
     * Sets the InteractionPurpose of the accessory.
     *
     * @param purpose new to apply InteractionPurpose for accessory
     * @param mac the mac address of the accessory
     */
    void setInteractionPurpose(InteractionPurpose purpose, String mac);

    /**
     * Change UI for current sensor
     * @param mac MAC address of the current sensor
     * @param voicePitchLow New voice for value signifying low air
     * @param voicePitchMedium New voice for value signifying medium air
     * @param voicePitchHigh New voice for value signifying high air
     * @param lightSetting New Light brightness
     * @param volumeSetting New voicePrompt volumeSetting
     * @param lowLevelLimit New low level limit
     * @param highLevelLimit New high level limit
     */
    void setUISettings(String mac, int voicePitchLow, int voicePitchMedium, int voicePitchHigh, ASRACPCommands.LightSetting lightSetting, ASRACPCommands.SoundSetting volumeSetting, int lowLevelLimit, int highLevelLimit);

    /**
     * Writes MetaData to the accessory
     */
    void writeMetaData(String mac, MeasurementMetaData metaData);

    /**
     * Clears the InteractionPurpose of the accessory.
     *
     * @param interactionPurposeFromCaller the InteractionPurpose to clear
     * @param mac the mac address of the accessory
     */
    void clearInteractionPurpose(InteractionPurpose interactionPurposeFromCaller, String mac);

    /**
     * Plays either the firmware update tune or the connected tune. Depending on Corentium hardware generation.
     */
    boolean playPairedTune(String mac);

     /**
      * Purposes passed to setInteractionPurpose, hasInteractionPurpose and
      * clearInteractionPurpose. INVALID is one of the declared members.
      */
     enum InteractionPurpose {
        PAIRING, SYNC, USER_INTERACTION, INVALID
    }
}
