/*
 * Receives scan events: newly found devices, repeat sightings, scanner stop and errors.
 */
package com.cymetor.corentiumio;

interface CorentiumDeviceScanCallback {
    void didDetectNewDevice(Object device);
    void didUpdateScanData(Object device);
    void scannerStopped();
    void error(Exception e);
    void clearDiscoveredDevices();
}
