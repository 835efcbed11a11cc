package com.cymetor.cymetor.format;

import com.cymetor.corentiumio.CorentiumDeviceDataTypes.CorentiumDeviceScanData;

/**
 * Turns the raw two-byte history records of an instrument into the units that a Sample carries.
 * Temperature and humidity records are hundredths, decoded as corentiumio decodes data-set records.
 * The combined ALS record holds the z vector in its high nibble and the hand-wave count in the next
 * nibble, over the light level in the low byte: the layout that deviceio's DeviceDataTypes reads
 * from the current-value bytes.
 */
public class BleToCloudFormat {

    public float rawTempToCloudFormat(Integer raw) {
        return CorentiumDeviceScanData.getTemperatureFromDataSetData(raw);
    }

    public float rawHumidityToCloudFormat(Integer raw) {
        return CorentiumDeviceScanData.getHumidityFromDataSetData(raw);
    }

    public float rawALSToALSOnly(Integer raw) {
        return raw & 0xFF;
    }

    public float rawALSToZVector(Integer raw) {
        return (raw >> 12) & 0xF;
    }

    public float rawALSToWaves(Integer raw) {
        return (raw >> 8) & 0xF;
    }
}
