/*
 * Drives one Bluetooth LE GATT connection to an instrument reached through a CorentiumHomeDevice.
 * It connects, discovers services, enables ASRACP indications and ASR notifications, and checks
 * the instrument clock, then runs command sequences over the ASRACP characteristic. Replies arrive
 * as ASRACP indications and ASR data notifications, and the field state records which sequence is
 * running so each packet is routed to the right step; most sequences return state to idle and
 * report through GattClientCB when their last reply arrives. The setup steps after service
 * discovery run on a worker thread and are serialized by a one-permit semaphore: each step takes
 * the permit, starts a GATT request and blocks until a callback releases it or 20 seconds pass.
 * retrieveAllRecords, retrieveMetaData, startNewMeasurement, setUISettings and setLedRingColor
 * call asracpCommands without creating it, so they depend on a completed clock check or an earlier
 * retrieveLatestRecords.
 */
package com.cymetor.corentiumio;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Connects to a bluetooth LE device and talks to it through a CorentiumHomeDevice.
 * If the device does not have the necessary characteristics the connection is aborted
 * in prepareForCommunication.
 */

class GattClient
{
    /**
     * Status value checked in onConnectionStateChange to trigger a single close-and-reconnect
     * retry.
     */
    public static final int GATT_ERROR = 133;
    /**
     * Marks that no sensor is current; setNextSensorIndex starts from it and returns to it after
     * the last sensor.
     */
    private static final int VOID_SENSOR_INDEX = -1;
    private static final String TAG = GattClient.class.getSimpleName();
    /**
     * Built with the live BluetoothGatt, either when the clock check passes or on demand in
     * retrieveLatestRecords.
     */
    ASRACPCommands asracpCommands;
    /**
     * Receives raw sample bytes from ASR notifications while state is readFirmwareDateCode.
     */
    ArrayList<Byte> firmwareData;
    private GattClientCB gattClientCB;
    private Context context;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothDevice device;
    private BluetoothGatt bluetoothGatt;
    private CorentiumHomeDevice homeDevice;
    /**
     * Metadata being written, kept so later ASRACP replies can send its next package.
     */
    private MeasurementMetaData metaDataOut;
    /**
     * 128-byte buffer allocated by retrieveMetaData, matching the 112-byte and 16-byte readout
     * phases.
     */
    private byte[] rawMetaDataIn;
    /**
     * Sensor whose records are being retrieved; it is back at VOID_SENSOR_INDEX once every sensor
     * is done, so the next retrieval starts again from sensor 0.
     */
    private int currentSensorIndex = VOID_SENSOR_INDEX;
    private CorentiumDeviceDataTypes.CorentiumFirmwareDataset firmWareDataSet;
    /**
     * Single permit that serializes blocking GATT steps. A step takes it with tryAcquire, issues
     * the request, then waits to take it again; a GATT callback gives it back through
     * gattSemaphoreReleaseToOnePermit, which never lets the count exceed one.
     */
    private Semaphore gattSemaphore = new Semaphore(1);
    /**
     * Holds records for the current retrieval; recreated only when a count reply reports a
     * different number of records.
     */
    private CymetorWaveDataSet waveDataSet;
    /**
     * Current command sequence; decides how indications and notifications are interpreted.
     */
    private CorentiumDeviceDefines.corentiumDeviceState state;
    /**
     * Each completion callback releases the permit, so a worker thread waiting in
     * finishGattOperationWithResult can continue.
     */
    private BluetoothGattCallback bluetoothGattCallback = new BluetoothGattCallback()
    {
        // Counts consecutive GATT_ERROR statuses so only the first one triggers a reconnect.
        int errorCount = 0;

        // On a first GATT_ERROR, closes both the stored and the passed BluetoothGatt and opens a
        // new connection with the same callback. A second consecutive error, or any other status,
        // resets the count and passes newState to setNewState even when the status is not success.
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState)
        {
            super.onConnectionStateChange(gatt, status, newState);
            Log.d(TAG, "onConnectionStateChange");
            if (status == GATT_ERROR && errorCount == 0)
            {
                errorCount++; // to avoid looping
                bluetoothGatt.close();
                gatt.close();
                // The new client replaces the field so later calls use the retried connection.
                bluetoothGatt = device.connectGatt(context, false, bluetoothGattCallback);
            }
            else
            {
                errorCount = 0;
                setNewState(newState);
            }
        }

        // Only a successful discovery starts the setup sequence; any other status is logged and
        // the connection stays up without setup.
        @Override
        public void onServicesDiscovered(BluetoothGatt bluetoothGatt, int status)
        {
            super.onServicesDiscovered(bluetoothGatt, status);
            String serviceStateString = serviceStateStringFromStatus(status);

            Log.d(TAG, "onServicesDiscovered : " + serviceStateString);

            if (status == BluetoothGatt.GATT_SUCCESS)
            {
                // Setup blocks while waiting for later GATT callbacks, so it is moved out of this
                // callback onto a new thread.
                startCommPreparationSequenceThread(bluetoothGatt);
            }
        }

        // An IllegalStateException from handling the read value drops the connection instead of
        // leaving the callback.
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
        {
            super.onCharacteristicRead(gatt, characteristic, status);

            try
            {
                handleOnCharacteristicRead(characteristic);
            }
            catch (IllegalStateException e)
            {
                bluetoothGatt.disconnect();
            }
        }

