package com.cymetor.cymetor.format;

/**
 * Turns the raw two-byte history records of an instrument into the units that a Sample carries.
 * Temperature and humidity come in hundredths. The combined ALS record holds the z vector in its
 * high nibble and the hand-wave count in the next nibble, over the light level in the low byte:
 * the same layout that deviceio's DeviceDataTypes reads from the current-value bytes.
 */
public class BleToCloudFormat {

    public float rawTempToCloudFormat(Integer raw) {
        return raw / 100.0f;
    }

    public float rawHumidityToCloudFormat(Integer raw) {
        return raw / 100.0f;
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
