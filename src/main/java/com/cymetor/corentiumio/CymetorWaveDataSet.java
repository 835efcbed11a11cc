package com.cymetor.corentiumio;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * Gathers the ASR notifications of one read-out into per-sensor packets, keyed by record sequence
 * number, and decodes a sensor's packets into numbered two-byte records when it is finished.
 * Sensor indices: 0 radon (1-day average), 1 ALS, orientation and waves, 3 temperature, 4 humidity.
 */
class CymetorWaveDataSet {

    final int numberOfRecords;
    Date recordingStartDate;

    TreeMap<Integer, Integer> rawRadonRecords = new TreeMap<>();
    TreeMap<Integer, Integer> rawALSRecords = new TreeMap<>();
    TreeMap<Integer, Integer> rawTemperatureRecords = new TreeMap<>();
    TreeMap<Integer, Integer> rawHumidityRecords = new TreeMap<>();

    private final TreeMap<Integer, byte[]> radonPackets = new TreeMap<>();
    private final TreeMap<Integer, byte[]> alsPackets = new TreeMap<>();
    private final TreeMap<Integer, byte[]> temperaturePackets = new TreeMap<>();
    private final TreeMap<Integer, byte[]> humidityPackets = new TreeMap<>();

    CymetorWaveDataSet(int numberOfRecords) {
        this.numberOfRecords = numberOfRecords;
    }

    void appendAsrNotification(CorentiumDeviceDataTypes.CorentiumASRNotification notification) {
        if ((notification.flags & 0x01) == 0x01) {
            GregorianCalendar utc = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
            utc.clear();
            utc.set(notification.year, notification.month - 1, notification.day,
                    notification.hour, notification.minute, notification.seconds);
            recordingStartDate = utc.getTime();
        }
        TreeMap<Integer, byte[]> packets = packetsOf(notification.sensorIndex);
        if (packets != null && notification.sensorSamples != null) {
            packets.put(notification.recordSequenceNumber, notification.sensorSamples);
        }
    }

    void finishReadingForSensor(int sensorIndex) {
        TreeMap<Integer, byte[]> packets = packetsOf(sensorIndex);
        if (packets == null) {
            return;
        }
        TreeMap<Integer, Integer> records = new TreeMap<>();
        for (Map.Entry<Integer, byte[]> packet : packets.entrySet()) {
            int record = packet.getKey();
            byte[] bytes = packet.getValue();
            for (int i = 0; i + 1 < bytes.length; i += 2) {
                records.put(record++, CorentiumDeviceDefines.BUILD_UINT16(bytes[i + 1], bytes[i]));
            }
        }
        switch (sensorIndex) {
            case 0: rawRadonRecords = records; break;
            case 1: rawALSRecords = records; break;
            case 3: rawTemperatureRecords = records; break;
            case 4: rawHumidityRecords = records; break;
        }
    }

    void clear() {
        radonPackets.clear();
        alsPackets.clear();
        temperaturePackets.clear();
        humidityPackets.clear();
        rawRadonRecords = new TreeMap<>();
        rawALSRecords = new TreeMap<>();
        rawTemperatureRecords = new TreeMap<>();
        rawHumidityRecords = new TreeMap<>();
    }

    private TreeMap<Integer, byte[]> packetsOf(int sensorIndex) {
        switch (sensorIndex) {
            case 0: return radonPackets;
            case 1: return alsPackets;
            case 3: return temperaturePackets;
            case 4: return humidityPackets;
            default: return null;
        }
    }
}