        // Releases the permit for a waiting step; a write to the sensor time characteristic is
        // followed by a read-back so the clock is checked again.
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
        {
            super.onCharacteristicWrite(gatt, characteristic, status);
            gattSemaphoreReleaseToOnePermit();
            Log.d(TAG, "onCharacteristicWrite");

            if(characteristic.equals(homeDevice.sensorTimeChar))
            {
                checkThatSensorTimeWasSet();
            }
        }

        // Reads on a new thread because readValueOfCharacteristic blocks until
        // onCharacteristicRead releases the permit. The read result goes through
        // currentClockGotUpdated again, which writes once more if the clock is still off by more
        // than two minutes, or otherwise creates asracpCommands.
        private void checkThatSensorTimeWasSet()
        {
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    if (!readValueOfCharacteristic(homeDevice.sensorTimeChar))
                    {
                        disconnectWithError("Failed read sensor time.");
                    }
                }
            }).start();
        }

        // Releases the permit before routing, so a step waiting on this change can go on; an
        // IllegalStateException during routing ends the connection.
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic)
        {
            super.onCharacteristicChanged(gatt, characteristic);
            gattSemaphoreReleaseToOnePermit();
            Log.d(TAG, "onCharacteristicChanged : " + characteristic.getUuid().toString());
            Log.d(TAG, "compare to: " + homeDevice.charASRACP.getUuid().toString());

            try
            {
                handleOnCharacteristicChanged(characteristic);
            }
            catch (IllegalStateException e)
            {
                bluetoothGatt.disconnect();
            }
        }

        // Only logs and releases the permit.
        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status)
        {
            super.onDescriptorRead(gatt, descriptor, status);
            gattSemaphoreReleaseToOnePermit();
            Log.d(TAG, "onDescriptorRead : " + descriptor.getUuid().toString() + " (" + descriptor.getCharacteristic().getUuid() +
                    ")");
        }

        // Completes the wait in writeWithToCharacteristicWithDescriptor when indications or
        // notifications are being enabled.
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status)
        {
            super.onDescriptorWrite(gatt, descriptor, status);
            gattSemaphoreReleaseToOnePermit();
            Log.d(TAG, "onDescriptorWrite : " + descriptor.getUuid().toString() + " (" + descriptor.getCharacteristic().getUuid() +
                    ")");

        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status)
        {
            super.onReliableWriteCompleted(gatt, status);
            gattSemaphoreReleaseToOnePermit();
        }
    };

    /**
     * Starts idle with no connection; connect must run before any method that uses bluetoothGatt.
     */
    GattClient(final Context context, GattClientCB gattClientCB, CorentiumHomeDevice homeDevice, BluetoothDevice device)
    {
        this.context = context;
        this.gattClientCB = gattClientCB;

        this.device = device;
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        state = CorentiumDeviceDefines.corentiumDeviceState.idle;

        this.homeDevice = homeDevice;
    }

    /**
     * Closes any previous client before opening a new one, so only one BluetoothGatt is held;
     * autoConnect false asks for a direct connection attempt now.
     */
    void connect()
    {
        if (bluetoothGatt != null)
        {
            bluetoothGatt.close();
        }

        bluetoothGatt = device.connectGatt(context, false, bluetoothGattCallback);
    }

    /**
     * Requests disconnection; the resulting STATE_DISCONNECTED callback reports to gattClientCB
     * and closes the client.
     */
    void disconnect()
    {
        bluetoothGatt.disconnect();
    }

    /**
     * Compares against each known characteristic in turn. The release at the end does nothing if
     * the permit is already free, because gattSemaphoreReleaseToOnePermit only releases from zero.
     */
    private void handleOnCharacteristicChanged(BluetoothGattCharacteristic characteristic)
    {
        if (homeDevice.charASRACP != null)
        {
            if (characteristic.equals(homeDevice.charASRACP))
            {
                indicationReceivedFromASRACP();
            }
        }

        if (homeDevice.charASR != null)
        {
            if (characteristic.equals(homeDevice.charASR))
            {
                notificationReceivedFromASR();
            }
        }

        // Sensor time notifications go through the same clock check as a read.
        if (homeDevice.sensorTimeChar != null)
        {
            if (characteristic.equals(homeDevice.sensorTimeChar))
            {
                currentClockGotUpdated(homeDevice.sensorTimeChar);
            }
        }

        gattSemaphoreReleaseToOnePermit();
    }

    /**
     * Stores or forwards the value of whichever characteristic was read, then releases the permit
     * so readValueOfCharacteristic can return true.
     */
    private void handleOnCharacteristicRead(BluetoothGattCharacteristic characteristic)
    {
        Log.d(TAG, "onCharacteristicRead : " + characteristic.getUuid().toString() + " (" +
                CorentiumDeviceUtility.getStringFromByteVector(characteristic.getValue()) + ")");

        if (homeDevice.sensorTimeChar != null)
        {
            if (characteristic.equals(homeDevice.sensorTimeChar))
            {
                // The clock check runs before the release at the end, so the sensor time read in
                // prepareForCommunication returns only after the clock write or the RTC base time
                // command has been issued.
                currentClockGotUpdated(homeDevice.sensorTimeChar);
            }
        }

        if (homeDevice.bleFWVersion != null)
        {
            if (characteristic.equals(homeDevice.bleFWVersion))
            {
                // Decodes the bytes with the platform default charset.
                homeDevice.bleFWDate = new String(characteristic.getValue());
                Log.d(TAG, "Got BLE Firmware version : " + homeDevice.bleFWDate);
            }
        }

        // Humidity and temperature values are passed on undecoded.
        if (characteristic.equals(homeDevice.curHumidity))
        {
            gattClientCB.didReadCurrentHumidityValue(characteristic.getValue());
        }

        if (characteristic.equals(homeDevice.curTemperature))
        {
            gattClientCB.didReadCurrentTemperatureValue(characteristic.getValue());
        }
                
        gattSemaphoreReleaseToOnePermit();
    }

    private void startCommPreparationSequenceThread(final BluetoothGatt bluetoothGatt)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                prepareForCommunication(bluetoothGatt.getServices());
            }
        }).start();
    }

    /**
     * Only connected and disconnected are handled; other connection states are ignored.
     */
    private void setNewState(int newState)
    {
        switch (newState)
        {
            case BluetoothProfile.STATE_CONNECTED:
                Log.d(TAG, "STATE_CONNECTED.");
                // The discovery result arrives in onServicesDiscovered, which starts the setup
                // thread.
                bluetoothGatt.discoverServices();
                gattClientCB.gotConnected();
                // Makes the permit free at the start of a connection, so the first setup step can
                // take it.
                gattSemaphoreReleaseToOnePermit();
                break;
            case BluetoothProfile.STATE_DISCONNECTED:
                Log.d(TAG, "STATE_DISCONNECTED.");
                gattClientCB.gotDisconnected();
                // After closing, a new connect call is needed to talk to the device again.
                bluetoothGatt.close();
                break;
        }
    }

    /**
     * Builds a log label such as "GATT_SUCCESS (0)"; statuses other than success and failure
     * become "UNKNOWN (n)".
     */
    private String serviceStateStringFromStatus(int status)
    {
        String serviceStateString = "";

        switch (status)
        {
            case BluetoothGatt.GATT_SUCCESS:
                serviceStateString = "GATT_SUCCESS (" + status + ")";
                break;
            case BluetoothGatt.GATT_FAILURE:
                serviceStateString = "GATT_FAILURE (" + status + ")";
                break;
            default:
                serviceStateString = "UNKNOWN (" + status + ")";
                break;
        }
        return serviceStateString;
    }

    /**
     * Runs each setup step in order and stops at the first failure, reporting it and
     * disconnecting. Each step waits for its GATT callback before the next starts, so requests
     * never overlap.
     */
    private void prepareForCommunication(final List<BluetoothGattService> services)
    {
        // Lets homeDevice pick its services and characteristics out of the discovered list before
        // they are checked.
        homeDevice.registerServices(services);

        if (!homeDevice.servicesAndCharacteristicsAreValid())
        {
            disconnectWithError("Missing characteristics on device, cannot continue !");
            return;
        }

        // Because of the short-circuit, a failed indication setup on ASRACP skips the ASR
        // notification step.
        if (!setIndicationForCharacteristic(homeDevice.charASRACP) || !setNotificationForCharacteristic(homeDevice.charASR))
        {
            disconnectWithError("Failed to set indications and notifications.");
            return;
        }

        if (!readValueOfCharacteristic(homeDevice.bleFWVersion))
        {
            disconnectWithError("Failed to read BLE FW version !");
            return;
        }

        // Reading the sensor time triggers the clock check in onCharacteristicRead, which is where
        // asracpCommands gets created when the clock is close enough.
        if (!readValueOfCharacteristic(homeDevice.sensorTimeChar))
        {
            disconnectWithError("Failed read sensor time.");
        }
    }

    /**
     * The error is reported before the disconnect call, so gattClientCB sees the cause before
     * gotDisconnected.
     */
    private void disconnectWithError(String errorMessage)
    {
        gattClientCB.error(new Exception(errorMessage));
        disconnect();
    }

    private boolean setNotificationForCharacteristic(BluetoothGattCharacteristic characteristic)
    {
        return writeWithToCharacteristicWithDescriptor(characteristic, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
    }

    private boolean setIndicationForCharacteristic(BluetoothGattCharacteristic characteristic)
    {
        return writeWithToCharacteristicWithDescriptor(characteristic, BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
    }

    /**
     * Enables local delivery with setCharacteristicNotification, then writes the value into the
     * client characteristic configuration descriptor so the device starts sending. Returns false
     * at once if another step holds the permit, and false after 20 seconds if no callback releases
     * it.
     */
    private boolean writeWithToCharacteristicWithDescriptor(BluetoothGattCharacteristic characteristic, byte[] descriptorValue)
    {
        boolean succeeded = false;

        if (gattSemaphore.tryAcquire())
        {
            if (bluetoothGatt.setCharacteristicNotification(characteristic, true))
            {
                BluetoothGattDescriptor desc =
                        characteristic.getDescriptor(CorentiumDeviceDefines.CLIENT_CHARACTERISTIC_CONFIG);
                desc.setValue(descriptorValue);
                bluetoothGatt.writeDescriptor(desc);
                succeeded = finishGattOperationWithResult();
            }
        }

        return succeeded;
    }

    /**
     * Returns false without waiting if the permit is taken or the read could not be started,
     * giving the permit back in the latter case; otherwise waits for onCharacteristicRead.
     */
    private boolean readValueOfCharacteristic(BluetoothGattCharacteristic characteristic)
    {
        boolean succeeded = false;

        if (gattSemaphore.tryAcquire())
        {
            if (!bluetoothGatt.readCharacteristic(characteristic))
            {
                Log.d(TAG, "Failed to read characteristic " + characteristic.getUuid().toString());
                gattSemaphoreReleaseToOnePermit();
            }
            else
            {
                succeeded = finishGattOperationWithResult();
            }
        }

        return succeeded;
    }

    private boolean blockingGetRtcBaseTime()
    {
        boolean succeeded = false;

        if (gattSemaphore.tryAcquire())
        {
            asracpCommands.getRtcBaseTime();
            succeeded = finishGattOperationWithResult();
        }

        return succeeded;
    }

    /**
     * Compares the instrument time with the phone clock. Example: phone 1,000,000 ms and device
     * 850,000 ms give 150,000 ms, above the 120,000 ms limit, so the time is written; a difference
     * of 60,000 ms instead creates asracpCommands and requests the RTC base time.
     */
    private void currentClockGotUpdated(BluetoothGattCharacteristic sensorTimeChar)
    {
        CorentiumDeviceDataTypes.CorentiumDeviceDateTime correntiumDateTime = new CorentiumDeviceDataTypes.CorentiumDeviceDateTime();
        correntiumDateTime.updateFromCharacteristic(sensorTimeChar);

        long deviceTime = correntiumDateTime.calendar().getTimeInMillis();
        long phoneTime = getPhoneTime();

        long diff = phoneTime - deviceTime;

        final int MILLISECONDS_IN_TWO_MINUTES = 2 * 60 * 1000;
        if (Math.abs(diff) > MILLISECONDS_IN_TWO_MINUTES)
        {
            // The write completes in onCharacteristicWrite, which reads the time back and runs
            // this check again.
            writeTimeToSensorTimeCharacteristic(correntiumDateTime);
        }
        else
        {
            // Recreated on each passing check so it uses the current BluetoothGatt.
            asracpCommands = new ASRACPCommands(homeDevice, bluetoothGatt);
            asracpCommands.getRtcBaseTime();
        }
    }

    /**
     * Milliseconds since the epoch; getTimeInMillis returns the same epoch value whatever time
     * zone is set on the calendar.
     */
    private long getPhoneTime()
    {
        Calendar cal = new GregorianCalendar();
        cal.setTimeZone(TimeZone.getTimeZone("GMT"));
        cal.setTime(new Date());
        return cal.getTimeInMillis();
    }

    /**
     * The message comes from the date-time object; a write that cannot start is reported as an
     * IOException while the connection stays up.
     */
    private void writeTimeToSensorTimeCharacteristic(CorentiumDeviceDataTypes.CorentiumDeviceDateTime correntiumDeviceDateTime)
    {
        byte[] message = correntiumDeviceDateTime.getCurrentDateMessage();
        homeDevice.sensorTimeChar.setValue(message);
        if (!bluetoothGatt.writeCharacteristic(homeDevice.sensorTimeChar))
        {
            gattClientCB.error(new IOException("Failed to update device clock."));
        }
    }

    /**
     * Synchronized so two callbacks cannot both see zero permits and release twice; this keeps the
     * count at one at most, which the wait in waitForGattCallbackTimedOut relies on.
     */
    private synchronized void gattSemaphoreReleaseToOnePermit()
    {
        if (gattSemaphore.availablePermits() == 0)
        {
            gattSemaphore.release();
        }
    }

    /**
     * Called while the step holds the permit and its request is out: the second acquire succeeds
     * only after a callback has released, and the permit is then freed for the next step. Returns
     * true when the callback came in time.
     */
    private boolean finishGattOperationWithResult()
    {
        boolean timeOut = waitForGattCallbackTimedOut();
        gattSemaphoreReleaseToOnePermit();
        return !timeOut;

    }

    /**
     * Blocks up to 20 seconds for the permit; true means no callback released it in that time.
     */
    private boolean waitForGattCallbackTimedOut()
    {
        boolean timeOut = false;

        try
        {
            if (!gattSemaphore.tryAcquire(20, TimeUnit.SECONDS))
            {
                timeOut = true;
            }
            else
            {
                timeOut = false;
            }
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }

        return timeOut;
    }

    /**
     * Starts a read without the permit or any wait; the value still arrives through
     * onCharacteristicRead.
     */
    boolean readCharacteristic(BluetoothGattCharacteristic characteristic)
    {
        return bluetoothGatt.readCharacteristic(characteristic);
    }

    /**
     * The count reply arrives as an ASRACP indication with opcode 4 and continues in
     * processFormatIC.
     */
    void retrieveAllRecords()
    {
        clearWaveDataSet();
        state = CorentiumDeviceDefines.corentiumDeviceState.retrieveAllRecords;
        asracpCommands.countNumberOfRecords();
    }

    /**
     * Negative requests are treated as zero. The count reply continues in processFormatIC, where a
     * request at least as large as the stored count becomes a full retrieval.
     */
    void retrieveLatestRecords(int numberOfRecordsToRetrieve)
    {
        Log.d(TAG,"About to receive latest records");
        clearWaveDataSet();
        if (numberOfRecordsToRetrieve < 0)
        {
            this.numberOfRecordsToRetrieve = 0;
        }
        else
        {
            this.numberOfRecordsToRetrieve = numberOfRecordsToRetrieve;
        }

        state = CorentiumDeviceDefines.corentiumDeviceState.retrieveLatestRecords;
        if (asracpCommands == null)
        {
            asracpCommands = new ASRACPCommands(homeDevice, bluetoothGatt);
        }
        asracpCommands.countNumberOfRecords();
    }

    /**
     * Empties the existing data set; a null one is left for initWaveDataSet to create.
     */
    private void clearWaveDataSet() {
        if (waveDataSet != null)
        {
            waveDataSet.clear();
        }
    }

    /**
     * Requested record count for retrieveLatestRecords, never negative.
     */
    private int numberOfRecordsToRetrieve;

    /**
     * Readout runs in two phases, first112 then last16, each ended by an opcode 1 indication
     * handled in processFormatIA; the 128-byte buffer fits both (112 + 16).
     */
    void retrieveMetaData()
    {
        state = CorentiumDeviceDefines.corentiumDeviceState.metaDataReadoutFirst112;
        rawMetaDataIn = new byte[128];
        asracpCommands.retrieveMetaData_first112();
    }

    /**
     * State is set before the command so the opcode -8 reply is matched to
     * didSendNewMeasurementCommand.
     */
    void startNewMeasurement()
    {
        state = CorentiumDeviceDefines.corentiumDeviceState.setupNewMeasurement;
        asracpCommands.startNewMeasurement();
    }

    /**
     * State becomes writingMetaData only if the first packet write started; later packages follow
     * each opcode -8 reply in indicationReceivedFromASRACP.
     */
    void writeMetaData(MeasurementMetaData metaDataIn)
    {
        Log.d(TAG, "Write metadata called.");

        if (!startMetaDataWriteSequence(metaDataIn))
        {
            Log.d(TAG, "Start metadata write failed");
        }
        else
        {
            state = CorentiumDeviceDefines.corentiumDeviceState.writingMetaData;
        }
    }

    /**
     * Resets the metadata's part pointer, writes its first packet to ASRACP and returns whether
     * the write started; false when ASRACP is missing or the write cannot start.
     */
    private boolean startMetaDataWriteSequence(MeasurementMetaData metaDataIn)
    {
        boolean startSuccessful = false;

        metaDataOut = metaDataIn;
        metaDataOut.resetPartPointer();
        byte[] packetForInstrumentWrite = metaDataIn.getPacketForInstrumentWrite();

        Log.d(TAG, "Writing packet : " + CorentiumDeviceUtility.getStringFromByteVector(packetForInstrumentWrite) + " to ASRACP");

        if (homeDevice.charASRACP != null)
        {
            homeDevice.charASRACP.setValue(packetForInstrumentWrite);
            if (bluetoothGatt.writeCharacteristic(homeDevice.charASRACP))
            {
                startSuccessful = true;
            }
        }

        return startSuccessful;
    }

    /**
     * Parses the ASRACP value and dispatches on opcode: 4 goes to processFormatIC, 1 to
     * processFormatIA, -7 to FormatIW, and -8 advances whichever sequence state names. Other
     * opcodes are ignored.
     */
    private void indicationReceivedFromASRACP()
    {
        if (homeDevice.charASRACP != null)
        {
            CorentiumDeviceDataTypes.CorentiumASRACPIndication asracPIndication = new CorentiumDeviceDataTypes.CorentiumASRACPIndication(homeDevice.charASRACP.getValue());
            Log.d(TAG, "Indication received " + (int) asracPIndication.opcode);

            if (asracPIndication.opcode == 4)
            {
                Log.d(TAG, "Indication is CORDEVICE_ASRACP_INDICATION_OPCODE_FORMAT_COUNT_IC");
                asracPIndication.printFormatC();
                processFormatIC(asracPIndication);
            }
            else if (asracPIndication.opcode == 1)
            {
                asracPIndication.printFormatA();
                processFormatIA(asracPIndication);
            }
            else if (asracPIndication.opcode == -8)
            {
                asracPIndication.printFormatB();

                // Each -8 while writing metadata sends the next package until
                // MeasurementMetaData.readFromPart reaches 9, then the write is reported done.
                if (state == CorentiumDeviceDefines.corentiumDeviceState.writingMetaData)
                {
                    if (MeasurementMetaData.readFromPart < 9)
                    {
                        asracpCommands.writeNextMetaDataPackage(metaDataOut);
                    }
                    else
                    {
                        finishReadingMetaData();
                    }
                }
                else if (state == CorentiumDeviceDefines.corentiumDeviceState.firmwareUpdateStarting)
                {
                    beginSendingFirmwareUpdate();
                }
                else if (state == CorentiumDeviceDefines.corentiumDeviceState.firmwareUpdateOngoing)
                {
                    pushFirmwareUpdate();
                }
                else if (state == CorentiumDeviceDefines.corentiumDeviceState.firmwareUpdateEnding)
                {
                    firmwareUpdateDone();
                }
                else if (state == CorentiumDeviceDefines.corentiumDeviceState.sendingUISettings)
                {
                    state = CorentiumDeviceDefines.corentiumDeviceState.idle;
                    gattClientCB.didSendUISettingsCommand();
                }
                else if (state == CorentiumDeviceDefines.corentiumDeviceState.settingLedRingCommand)
                {
                    state = CorentiumDeviceDefines.corentiumDeviceState.idle;
                    gattClientCB.didSendLedRingCommand();
                }
                else if (state == CorentiumDeviceDefines.corentiumDeviceState.setupNewMeasurement)
                {
                    state = CorentiumDeviceDefines.corentiumDeviceState.idle;
                    gattClientCB.didSendNewMeasurementCommand();
                }
            }
            else if (asracPIndication.opcode == -7)
            {
                asracPIndication.printFormatW();
                // A new FormatIW handler is made for each such indication and reports through
                // gattClientCB.
                FormatIW formatIW = new FormatIW(gattClientCB);
                formatIW.process(asracPIndication);
            }
        }
    }

    /**
     * Resets the part pointer so the metadata object can be written again, then reports the
     * completed write.
     */
    private void finishReadingMetaData()
    {
        metaDataOut.resetPartPointer();
        state = CorentiumDeviceDefines.corentiumDeviceState.idle;
        gattClientCB.didWriteMetaData();
    }

    /**
     * Handles the record count reply. In either retrieval state it sizes the data set, moves to
     * the next sensor and requests its records; in any other state the count is ignored.
     */
    private void processFormatIC(CorentiumDeviceDataTypes.CorentiumASRACPIndication asracPIndication)
    {
        if (state == CorentiumDeviceDefines.corentiumDeviceState.retrieveAllRecords)
        {
            Log.d(TAG,"If statement passed: isRetrievingRecords");
        
            // preparedToReceiveRecords advances the sensor index first; from VOID_SENSOR_INDEX
            // that gives sensor 0, while from sensor 1 it gives VOID_SENSOR_INDEX and no request
            // is sent.
            if (preparedToReceiveRecords(asracPIndication) && currentSensorIndex!=VOID_SENSOR_INDEX)
            {
                asracpCommands.retrieveAllRecords(currentSensorIndex);
            }
        }
        else if (state == CorentiumDeviceDefines.corentiumDeviceState.retrieveLatestRecords)
        {
            Log.d(TAG,"If statement passed: isRetrieveLatestRecords");

            
            if (preparedToReceiveRecords(asracPIndication) && currentSensorIndex!=VOID_SENSOR_INDEX)
            {
                Log.d(TAG,"Number of records to retrieve: " + numberOfRecordsToRetrieve + ", Number of records on instrument: " + waveDataSet.numberOfRecords);
                // Example: asking for 50 with 30 stored switches to a full retrieval; asking for
                // 10 with 30 stored sends the latest-records command with 10 and 30 for the
                // current sensor.
                if (numberOfRecordsToRetrieve >= waveDataSet.numberOfRecords)
                {
                    state = CorentiumDeviceDefines.corentiumDeviceState.retrieveAllRecords;
                    asracpCommands.retrieveAllRecords(currentSensorIndex);
                }
                else
                {
                    asracpCommands.retrieveLatestRecords(numberOfRecordsToRetrieve, waveDataSet.numberOfRecords, currentSensorIndex);
                }
            }
        }
    }

    /**
     * Always returns true.
     */
    private boolean preparedToReceiveRecords(CorentiumDeviceDataTypes.CorentiumASRACPIndication asracPIndication)
    {
        initWaveDataSet(asracPIndication);
        setNextSensorIndex();
        return true;
    }

    private boolean abortedAndReportedZeroRecords(CorentiumDeviceDataTypes.CorentiumASRACPIndication asracPIndication)
    {
        boolean aborted = asracPIndication.numRecords == 0;

        if (aborted)
        {
            state = CorentiumDeviceDefines.corentiumDeviceState.idle;
        }

        return aborted;
    }

    private void initWaveDataSet(CorentiumDeviceDataTypes.CorentiumASRACPIndication asracPIndication)
    {
        // The data set is sized from each count received, and reused while the count stays the
        // same.
        if (waveDataSet == null || waveDataSet.numberOfRecords != asracPIndication.numRecords)
        {
            waveDataSet = new CymetorWaveDataSet(asracPIndication.numRecords);
        }
    }

    /**
     * Hands the collected arrays and start date to homeDevice before notifying, so the listener
     * reads them from homeDevice.
     */
    private void setDeviceDataAndNotifySamplesRetrieved()
    {
        Log.d(TAG,"setDeviceDataAndNotifySamplesRetrieved");
        homeDevice.rawRadonRecords = waveDataSet.rawRadonRecords;
        homeDevice.rawTemperatureRecords = waveDataSet.rawTemperatureRecords;
        homeDevice.rawHumidityRecords = waveDataSet.rawHumidityRecords;
        homeDevice.recordingStartDate = waveDataSet.recordingStartDate;
        homeDevice.rawALSRecords = waveDataSet.rawALSRecords;
        gattClientCB.notifySamplesRetrieved();
    }

    /**
     * Handles the end-of-operation reply. For metadata it chains first112 to last16 and then
     * returns to idle; for record retrieval it requests the next sensor until all are done.
     */
    private void processFormatIA(CorentiumDeviceDataTypes.CorentiumASRACPIndication asracPIndication)
    {
        if (state == CorentiumDeviceDefines.corentiumDeviceState.metaDataReadoutFirst112)
        {
            Log.d(TAG,"Setting state to: metaDataReadoutLast16");
            state = CorentiumDeviceDefines.corentiumDeviceState.metaDataReadoutLast16;
            asracpCommands.retrieveMetaData_last16();
        }
        else if (state == CorentiumDeviceDefines.corentiumDeviceState.metaDataReadoutLast16)
        {
            // Only the final phase's response code is checked.
            if (asracPIndication.responseCode != 0)
            {
                gattClientCB.error(new Exception("Failed to read meta data"));
            }
            else
            {
                Log.d(TAG,"success");
            }

            // State goes idle whether or not the readout failed.
            state = CorentiumDeviceDefines.corentiumDeviceState.idle;
            Log.d(TAG,"State to idle");
        
        }
        else if (state == CorentiumDeviceDefines.corentiumDeviceState.retrieveAllRecords)
        {
            // retrieveTaskFinished returns false when another sensor is due, so the request goes
            // to the newly set currentSensorIndex.
            if (!retrieveTaskFinished(asracPIndication))
            {
                asracpCommands.retrieveAllRecords(currentSensorIndex);
            }
        }
        else if (state == CorentiumDeviceDefines.corentiumDeviceState.retrieveLatestRecords)
        {
            if (!retrieveTaskFinished(asracPIndication))
            {
                Log.d(TAG,"Number of records to retreive: " + numberOfRecordsToRetrieve + ", Number of records on instrument: " + waveDataSet.numberOfRecords);
                // The same all-or-latest choice as in processFormatIC is made again for every
                // sensor.
                if (numberOfRecordsToRetrieve >= waveDataSet.numberOfRecords)
                {
                    state = CorentiumDeviceDefines.corentiumDeviceState.retrieveAllRecords;
                    asracpCommands.retrieveAllRecords(currentSensorIndex);
                }
                else
                {
                    asracpCommands.retrieveLatestRecords(numberOfRecordsToRetrieve, waveDataSet.numberOfRecords, currentSensorIndex);
                }
            }
        }
    }

    /**
     * Returns true when nothing more should be requested: either the reply carried an error flag,
     * leaving state and sensor index unchanged, or the last sensor finished and the records were
     * handed over. Returns false after moving to another sensor. Example: after sensor 4 it moves
     * to 1 and returns false; after sensor 1 it reaches VOID_SENSOR_INDEX and finishes.
     */
    private boolean retrieveTaskFinished(CorentiumDeviceDataTypes.CorentiumASRACPIndication asracPIndication)
    {
        boolean moreToRetrieve = true;

        if (errorFlagIsSet(asracPIndication))
        {
            Log.d(TAG, "Error flag in indication was set. Something went wrong when receiving packages.");
        }
        else
        {
            waveDataSet.finishReadingForSensor(asracPIndication.sensorIndex);
            setNextSensorIndex();

            if (currentSensorIndex == VOID_SENSOR_INDEX)
            {
                finishRetrievingRecords();
            }
            else
            {
                moreToRetrieve = false;
            }
        }
        return moreToRetrieve;
    }

    private void finishRetrievingRecords()
    {
        setDeviceDataAndNotifySamplesRetrieved();
        state = CorentiumDeviceDefines.corentiumDeviceState.idle;
    }

    /**
     * Masks responseCode to its low eight bits; any nonzero value, such as -1 giving 0xFF, counts
     * as an error.
     */
    private boolean errorFlagIsSet(CorentiumDeviceDataTypes.CorentiumASRACPIndication asracPIndication)
    {
        return (asracPIndication.responseCode & 0xFF) != 0;
    }

    /**
     * An index outside the listed sequence is left unchanged.
     */
    private void setNextSensorIndex()
    {
        // Sensors are read in the order 0, 3, 4, 1; VOID_SENSOR_INDEX marks the end.
        Log.d(TAG,"currentSensorIndex: " + currentSensorIndex);

        if (currentSensorIndex == VOID_SENSOR_INDEX)
        {
            currentSensorIndex = 0;
        }
        else if (currentSensorIndex == 0)
        {
            currentSensorIndex = 3;
        }
        else if (currentSensorIndex == 3)
        {
            currentSensorIndex = 4;
        }
        else if (currentSensorIndex == 4)
        {
            currentSensorIndex = 1;
        }
        else if (currentSensorIndex == 1)
        {
            currentSensorIndex = VOID_SENSOR_INDEX;
        }
    }

    /**
     * Parses the ASR value and handles it according to state: record samples during retrieval,
     * packets for appendPacketToRawMetaDataOut in the metadata states, and date-code bytes into
     * firmwareData. Other states ignore it.
     */
    private void notificationReceivedFromASR()
    {
        if (homeDevice.charASR != null)
        {
            Log.d(TAG, "notificationReceivedFromASR. current state: " + state);

            CorentiumDeviceDataTypes.CorentiumASRNotification asrNotification = new CorentiumDeviceDataTypes.CorentiumASRNotification (homeDevice.charASR.getValue());
            asrNotification.print();

            if (state == CorentiumDeviceDefines.corentiumDeviceState.retrieveAllRecords || state == CorentiumDeviceDefines.corentiumDeviceState.retrieveLatestRecords)
            {
                // Relies on waveDataSet having been set up by the count reply in processFormatIC.
                waveDataSet.appendAsrNotification(asrNotification);
            }
            else if (state == CorentiumDeviceDefines.corentiumDeviceState.metaDataReadoutFirst112)
            {
                if (asrNotification.sensorSamples != null)
                {
                    appendPacketToRawMetaDataOut(asrNotification);
                }
                Log.d(TAG,"reading part of metaDataReadoutFirst112");
            }
            else if (state == CorentiumDeviceDefines.corentiumDeviceState.metaDataReadoutLast16)
            {
                if (asrNotification.sensorSamples != null)
                {
                    appendPacketToRawMetaDataOut(asrNotification);
                }
                Log.d(TAG,"adding metaDataReadoutLast16");
            
            }
            else if (state == CorentiumDeviceDefines.corentiumDeviceState.readFirmwareDateCode)
            {
                if (asrNotification.sensorSamples != null)
                {
                    for (int i=0;i<asrNotification.sensorSamples.length;i++)
                    {
                        firmwareData.add(Byte.valueOf(asrNotification.sensorSamples[i]));
                    }
                }
            }
        }
    }

    private void appendPacketToRawMetaDataOut(CorentiumDeviceDataTypes.CorentiumASRNotification asrNotification)
    {
        //TODO : is this used?
    }

    /**
     * Sends a packet without taking the permit or waiting; firmware and command flows are paced by
     * ASRACP indications instead.
     */
    private void writePacketToASRACP(byte[] packetForInstrumentWrite)
    {
        if (homeDevice.charASRACP != null)
        {
            homeDevice.charASRACP.setValue(packetForInstrumentWrite);
            bluetoothGatt.writeCharacteristic(homeDevice.charASRACP);
            Log.d(TAG, "Writing packet : " + CorentiumDeviceUtility.getStringFromByteVector(packetForInstrumentWrite) + " to ASRACP");
        }
    }

    /**
     * Resets the image index for reuse and returns to idle; a NullPointerException from the
     * callback is caught so the state still reaches idle.
     */
    private void firmwareUpdateDone()
    {
        firmWareDataSet.currentIndex = 0;
        Log.d(TAG, "Firmware update ended successfully!");
        try
        {
            gattClientCB.didSendFirmwareUpdate();
        }
        catch (NullPointerException error)
        {
            error.printStackTrace();
        }
        state = CorentiumDeviceDefines.corentiumDeviceState.idle;
    }

    /**
     * Called on each -8 reply while the update is ongoing; sends the next packet, or the end
     * command once currentIndex reaches numWrites.
     */
    private void pushFirmwareUpdate()
    {
        float progress;

        if (firmWareDataSet.currentIndex < firmWareDataSet.numWrites)
        {
            // report progress about every percent; at least 1 to avoid dividing by zero on small images
            if (firmWareDataSet.currentIndex % Math.max(1, firmWareDataSet.numWrites/100) == 0)
            {
                // Example: with 250 writes the step is 2, so index 100 reports 40 percent.
                progress = 100 * ((float)firmWareDataSet.currentIndex / (float)firmWareDataSet.numWrites);

                try
                {
                    gattClientCB.firmwareProgressUpdate((int) progress);
                }
                catch (NullPointerException error)
                {
                    error.printStackTrace();
                }
            }
            sendNextFirmwarePacket();
        }
        else
        {
            state = CorentiumDeviceDefines.corentiumDeviceState.firmwareUpdateEnding;
            endFirmwareUpdate();
        }
    }

    /**
     * The first packet goes out from a Timer thread 3000 ms later; each later packet follows a
     * reply handled by pushFirmwareUpdate. Progress 0 is reported at once.
     */
    private void beginSendingFirmwareUpdate()
    {
        state = CorentiumDeviceDefines.corentiumDeviceState.firmwareUpdateOngoing;
        new Timer().schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                sendNextFirmwarePacket();
            }
        }, 3000);
        try
        {
            gattClientCB.firmwareProgressUpdate(0);
        }
        catch (NullPointerException error)
        {
            error.printStackTrace();
        }
    }

    /**
     * Stores the image and sends the start command built with 1, its start index and write count;
     * the -8 reply moves the flow on to beginSendingFirmwareUpdate.
     */
    void startFirmwareUpdate(CorentiumDeviceDataTypes.CorentiumFirmwareDataset image)
    {
        state = CorentiumDeviceDefines.corentiumDeviceState.firmwareUpdateStarting;
        firmWareDataSet = image;

        byte[] packetForInstrumentWrite;

        packetForInstrumentWrite = CorentiumDeviceUtility.buildASRACPCommandFirmWareUpdate(
                (byte) 1, firmWareDataSet.startIdx, firmWareDataSet.numWrites);
        writePacketToASRACP(packetForInstrumentWrite);

        Log.d(TAG, "startFirmwareUpdate : " + CorentiumDeviceUtility.getStringFromByteVector(packetForInstrumentWrite) + " to ASRACP");
    }

    /**
     * Sends the packet at currentIndex wrapped in a format V command with 3, then advances the
     * index, so pushFirmwareUpdate compares the count already sent with numWrites.
     */
    private void sendNextFirmwarePacket()
    {
        byte[] packetForInstrumentWrite;

        Log.d(TAG, "Sending packet index: " + firmWareDataSet.currentIndex + " numwrites: " + firmWareDataSet.numWrites);

        byte[] numbers = firmWareDataSet.imageData.get(firmWareDataSet.currentIndex);
        packetForInstrumentWrite = CorentiumDeviceUtility.buildASRACPCommandFormatV(3, numbers);
        writePacketToASRACP(packetForInstrumentWrite);

        Log.d(TAG, "sendNextFirmwarePacket : " + CorentiumDeviceUtility.getStringFromByteVector(packetForInstrumentWrite) + " to ASRACP. Packetno: " + Integer.toString(firmWareDataSet.currentIndex));
        firmWareDataSet.currentIndex++;
    }

    /**
     * Built with 2 and zeros; the -8 reply to it ends in firmwareUpdateDone.
     */
    private void endFirmwareUpdate()
    {
        byte[] packetForInstrumentWrite;

        packetForInstrumentWrite = CorentiumDeviceUtility.buildASRACPCommandFirmWareUpdate((byte) 2, 0, 0);
        writePacketToASRACP(packetForInstrumentWrite);

        Log.d(TAG, "endFirmwareUpdate : " + CorentiumDeviceUtility.getStringFromByteVector(packetForInstrumentWrite) + " to ASRACP. Packetno: " );
    }

    /**
     * State is set before the command so the -8 reply reports didSendUISettingsCommand and returns
     * to idle.
     */
    void setUISettings(int yellowLevel, int redLevel, int daysLevel, ASRACPCommands.LightSetting maxLight, ASRACPCommands.SoundSetting maxSound, int startDayTime, int endDayTime)
    {
        state = CorentiumDeviceDefines.corentiumDeviceState.sendingUISettings;
        asracpCommands.setUISettings(yellowLevel, redLevel, daysLevel, maxLight, maxSound, startDayTime, endDayTime);
    }

    /**
     * State is set before the command so the -8 reply reports didSendLedRingCommand and returns to
     * idle.
     */
    void setLedRingColor(int ringColor, boolean shallFlashLedRing)
    {
        state = CorentiumDeviceDefines.corentiumDeviceState.settingLedRingCommand;
        asracpCommands.setLedRingColor(ringColor, shallFlashLedRing);
    }
}
