/*
 * Feeds hand-built byte frames to the older device layer's decoders and builders, then checks the
 * values they produce. Header fields, record-count replies, name-and-version read-back, command
 * frames, time codes and user metadata parts are each tested on their own. The first test drives
 * one data set through several notifications in order, because each frame's sequence number and
 * sensor index decide where its samples land. All tests run under Robolectric.
 */
package com.cymetor.corentiumio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Date;
import java.util.TreeMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Frame and value decoding of the older device layer, which the older screens' history rests on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CorentiumDecodingTest {

    /**
     * Each int is cut to its low eight bits, so values above 127 such as 0xE3 can be written
     * unsigned and still give the same byte.
     */
    private static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) out[i] = (byte) values[i];
        return out;
    }

    private static CorentiumDeviceDataTypes.CorentiumASRNotification asr(int... values) {
        return new CorentiumDeviceDataTypes.CorentiumASRNotification(bytes(values));
    }

    @Test
    public void historyReadOutTurnsNotificationsIntoNumberedRecords() {
        CymetorWaveDataSet dataSet = new CymetorWaveDataSet(4);
        // base time 2019-03-05 10:20:30 GMT, radon records 0-1 then 2-3, a humidity packet
        dataSet.appendAsrNotification(asr(0x01, 0x20, 0, 0, 0xE3, 0x07, 3, 5, 10, 20, 30, 0x2C, 0x01, 0x10, 0x00));
        // The low nibble of the second byte is the sensor, as 0xF3 gives sensor 3 in the next
        // test, so 0x20 feeds sensor 0 and 0x24 sensor 4. Samples are little-endian 16-bit values:
        // 0x2C 0x01 gives 300 and 0x10 0x00 gives 16 for records 0 and 1. This frame's sequence
        // number 2 puts 0xFFFF and 5 at records 2 and 3.
        dataSet.appendAsrNotification(asr(0x00, 0x20, 2, 0, 0xFF, 0xFF, 0x05, 0x00));
        dataSet.appendAsrNotification(asr(0x00, 0x24, 0, 0, 0x88, 0x13));
        // Both sensors that received samples, 0 and 4, are finished before the record maps are
        // checked.
        dataSet.finishReadingForSensor(0);
        dataSet.finishReadingForSensor(4);

        TreeMap<Integer, Integer> radon = new TreeMap<>();
        radon.put(0, 300); radon.put(1, 16); radon.put(2, 65535); radon.put(3, 5);
        assertEquals(radon, dataSet.rawRadonRecords);
        assertEquals(Integer.valueOf(5000), dataSet.rawHumidityRecords.get(0));
        assertEquals(1551781230000L, dataSet.recordingStartDate.getTime());
    }

    @Test
    public void notificationHeaderFieldsFollowTheFlags() {
        // all optional fields: base time, data set 7, time offset 0x01020304, status 0x0A0B
        CorentiumDeviceDataTypes.CorentiumASRNotification full = asr(0x0F, 0xF3, 0x34, 0x12,
                0xE3, 0x07, 1, 2, 3, 4, 5, 7, 0x04, 0x03, 0x02, 0x01, 0x0B, 0x0A, 0x99);
        // With flags 0x0F every optional field is present. After the sequence bytes 0x34 0x12,
        // read little-endian as 0x1234, come seven base-time bytes, the data set byte, four offset
        // bytes, two status bytes, and the rest as samples. The byte 0xF3 splits into 15 sensor
        // bytes and sensor 3.
        assertEquals(3, full.sensorIndex);
        assertEquals(15, full.numSensorBytes);
        assertEquals(0x1234, full.recordSequenceNumber);
        assertEquals(7, full.dataSetIndex);
        assertEquals(0x01020304L, full.timeOffset);
        assertEquals(0x0A0B, full.sensorStatus);
        assertArrayEquals(bytes(0x99), full.sensorSamples);

        // A flag of 0x10 sets none of the 0x0F field bits, yet with two trailing bytes the samples
        // still come back null.
        assertNull(asr(0x10, 0x20, 0, 0, 1, 2).sensorSamples);
        // flag 0x01 announces 7 more bytes than are there
        assertNull(asr(0x01, 0x20, 0, 0, 1, 2).sensorSamples);
    }

    @Test
    public void indicationsFillOnlyTheFieldsTheirFormatCarries() {
        CorentiumDeviceDataTypes.CorentiumASRACPIndication count = new CorentiumDeviceDataTypes.CorentiumASRACPIndication(
                bytes(0x04, 0, 0x10, 0x02, 3, 1, 0x20, 0x03, 6, 2));
        // Two-byte counts are little-endian: 0x10 0x02 gives 0x0210 and 0x20 0x03 gives 0x0320.
        // The sensor is the fifth byte and the set count is the last byte.
        assertEquals(0x0210, count.numRecords);
        assertEquals(3, count.sensorIndex);
        assertEquals(0x0320, count.totalNumRec);
        assertEquals(2, count.totalNumSets);

        CorentiumDeviceDataTypes.CorentiumASRACPIndication failed = new CorentiumDeviceDataTypes.CorentiumASRACPIndication(
                bytes(0x01, 5, 0x10, 0x02, 3, 1));
        // With opcode 0x01 the second byte is read as the response code. The record count stays at
        // 0 even though the same bytes follow as in a count reply.
        assertEquals(5, failed.responseCode);
        assertEquals(0, failed.numRecords);
    }

    @Test
    public void nameAndVersionReadBackIsDecoded() {
        final Object[] got = new Object[4];
        GattClientCB cb = (GattClientCB) Proxy.newProxyInstance(GattClientCB.class.getClassLoader(),
                new Class<?>[]{GattClientCB.class}, (proxy, method, args) -> {
                    // Only the name-and-version callback is captured, with its four arguments
                    // copied in order. Every other call is ignored and returns null.
                    if (method.getName().equals("didReadNameAndVersion")) System.arraycopy(args, 0, got, 0, 4);
                    return null;
                });
        // serial 2930001234, calibration 0x00010203, date code "1A3C" (26 March 2022), 258 start-ups
        new FormatIW(cb).process(new CorentiumDeviceDataTypes.CorentiumASRACPIndication(bytes(0xF9, 0, 5, 0,
                0x52, 0x45, 0xA4, 0xAE, 0x03, 0x02, 0x01, 0x00, 0x3C, 0x1A, 0x02, 0x01, 0, 0, 0, 0)));
        // The serial is the bytes 0x52 0x45 0xA4 0xAE read as an unsigned little-endian 32-bit
        // value, 0xAEA44552, written in decimal, which is beyond the signed int range. Calibration
        // 0x03 0x02 0x01 0x00 reads as 0x00010203. The start-up count 0x02 0x01 reads as 0x0102,
        // which is 258.
        assertEquals("2930001234", got[0]);
        assertEquals(0x00010203L, got[1]);
        assertEquals(1648252800000L, ((Date) got[2]).getTime());
        assertEquals(258L, got[3]);
    }

    @Test
    public void commandFramesAndTimeCodes() {
        // The two 16-bit arguments are written little-endian after the five single-byte fields:
        // 0x180 becomes 0x80 0x01 and 0xFFFF becomes 0xFF 0xFF.
        assertArrayEquals(bytes(1, 4, 15, 0x0D, 0, 0x80, 0x01, 0xFF, 0xFF),
                CorentiumDeviceUtility.buildASRACPCommandFormatA((byte) 1, (byte) 4, (byte) 15, (byte) 0x0D, (byte) 0, 0x180, 0xFFFF));
        assertEquals(8, CorentiumDeviceUtility.calculateDelay(7200));
        assertEquals(68, CorentiumDeviceUtility.calculateDelay(72000));
        assertEquals(127, CorentiumDeviceUtility.calculateDelay(80 * 3600));
        // Masking with 0xFF reads the code as 0 to 255, so a code above 127 such as 227 still
        // compares equal if it is held in a signed type.
        assertEquals(167, CorentiumDeviceUtility.calculateDuration(167 * 3600) & 0xFF);
        assertEquals(171, CorentiumDeviceUtility.calculateDuration(10 * 24 * 3600) & 0xFF);
        assertEquals(227, CorentiumDeviceUtility.calculateDuration(100 * 24 * 3600) & 0xFF);
    }

    @Test
    public void userMetaDataOfMoreThan128BytesIsSentInNinePartsEndingWithBytes120To127() {
        MeasurementMetaData metaData = new MeasurementMetaData().new Builder()
                .name("a".repeat(60)).address("b".repeat(64)).email("c").build();
        byte[] part = null;
        // Each call returns the next part and moves on, so the ninth call, part index 8, is the
        // one kept. The last part carries eight data bytes followed by zero padding.
        for (int i = 0; i <= 8; i++) part = metaData.getPacketForInstrumentWrite();
        assertArrayEquals(bytes(0xF8, 4, 0, 0x80, 'b', 'b', 'b', 'b', 'b', 'b', 'b', 'b', 0, 0, 0, 0, 0, 0, 0), part);
    }

    @Test
    public void userMetaDataWithAnEmptyTagIsReadWholeAndItsLastBytesAreWritten() {
        ArrayList<Byte> stored = new ArrayList<>();
        // Each entry is a length byte, a tag byte, then content, and the length counts the tag.
        // Length 1 leaves tag 5 empty, and length 125 gives tag 7 its 124 bytes, for 128 stored
        // bytes in all.
        stored.add((byte) 1); stored.add((byte) 5); // tag 5, empty
        stored.add((byte) 125); stored.add((byte) 7); // tag 7, 124 bytes
        for (int i = 0; i < 124; i++) stored.add((byte) 'c');
        CorentiumDeviceDataTypes.CorentiumDataSetMetaData metaData = new CorentiumDeviceDataTypes.CorentiumDataSetMetaData(stored);
        assertEquals("", metaData.getMetaData().get(5));
        assertEquals("c".repeat(124), metaData.getMetaData().get(7));
        // Here part 8 is asked for directly. It carries the last eight stored bytes, all 'c',
        // after the same four leading bytes as in the previous test.
        assertArrayEquals(bytes(0xF8, 4, 0, 0x80, 'c', 'c', 'c', 'c', 'c', 'c', 'c', 'c', 0, 0, 0, 0, 0, 0, 0),
                metaData.getPacketForInstrumentWrite(8));
    }
}
