package com.cymetor.corentiumio;

import java.util.Date;

/**
 * Receives the events of a CorentiumHomeDevice; CorentiumIoImpl passes them on as local broadcasts.
 */
interface CorentiumDeviceObserver {
    void didSendUISettingsCommand(String serialNumber);

    void didSendLedRingCommand(String serialNumber);

    void didSendNewMeasurementCommand(String serialNumber);

    void didReadCurrentHumidityValue(String serialNumber, int curHum);

    void didReadCurrentTemperatureValue(String serialNumber, int curTemp);

    void dataSetChanged(String serialNumber, int event);

    void error(String serialNumber, Exception exception);

    void gotReady(String serialNumber);

    void didWriteMetaData(String serialNumber);

    void rtcBaseTimeWasRead(String serialNumber, long rtcBaseTime);

    void didSendFirmwareUpdate();

    void firmwareProgressUpdate(int progress);

    void didReadNameAndVersion(String sn, long calibrationCertificateTime, Date mspFWDate, long countStartUps);
}
