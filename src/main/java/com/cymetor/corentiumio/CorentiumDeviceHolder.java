package com.cymetor.corentiumio;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The home devices found by scans, by serial number. A device already held is kept on later scan
 * results, since it may be connected.
 */
class CorentiumDeviceHolder {
    private final Map<String, CorentiumHomeDevice> devices = new LinkedHashMap<>();

    synchronized void addNewDevice(Object scanDataObject) {
        if (scanDataObject instanceof CorentiumHomeDevice) {
            CorentiumHomeDevice device = (CorentiumHomeDevice) scanDataObject;
            if (!devices.containsKey(device.getSerialNumber())) {
                devices.put(device.getSerialNumber(), device);
            }
        }
    }

    void updateDevice(Object scanDataObject) {
        addNewDevice(scanDataObject);
    }

    synchronized CorentiumHomeDevice getDevice(String serialNumber) {
        return devices.get(serialNumber);
    }

    synchronized ArrayList<String> getSerialNumbers() {
        return new ArrayList<>(devices.keySet());
    }
}
