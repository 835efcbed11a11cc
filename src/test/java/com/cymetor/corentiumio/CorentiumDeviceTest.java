/*
 * Drives the older device object through its exchanges and checks what comes out. Each test writes
 * frames into its characteristics and calls its receive handlers, then checks the callbacks it
 * makes and the commands it writes back. A test starts a request, feeds replies in order, and then
 * reads either the recorded callback list or the last value written to the control characteristic.
 * The setup wires the device to a Robolectric GATT connection and a recording callback. The last
 * test instead connects a home device built from a scan result and delivers replies through the
 * GATT callback.
 */
package com.cymetor.corentiumio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.util.ReflectionHelpers;

/** The older device layer's exchanges: indications and notifications in, commands and callbacks out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CorentiumDeviceTest {

    /**
     * Tests compare this list as a whole, so any callback they do not expect makes them fail.
     */
    private final List<String> calls = new ArrayList<>();
    private CorentiumDevice device;

    private static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) out[i] = (byte) values[i];
        return out;
    }

    /** A proxy of a callback interface that notes each call as its name and its arguments other than devices. */
    private <T> T recorder(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            StringBuilder call = new StringBuilder(method.getName());
            // Device arguments are left out so that entries compare as plain strings, such as
            // "didCountRecordsForDataSet 1 48".
            if (args != null) for (Object arg : args) if (!(arg instanceof CorentiumDevice)) call.append(' ').append(arg);
            calls.add(call.toString());
            return null;
        }));
    }

    private static BluetoothGattCharacteristic characteristic() {
        return new BluetoothGattCharacteristic(UUID.randomUUID(), BluetoothGattCharacteristic.PROPERTY_WRITE, 0);
    }

    @Before
    public void setUp() {
        device = new CorentiumDevice();
        // Both characteristics are plain writable ones. The tests set their values directly and
        // then call the handlers.
        device.ASRACPChar = characteristic();
        device.ASRChar = characteristic();
        device.man = new CorentiumDeviceManager();
        // Robolectric's adapter supplies a GATT object for a fixed address, so the manager holds a
        // connection object.
        device.man.mBtGatt = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")
                .connectGatt(RuntimeEnvironment.getApplication(), false, new BluetoothGattCallback() {});
        device.setDeviceCallBack(recorder(CorentiumDevice.CorentiumDeviceCallBack.class));
    }

    private void indicate(int... values) {
        // The handler takes no argument, so the frame reaches it through the characteristic's
        // value, which must be set first.
        device.ASRACPChar.setValue(bytes(values));
        device.indicationReceivedFromASRACP();
    }

    private void notifyAsr(int... values) {
        device.ASRChar.setValue(bytes(values));
        device.notificationReceivedFromASR();
    }

    @Test
    public void recordsCountedBeforeTheDataSetsAreStoredAndReported() {
        device.countRecordsForDataSet((byte) 1);
        indicate(0x04, 0, 0x30, 0, 0, 1, 0x30, 0, 6, 2); // data set 1 of 2 holds 48 records
        assertEquals(List.of("didCountRecordsForDataSet 1 48"), calls);
        // The count bytes 0x30 0x00 read as 48, and the length is stored under the requested set
        // index 1.
        assertEquals(Integer.valueOf(48), device.getDataSetLengthArray().get(1));
    }

    @Test
    public void firmwareOfFewerThan100PacketsGoesOnPacketByPacket() {
        CorentiumDeviceDataTypes.CorentiumFirmwareDataset firmware = new CorentiumDeviceDataTypes.CorentiumFirmwareDataset(
                new ArrayList<>(List.of(bytes(1, 2), bytes(3, 4))), 2, 0);
        // Two packets are given, so acknowledging packet 0 reports 1 of 2, which is 50 percent.
        // The write that follows carries the second packet.
        device.startFirmwareUpdate(firmware);
        // the start acknowledged; the first packet is sent on a timer
        device.state = CorentiumDeviceDefines.corentiumDeviceState.firmwareUpdateOngoing;
        // Setting the state by hand and calling the send directly takes the place of the timer, so
        // the test need not wait.
        device.sendNextFirmwarePacket();
        indicate(0xF8, 0); // packet 0 acknowledged
        assertEquals(List.of("firmwareProgressUpdate 50"), calls);
        assertArrayEquals(CorentiumDeviceUtility.buildASRACPCommandFormatV(3, bytes(3, 4)), device.ASRACPChar.getValue());
    }

    @Test
    public void newMeasurementStartsOnceTheNineMetaDataPartsAreWritten() {
        device.setupNewMeasurement(new CorentiumDeviceDataTypes.CorentiumDataSetMetaData(), 0, 0, false, true, false);
        // Parts 0 through 8 are acknowledged, nine in all, and none of these acknowledgements adds
        // a callback. Once the ninth is acknowledged, the value written is the start command.
        for (int part = 0; part <= 8; part++) indicate(0xF8, 0); // each part acknowledged
        assertArrayEquals(CorentiumDeviceUtility.buildASRACPCommandVendorDelayDurationDelay(
                CorentiumDeviceUtility.calculateDelay(0), CorentiumDeviceUtility.calculateDuration(0), (byte) 3),
                device.ASRACPChar.getValue());
        indicate(0xF8, 0); // the start command acknowledged
        // Only the acknowledgement of the start command produces a callback, which is why the list
        // holds a single entry.
        assertEquals(List.of("didStartNewMeasurementOnDevice"), calls);
    }

    @Test
    public void metaDataReadTwiceHoldsTheBytesOfOneRead() {
        // The data sets are counted first. The last byte of the reply, 1, gives one set, which the
        // metadata reads for set 0 then fill.
        device.countNumberOfDataSetsFromDevice();
        indicate(0x04, 0, 0, 0, 0, 0, 0, 0, 6, 1); // one data set
        for (int read = 0; read < 2; read++) {
            device.retrieveMetaDataForDataSet((byte) 0);
            notifyAsr(0x00, 0x2D, 0, 0, 'a', 'b');
            // Each indication with opcode 0x01 marks a part read for sensor 13, the same sensor as
            // the low nibble of the 0x2D notifications.
            indicate(0x01, 0, 1, 0, 13, 0); // first part read
            notifyAsr(0x00, 0x2D, 0, 0, 'c');
            indicate(0x01, 0, 1, 0, 13, 0); // last part read
        }
        // The second read replaces the first instead of adding to it, so set 0 holds 'a', 'b', 'c'
        // only once.
        assertEquals(List.of((byte) 'a', (byte) 'b', (byte) 'c'), device.getMetaDataArray().get(0));
    }

    @Test
    public void aLaterLatestRecordsReadAsksForTheNewestOfTheRecordsStoredByThen() {
        BluetoothDevice bt = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:66");
        ScanRecord record = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
                ReflectionHelpers.ClassParameter.from(byte[].class, bytes(9, 0xFF, 0x34, 0x03, 1, 2, 3, 4, 0, 0)));
        CorentiumHomeDevice home = new CorentiumHomeDevice(new ScanResult(bt, record, -50, 0),
                recorder(CorentiumDeviceObserver.class), RuntimeEnvironment.getApplication());
        home.charASRACP = characteristic();
        home.connect();
        // Robolectric keeps the GATT object that connect() made. Its callback is pulled out so
        // that replies can be delivered as characteristic changes.
        BluetoothGatt gatt = shadowOf(bt).getBluetoothGatts().get(0);
        BluetoothGattCallback gattCallback = ((ShadowBluetoothGatt) Shadow.extract(gatt)).getGattCallback();

        // The first request for the newest 10 records is answered by a count of 50 stored records.
        home.retrieveLatestRecords(10);
        home.charASRACP.setValue(bytes(0x04, 0, 50, 0, 0, 0, 50, 0, 6, 1)); // 50 records stored
        gattCallback.onCharacteristicChanged(gatt, home.charASRACP);
        // The four sensors report completion in this order, which finishes the first read before
        // the second request.
        for (int sensor : new int[]{0, 3, 4, 1}) { // each sensor's records read
            home.charASRACP.setValue(bytes(0x01, 0, 10, 0, sensor, 0));
            gattCallback.onCharacteristicChanged(gatt, home.charASRACP);
        }
        home.retrieveLatestRecords(10);
        home.charASRACP.setValue(bytes(0x04, 0, 80, 0, 0, 0, 80, 0, 6, 1)); // 80 records stored by now
        gattCallback.onCharacteristicChanged(gatt, home.charASRACP);
        // the newest 10 records asked for: 70 to 79
        assertArrayEquals(bytes(70, 0, 79, 0), Arrays.copyOfRange(home.charASRACP.getValue(), 5, 9));
    }
}
