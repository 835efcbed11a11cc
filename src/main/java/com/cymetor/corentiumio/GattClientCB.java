/*
 * Callback contract through which the device client reports connection changes, readiness, errors,
 * completed commands, decoded read values and firmware-update progress. In the shown code,
 * FormatIW drives didReadNameAndVersion and didReadRtcBaseTime from parsed read-back indications.
 */
package com.cymetor.corentiumio;

import java.util.ArrayList;
import java.util.Date;

interface GattClientCB {
    void gotConnected();

    void gotDisconnected();

    void gotReady();

    void error(Exception exception);

    void didSendNewMeasurementCommand();

    /**
     * FormatIW fills numbOfStartups from a 16-bit value held in an int, widened to long.
     */
    void didReadNameAndVersion(String serialNumber,
                               long calibrationCertificateDate,
                               Date mspFirmwareDate,
                               long numbOfStartups);

    void didReadRtcBaseTime(long rtcBaseTime);

    public void didStartNewMeasurementOnDevice();

    public void didReadDataSet(CorentiumDeviceDataTypes.CorentiumDataSet dataSet);

    public void didSendUISettingsCommand();

    public void didSendLedRingCommand();

    public void didReadCurrentHumidityValue(byte[] value);

    public void didReadCurrentTemperatureValue(byte[] value);

    public void notifySamplesRetrieved();

    public void didSendFirmwareUpdate();

    public void firmwareProgressUpdate(int progress);

    void didWriteMetaData();

    void didReadFirmwareVersionMetaData(ArrayList<Byte> data);
}
