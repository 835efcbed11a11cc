/*
 * Drives one Bluetooth LE sensor device by writing commands to the ASRACP characteristic through
 * the manager's GATT connection, then reading replies as ASRACP indications and bulk data as ASR
 * notifications. A single state field records the running operation. Each public start method sets
 * that state and sends the first command. indicationReceivedFromASRACP then uses the state to send
 * the next command or finish, and notificationReceivedFromASR uses it to decide where incoming
 * bytes are stored. Results build up in the shared lists (data sets, dates, record counts,
 * metadata, firmware and serial bytes) and are reported through deviceCallBack, which has to be
 * set before any reply arrives. Starting an operation overwrites state, so only one runs at a
 * time.
 */
package com.cymetor.corentiumio;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.le.ScanResult;
import android.util.Log;

import com.cymetor.corentiumio.CorentiumDeviceDefines.corentiumDeviceState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class CorentiumDevice  {
    /*
        This class holds all the parts needed for using a Corentium device
     */

    // DECLARATIONS -----------------------------------------------------------------------------------------------------

    public static final String TAG = "CorentiumDevice";

    // Public callback interface for CorentiumDevice
    public interface CorentiumDeviceCallBack {
        /*
            Implemented by the UI / controller to receive the results of the commands sent to the device.
            Register the implementation with setDeviceCallBack.
         */


        void didUpdateDeviceClock(CorentiumDevice device);
        void didUpdateCurrentSensorData(CorentiumDevice device);
        /**
         * Called once the set count reply arrives, when the data set, length and date lists each
         * already hold numbersSets null slots.
         */
        void didCountNumberOfDataSets(int numbersSets, CorentiumDevice device);
        void didFetchDatesForDataSet(byte datasetIndex, CorentiumDevice device);
        /**
         * Called after numRecords has been stored at datasetIndex in dataSetLengthArray.
         */
        void didCountRecordsForDataSet(byte datasetIndex, int numRecords, CorentiumDevice device);
        /**
         * Called only when every sensor series has been read and the stored data set passes
         * verify; otherwise the readout ends with no callback.
         */
        void didReadDataSet(byte datasetIndex, CorentiumDevice device);
        void didWriteMetaDataToDevice(CorentiumDevice device);
        void didStartNewMeasurementOnDevice(CorentiumDevice device);
        void didRetrieveMetaDataForDataSet(byte datasetIndex, CorentiumDevice device);
        void failedToRetrieveMetaDataForDataSet(byte datasetIndex, CorentiumDevice device);
        /**
         * progressPercent comes from the record position across 15 equal series, computed in
         * notificationReceivedFromASR.
         */
        void dataSetReadoutProgressUpdate(byte progressPercent);
        void didSendFirmwareUpdate();
        /**
         * progress is the whole-number percent of firmware packets already sent, reported only
         * every numWrites / 100 packets.
         */
        void firmwareProgressUpdate(int progress);
        void failedToSendFirmwareUpdate();

        /**
         * meta is the firmwareData list itself, passed without copying.
         */
        void didReadFirmwareVersionMetaData(ArrayList<Byte> meta, CorentiumDevice device);
        void failedToReadFirmwareVersionMetaData();

        /**
         * meta is the fullSNDelayDurationData list itself, passed without copying.
         */
        void didReadSerialNumberAndDelayDurationMetaData(ArrayList<Byte> meta, CorentiumDevice device);
        void failedToReadSerialNumberAndDelayDurationMetaData();
    }

    // Reference to the main CorentiumDeviceManager class
    CorentiumDeviceManager man;

    // Characteristics on the device
    BluetoothGattCharacteristic curTemperature;
    BluetoothGattCharacteristic curHumidity;
    BluetoothGattCharacteristic curPressure;
    BluetoothGattCharacteristic curRadonLongTerm;
    BluetoothGattCharacteristic curRadonOneDay;
    BluetoothGattCharacteristic curRadonHourly;
    BluetoothGattCharacteristic batteryLevelChar;
    BluetoothGattCharacteristic curSensorTime;

    /**
     * Notifications on this characteristic carry data set headers, sensor samples and metadata
     * bytes, which notificationReceivedFromASR stores.
     */
    BluetoothGattCharacteristic ASRChar; //Weird naming
    BluetoothGattCharacteristic sensorTimeChar;
    /**
     * Every command is written to this control point, and its indications carry the replies;
     * command methods skip the write when it is null, but those that set state still change it.
     */
    BluetoothGattCharacteristic ASRACPChar;

    BluetoothGattCharacteristic OADImageBlockReq;
    BluetoothGattCharacteristic OADImageNotify;

    /**
     * Chooses how the next indication and notification are handled; each branch that finishes an
     * operation sets it back to idle.
     */
    corentiumDeviceState state = corentiumDeviceState.idle;
    CorentiumDeviceCallBack deviceCallBack;

    // Address/bond state
    BluetoothDevice mDevice;
    BluetoothGatt mBtGatt;
    boolean shouldReconnect;

    // Current state
    public ArrayList<CorentiumDeviceDataTypes.CorentiumDataSet> dataSetArray;
    /**
     * These lists are indexed by data set number. The set count fills each with one null slot per
     * set, so set(index, ...) can fill slots in any order.
     */
    public ArrayList<CorentiumDeviceDataTypes.CorentiumDataSet> dataSetDateArray;
    public ArrayList<Integer> dataSetLengthArray;
    /**
     * Data set the running operation works on; readout and metadata notifications are stored under
     * this index.
     */
    byte currentDataSet;
    /**
     * Record count of the series being read, refreshed by each count reply and used as the size of
     * one series in readout progress.
     */
    int lastDataSetSize;
    /**
     * Raw metadata bytes, one list per data set, created on the first metadata notification.
     */
    public ArrayList<ArrayList<Byte>> metaDataArray;
    /**
     * Metadata being written part by part; its currentPart advances on each 0xF8 acknowledgement.
     */
    CorentiumDeviceDataTypes.CorentiumDataSetMetaData metaDataInWriting;

    /**
     * Replaced with a new list by retrieveFirmwareDate, then filled from notifications whose flags
     * are 0.
     */
    public ArrayList<Byte> firmwareData;
    /**
     * Replaced with a new list by retrieveFullSNDelayDuration, then filled from notifications
     * whose flags are 0.
     */
    public ArrayList<Byte> fullSNDelayDurationData;

    /**
     * Image being sent: currentIndex is the next packet to send and numWrites the total number of
     * packets.
     */
    CorentiumDeviceDataTypes.CorentiumFirmwareDataset firmWareDataSet;

    /**
     * Built by setupNewMeasurement and written only after the device acknowledges metadata part 8.
     */
    byte[] startCommand;

    public ArrayList<Byte> getFirmwareData() {
        return firmwareData;
    }

    public CorentiumDeviceDataTypes.CorentiumDeviceDateTime getTime() {
        return time;
    }

    public ArrayList<Byte> getFullSNDelayDurationData() {
        return fullSNDelayDurationData;
    }

    /**
     * Null until currentClockGotUpdated has run; setClockForDevice needs it to be non-null.
     */
    CorentiumDeviceDataTypes.CorentiumDeviceDateTime time;
    /**
     * Stays 0 when the device comes from the no-argument constructor, when the scan has no 0x334
     * data, or when parsing throws.
     */
    int RSSI;

    public int getCurRSSI() {
        return RSSI;
    }

    // FUNCTIONS -----------------------------------------------------------------------------------------------------

    /*
        Enable notifications for a device
            Input
                d - CorentiumDevice object to enable notifications for

            return
                Boolean, true if activating notifications work, false if something went wrong
     */
    public boolean enableNotificationsForDevice(final com.cymetor.corentiumio.CorentiumDevice d)
    {
        // Both are needed: replies to commands arrive as ASRACP indications, and data arrives as
        // ASR notifications. Because of ||, ASR notifications are not requested if enabling the
        // ASRACP indications fails.
        boolean ret = true;


        try {
            if(!d.man.setIndicationForCharacteristic(d.ASRACPChar, mBtGatt, true)
                    || !d.man.setNotificationForCharacteristic(d.ASRChar, mBtGatt, true))
            {
                Log.d(TAG,"Failed enabling notifications on this device !");
                ret = false;
            }

        }catch(Exception e)
        {
            e.printStackTrace();
        }

        return ret;
    }

    // Returns the Bluetooth device behind this object
    public BluetoothDevice getmDevice() {
        return mDevice;
    }


    public CorentiumDevice()
    {

    }

    /*
        Creates a device from a scan result
            Input

            res - scan result, the manufacturer specific data (id 0x334) is parsed into the scan response data
     */

    public CorentiumDevice(ScanResult res)
    {
        // Only the manufacturer data under id 0x334 is used. Without it the object keeps no
        // BluetoothDevice, scan data or RSSI.
        final byte[] manData = res.getScanRecord().getManufacturerSpecificData(0x334);
        if(manData!=null) {
            try{
                curScanRspData = CorentiumDeviceDataTypes.CorentiumDeviceScanData.parseScanResponseData(manData);
                // The RSSI is recorded only if the parser does not throw, but mDevice is set in
                // both cases.
                RSSI = res.getRssi();
            }catch(Exception e)
            {
                e.printStackTrace();
            }
            mDevice = res.getDevice();
        }
    }
    //Current Scan Response data
    public CorentiumDeviceDataTypes.CorentiumDeviceScanData getCurScanRspData() {
        return curScanRspData;
    }
    CorentiumDeviceDataTypes.CorentiumDeviceScanData curScanRspData;

    // Meta data bytes read from the device, one list per data set
    public ArrayList<ArrayList<Byte>> getMetaDataArray(){ return metaDataArray;}

    // Set the callback that receives the results from this device
    public void setDeviceCallBack(CorentiumDeviceCallBack deviceCallBack) {
        this.deviceCallBack = deviceCallBack;
    }

    // Data sets holding only the start dates, and the number of records for each data set
    public ArrayList<CorentiumDeviceDataTypes.CorentiumDataSet> getDataSetDateArray() { return dataSetDateArray; }
    public ArrayList<Integer> getDataSetLengthArray() { return dataSetLengthArray; }

    /*
        Parses an indication on the ASRACP characteristic according to the current state
        and sends the next command of the running operation
     */
    public void indicationReceivedFromASRACP()
    {
        // Without the control point there is no reply value to parse, so the indication is only
        // logged.
        if(ASRACPChar==null)
            Log.d(TAG,"indicationReceivedFromASRACP called with charASRACP being null !");
        else
        {
            // The reply is read from the same characteristic object that commands are put into
            // with setValue, so it must be parsed before the next command is set.
            CorentiumDeviceDataTypes.CorentiumASRACPIndication ind = new CorentiumDeviceDataTypes.CorentiumASRACPIndication(ASRACPChar.getValue());
            try {
                // Count replies. The three checks below are separate ifs, so the branches that
                // finish set idle to keep the later checks from matching the same reply.
                if (ind.opcode == 4) //Answer from the count commands
                {
                    ind.printFormatC();
                    //Count data sets
                    if (state == corentiumDeviceState.countDataSets) {
                        // Capacity alone leaves a list empty, so the loop adds one null per set.
                        // For example, with totalNumSets 3 each list becomes [null, null, null],
                        // and later set calls at indexes 0 to 2 succeed.
                        dataSetArray = new ArrayList<>(ind.totalNumSets);
                        dataSetLengthArray = new ArrayList<>(ind.totalNumSets);
                        dataSetDateArray = new ArrayList<>(ind.totalNumSets);
                        for(int ii =0; ii<ind.totalNumSets;ii++)
                        {
                            dataSetArray.add(ii,null);
                            dataSetLengthArray.add(ii,null);
                            dataSetDateArray.add(ii,null);
                        }
                        // deviceCallBack is used without a null check here and in every other
                        // branch.
                        deviceCallBack.didCountNumberOfDataSets(ind.totalNumSets, this);


                        state = corentiumDeviceState.idle;
                    }
                    if (state == corentiumDeviceState.countRecords) {
                        if(dataSetLengthArray!=null)
                        {
                            // The slot must already exist. After a set count of 4, index 2 fits,
                            // but index 4 would throw and end in the catch below.
                            dataSetLengthArray.set(ind.dataSetIndex,ind.totalNumRec);
                            deviceCallBack.didCountRecordsForDataSet(ind.dataSetIndex, ind.totalNumRec, this);
                        }else{
                            // With no earlier set count, the list is created here with
                            // totalNumSets null slots taken from this same reply.
                            dataSetLengthArray = new ArrayList<>(Collections.<Integer>nCopies(ind.totalNumSets, null));
                            dataSetLengthArray.set(ind.dataSetIndex,ind.totalNumRec);
                            deviceCallBack.didCountRecordsForDataSet(ind.dataSetIndex, ind.totalNumRec, this);
                        }
                        state = corentiumDeviceState.idle;
                    }
                    // During a full readout, each count reply is followed by a readout command
                    // (first argument 1) for the sensor and data set named in the reply.
                    // lastDataSetSize keeps that count for progress.
                    if (state == corentiumDeviceState.retrieveTimeSeriesForAllSensors) {
                        lastDataSetSize = ind.totalNumRec;
                        byte[] packet = CorentiumDeviceUtility.buildASRACPCommandFormatA((byte) 1, (byte) 1, (byte) 15, ind.sensorIndex, ind.dataSetIndex, 0, 0);
                        if (ASRACPChar != null) {
                            ASRACPChar.setValue(packet);
                            man.mBtGatt.writeCharacteristic(ASRACPChar);
                            Log.d(TAG, "indicationReceivedFromASRACP (retrieveTimeSeriesForAllSensors) : " + CorentiumDeviceUtility.getStringFromByteVector(packet) + " to ASRACP");
                        }
                    }

                } else if (ind.opcode == 1) //Answer from the readout commands
                {
                    // Replies to readout commands; the state decides the next step.
                    ind.printFormatA();
                    if (state == corentiumDeviceState.retrieveTimeSeriesForAllSensors) {

                        // Sensors 0 to 5 are read in turn, then sensor 14, and then the data set
                        // is complete. For example, a reply for sensor 3 requests a count for
                        // sensor 4, a reply for 5 requests sensor 14, and a reply for 14 reaches
                        // the final branch.
                        if (ind.sensorIndex < 5) {
                            //continue to loop through each sensor, request data to be received
                            byte[] packet = CorentiumDeviceUtility.buildASRACPCommandFormatA((byte) 4, (byte) 1, (byte) 15, (byte) (ind.sensorIndex + 1), currentDataSet, 0, 0);
                            if (ASRACPChar != null) {
                                ASRACPChar.setValue(packet);
                                man.mBtGatt.writeCharacteristic(ASRACPChar);

                                Log.d(TAG, "retrieveTimeSeriesForAllSensors : " + CorentiumDeviceUtility.getStringFromByteVector(packet) + " to ASRACP");
                            }
                        } else if (ind.sensorIndex == 5) {
                            byte[] packet = CorentiumDeviceUtility.buildASRACPCommandFormatA((byte) 4, (byte) 1, (byte) 15, (byte) (14), currentDataSet, 0, 0);
                            if (ASRACPChar != null) {
                                ASRACPChar.setValue(packet);
                                man.mBtGatt.writeCharacteristic(ASRACPChar);
                                Log.d(TAG, "retrieveTimeSeriesForAllSensors : " + CorentiumDeviceUtility.getStringFromByteVector(packet) + " to ASRACP");
                            }
                        } else {
                            // Idle is set before the checks, so the readout ends even when the
                            // data set slot is null or fails verify; in those cases no callback
                            // fires.
                            state = corentiumDeviceState.idle;
                            CorentiumDeviceDataTypes.CorentiumDataSet dS = dataSetArray.get(ind.dataSetIndex);
                            if (dS != null) {
                                if (dS.verify()) {
                                    deviceCallBack.didReadDataSet(ind.dataSetIndex, this);
                                }
                            }
                        }
                    } else if (state == corentiumDeviceState.metaDataReadoutFirst112) {
                        // The second metadata request follows as soon as the first finishes.
                        // 0x01F0 is 0x70 (112) past the 0x180 start used by
                        // retrieveMetaDataForDataSet, and both parts append to the same list.
                        state = corentiumDeviceState.metaDataReadoutLast16;
                        byte[] packet = CorentiumDeviceUtility.buildASRACPCommandFormatA((byte) 1, (byte) 4, (byte) 15, (byte) 0x0D, currentDataSet, 0x01F0, 0xFFFF);
                        if (ASRACPChar != null) {
                            ASRACPChar.setValue(packet);
                            man.mBtGatt.writeCharacteristic(ASRACPChar);
                            Log.d(TAG, "retrieveMetaDataForDataSet : " + CorentiumDeviceUtility.getStringFromByteVector(packet) + " to ASRACP");
                        }
                    } else if (state == corentiumDeviceState.metaDataReadoutLast16) {
                        state = corentiumDeviceState.idle;
                        // Only the reply to the second request is checked. A nonzero responseCode
                        // reports failure even though bytes from the first part are already
                        // stored.
                        if (ind.responseCode != 0) {
                            deviceCallBack.failedToRetrieveMetaDataForDataSet(currentDataSet, this);
                        } else {
                            deviceCallBack.didRetrieveMetaDataForDataSet(currentDataSet, this);
                        }
                    } else if (state == corentiumDeviceState.readFirmwareDateCode) {
                        state = corentiumDeviceState.idle;
                        // Any nonzero responseCode counts as failure; only 0 delivers the
                        // collected bytes.
                        if (ind.responseCode != 0) {
                            deviceCallBack.failedToReadFirmwareVersionMetaData();
                        } else {
                            deviceCallBack.didReadFirmwareVersionMetaData(firmwareData, this);
                        }
                    } else if (state == corentiumDeviceState.readFullSNDelayDuration) {
                        state = corentiumDeviceState.idle;
                        if (ind.responseCode != 0) {
                            deviceCallBack.failedToReadSerialNumberAndDelayDurationMetaData();
                        } else {
                            deviceCallBack.didReadSerialNumberAndDelayDurationMetaData(fullSNDelayDurationData, this);
                        }
                    } else if (state == corentiumDeviceState.readDateCodeFromDataSet) {
                        state = corentiumDeviceState.idle;
                        // The dates were stored by notifications before this reply arrives; the
                        // index passed on comes from the reply.
                        deviceCallBack.didFetchDatesForDataSet(ind.dataSetIndex, this);
                    }
                } else if (ind.opcode == (byte) 0xF8) //Answer from the firmware / write metadata commands
                {
                    // 0xF8 replies acknowledge firmware commands and metadata parts; the state
                    // tells which sequence the acknowledgement belongs to.
                    ind.printFormatB();

                    if (state == corentiumDeviceState.firmwareUpdateStarting) {
                        // The first packet is sent 3000 ms later from a Timer thread, not from
                        // this handler. Each later packet is sent when the previous one is
                        // acknowledged.
                        state = corentiumDeviceState.firmwareUpdateOngoing;
                        // Send the first packet after a delay
                        new Timer().schedule(
                                new TimerTask() {
                                    @Override
                                    public void run() {
                                        sendNextFirmwarePacket();
                                    }
                                }, 3000
                        );

                    } else if (state == corentiumDeviceState.firmwareUpdateOngoing) {


                        // currentIndex already counts the packets sent, because
                        // sendNextFirmwarePacket increments it after each write. Once it reaches
                        // numWrites, the end command is sent instead of a packet.
                        if (firmWareDataSet.currentIndex < firmWareDataSet.numWrites) {
                            // Progress is reported once every numWrites / 100 packets, at least
                            // every packet. For example, with numWrites 2500 it is reported every
                            // 25 packets, and at currentIndex 500 the value is 20.
                            if (firmWareDataSet.currentIndex % Math.max(1, firmWareDataSet.numWrites / 100) == 0) {
                                float progress = 100.0f * (((float) firmWareDataSet.currentIndex) / ((float) firmWareDataSet.numWrites));
                                deviceCallBack.firmwareProgressUpdate((int) progress);
                            }
                            sendNextFirmwarePacket();
                        } else {
                            state = corentiumDeviceState.firmwareUpdateEnding;
                            endFirmwareUpdate();
                        }

                    } else if (state == corentiumDeviceState.firmwareUpdateEnding) {
                        // Resetting the index lets the same image object be sent again from packet
                        // 0, since startFirmwareUpdate does not reset it.
                        firmWareDataSet.currentIndex = 0;
                        Log.d(TAG, "Firmware update ended successfully!");
                        deviceCallBack.didSendFirmwareUpdate();
                        state = corentiumDeviceState.idle;
                    } else {
                        // Any other state is treated as a metadata write, so metaDataInWriting
                        // must be set. Parts run from 0 to 8, and part 0 is sent by the method
                        // that starts the write.
                        ind.printFormatB();
                        metaDataInWriting.currentPart++; //increment the current part and fetch next part
                        // For example, the acknowledgement of part 3 raises currentPart to 4 and
                        // sends part 4. The acknowledgement of part 8 raises it to 9 and moves to
                        // the else branch.
                        if (metaDataInWriting.currentPart < 9) {
                            byte[] packet = metaDataInWriting.getPacketForInstrumentWrite(metaDataInWriting.currentPart);

                            if (ASRACPChar != null) {
                                ASRACPChar.setValue(packet);
                                man.mBtGatt.writeCharacteristic(ASRACPChar);
                                Log.d(TAG, "metaDataOut : " + CorentiumDeviceUtility.getStringFromByteVector(packet) + " to ASRACP");
                            }

                        } else {
                            // didWriteMetaDataToDevice fires only in the writingMetaData state. In
                            // setupNewMeasurement the acknowledgement of part 8 sends the start
                            // command, and the acknowledgement of that ends the setup. In any
                            // other state the sequence ends after part 8 without a callback.
                            if (state == corentiumDeviceState.writingMetaData) {
                                state = corentiumDeviceState.idle;
                                deviceCallBack.didWriteMetaDataToDevice(this);
                            } else if (state == corentiumDeviceState.setupNewMeasurement) {
                                // currentPart 9 means the last metadata part was just
                                // acknowledged. The acknowledgement of the start command raises it
                                // to 10, which reaches the else branch.
                                if (metaDataInWriting.currentPart == 9) {
                                    ASRACPChar.setValue(startCommand);
                                    man.mBtGatt.writeCharacteristic(ASRACPChar);
                                } else {
                                    state = corentiumDeviceState.idle;
                                    deviceCallBack.didStartNewMeasurementOnDevice(this);
                                }
                            }
                        }

                    }
                }
            } catch (Exception E) {
                E.printStackTrace();
            }
        }
    }

    /*
        Parses a notification on the ASR characteristic according to the current state
        and stores the received data
     */
    public void notificationReceivedFromASR() {
        // Without the data characteristic there is nothing to read, so the notification is only
        // logged.
        if (ASRChar == null) {
            Log.d(TAG, "indicationReceivedFromASR called with ASR being null !");
        } else {
            CorentiumDeviceDataTypes.CorentiumASRNotification not = new CorentiumDeviceDataTypes.CorentiumASRNotification(ASRChar.getValue());
            not.print();

            // A date readout stores a data set built from the notification in the date list.
            // Indexes outside the list are ignored, and the list must already exist from a set
            // count.
            if (state == corentiumDeviceState.readDateCodeFromDataSet) {
                if (not.dataSetIndex < dataSetDateArray.size()) {
                    currentDataSet = not.dataSetIndex;
                    dataSetDateArray.set((int) not.dataSetIndex, new CorentiumDeviceDataTypes.CorentiumDataSet(not));
                }
            } else if (state == corentiumDeviceState.retrieveTimeSeriesForAllSensors) {
                // A notification for sensor 0 with nonzero flags is the header that creates the
                // data set object; every other notification holds samples that are appended to it.
                if ((not.sensorIndex == 0) && (not.flags != 0)) {
                    //Read data set
                    if (not.dataSetIndex < dataSetArray.size()) {
                        CorentiumDeviceDataTypes.CorentiumDataSet dS = new CorentiumDeviceDataTypes.CorentiumDataSet(not);
                        dataSetArray.set(currentDataSet, dS);
                    } else {
                        Log.d(TAG, "There was no space for dataset " + not.dataSetIndex + " in dataSetArray !");
                    }

                } else {
                    // If no data set object is stored yet, the samples are not kept, but progress
                    // is still reported.
                    CorentiumDeviceDataTypes.CorentiumDataSet dS = dataSetArray.get(currentDataSet);
                    if (dS != null) {
                        ArrayList<Byte> dat = dS.sensorDataArrays.get((int) not.sensorIndex);
                        for (int ii = 0; ii < not.sensorSamples.length; ii++) {
                            dat.add(new Byte(not.sensorSamples[ii]));
                        }

                    }
                    // Progress treats the readout as 15 series of lastDataSetSize records each.
                    // For example, with 100 records, sensor 2 and record 50, the value is 100 *
                    // 250 / 1500, about 16.7, which is reported as 16.
                    float totalRecords = lastDataSetSize * 15;
                    float currentRecord = lastDataSetSize * not.sensorIndex + not.recordSequenceNumber;
                    float percent = 100.0f * currentRecord / totalRecords;
                    deviceCallBack.dataSetReadoutProgressUpdate((byte) (int) percent);
                }
            }
            else if (state == corentiumDeviceState.metaDataReadoutFirst112) {
                if (not.sensorSamples != null) {
                    if (metaDataArray == null) {
                        // Created on first use with one list of capacity 128 per data set slot, so
                        // dataSetArray must already have been sized by a set count.
                        metaDataArray = new ArrayList<ArrayList<Byte>>(dataSetArray.size());
                        for (int ii = 0; ii < dataSetArray.size(); ii++) {
                            metaDataArray.add(new ArrayList<Byte>(128));
                        }
                    }
                    // Bytes from both metadata requests append to the list for currentDataSet.
                    ArrayList<Byte> metaDataBytes = metaDataArray.get(currentDataSet);
                    for (int ii = 0; ii < not.sensorSamples.length; ii++) {
                        metaDataBytes.add(new Byte(not.sensorSamples[ii]));
                    }
                }

            } else if ((state == corentiumDeviceState.readFirmwareDateCode) && (not.flags == 0)) {
                // This branch is reached only for notifications with flags 0; in this state,
                // notifications with other flags are ignored.
                if (not.sensorSamples != null) {
                    for (int ii = 0; ii < not.sensorSamples.length; ii++) {
                        firmwareData.add(new Byte(not.sensorSamples[ii]));
                    }
                }

            } else if ((state == corentiumDeviceState.readFullSNDelayDuration) && (not.flags == 0)) {
                if (not.sensorSamples != null) {
                    for (int ii = 0; ii < not.sensorSamples.length; ii++) {
                        fullSNDelayDurationData.add(new Byte(not.sensorSamples[ii]));
                    }
                }
            } else if (state == corentiumDeviceState.metaDataReadoutLast16) {
                if (not.sensorSamples != null) {
                    // Appends to the list started by the first request, so metaDataArray has to
                    // exist by the time this runs.
                    ArrayList<Byte> metaDataBytes = metaDataArray.get(currentDataSet);
                    for (int ii = 0; ii < not.sensorSamples.length; ii++) {
                        metaDataBytes.add(new Byte(not.sensorSamples[ii]));
                    }
                }
            }
        }
    }

    // Counts the data sets on the device, the answer arrives in indicationReceivedFromASRACP
    public void countNumberOfDataSetsFromDevice()
    {
        // The set count reuses the sensor 0 count command for data set 0; the state makes its
        // reply size the per-set lists instead of storing a record count.
        state = corentiumDeviceState.countDataSets;
        countRecordsForOngoingTimeSeriesFromDevice((byte)0x00);

    }

    /**
     * Does not change state, so its reply is handled by whichever operation is current.
     */
    public void countRecordsForOngoingTimeSeriesFromDevice(byte sensorIndex)
    {
        byte[] ret = CorentiumDeviceUtility.buildASRACPCommandFormatA((byte) 4, (byte) 1, (byte) 15, (byte) (sensorIndex), (byte)0x00, 0x0000, 0x0000);
        if (ASRACPChar != null) {
            ASRACPChar.setValue(ret);
            man.mBtGatt.writeCharacteristic(ASRACPChar);
            Log.d(TAG, "countRecordsForOngoingTimeSeriesFromDevice : " + CorentiumDeviceUtility.getStringFromByteVector(ret) + " to ASRACP");
        }
    }
    /**
     * The reply stores the total for sensor 0 at dataSetIndex in dataSetLengthArray.
     */
    public void countRecordsForDataSet(byte dataSetIndex)
    {
        state = corentiumDeviceState.countRecords;
        byte[] ret = CorentiumDeviceUtility.buildASRACPCommandFormatA((byte) 4, (byte) 1, (byte) 15, (byte)(0), dataSetIndex, 0x0000, 0x0000);
        if (ASRACPChar != null) {
            ASRACPChar.setValue(ret);
            man.mBtGatt.writeCharacteristic(ASRACPChar);
            Log.d(TAG, "countNumberOfRecords : " + CorentiumDeviceUtility.getStringFromByteVector(ret) + " to ASRACP");
        }
    }
    /**
     * The same count for any sensor, without changing state; the full readout uses it to start
     * with sensor 0.
     */
    public void countRecordsForDataSet(byte dataSetIndex, byte sensorIndex)
    {
        byte[] ret = CorentiumDeviceUtility.buildASRACPCommandFormatA((byte) 4, (byte) 1, (byte) 15, sensorIndex, dataSetIndex, 0x0000, 0x0000);
        if (ASRACPChar != null) {
            ASRACPChar.setValue(ret);
            man.mBtGatt.writeCharacteristic(ASRACPChar);
            Log.d(TAG, "countNumberOfRecords (with sensor index) : " + CorentiumDeviceUtility.getStringFromByteVector(ret) + " to ASRACP");
        }
    }
    /**
     * The readout this sends produces notifications that fill dataSetDateArray, and its final
     * reply fires didFetchDatesForDataSet.
     */
    public void getStartTimeForDataSet(byte dataSetIndex)
    {
        state = corentiumDeviceState.readDateCodeFromDataSet;
        byte[] ret = CorentiumDeviceUtility.buildASRACPCommandFormatA((byte) 1, (byte) 5, (byte) 15, (byte)(0x0000), dataSetIndex, 0x0000, 0x0000);
        if (ASRACPChar != null) {
            ASRACPChar.setValue(ret);
            man.mBtGatt.writeCharacteristic(ASRACPChar);
            Log.d(TAG, "getStartTimeForDataSet : " + CorentiumDeviceUtility.getStringFromByteVector(ret) + " to ASRACP");
        }
    }
    public void retrieveMetaDataForDataSet(byte dataSetIndex)
    {
        // currentDataSet must be set before the notifications arrive, because the metadata bytes
        // are stored under it. A fresh list keeps bytes from an earlier read out of the result.
        state = corentiumDeviceState.metaDataReadoutFirst112;
        currentDataSet = dataSetIndex;
        if (metaDataArray != null) metaDataArray.set(dataSetIndex, new ArrayList<Byte>(128));
        byte[] ret = CorentiumDeviceUtility.buildASRACPCommandFormatA((byte) 1, (byte) 4, (byte) 15, (byte)(0x0D), dataSetIndex, 0x180, 0xFFFF);
        if (ASRACPChar != null) {
            ASRACPChar.setValue(ret);
            man.mBtGatt.writeCharacteristic(ASRACPChar);
            Log.d(TAG, "retrieveMetaDataForDataSet : " + CorentiumDeviceUtility.getStringFromByteVector(ret) + " to ASRACP");
        }
    }
    /**
     * Reads from sensor 0x0D of data set 0, starting at 0xE0, into a fresh firmwareData list; the
     * reply's responseCode decides success or failure.
     */
    public void retrieveFirmwareDate()
    {
        state = corentiumDeviceState.readFirmwareDateCode;
        firmwareData = new ArrayList<>();
        byte[] ret = CorentiumDeviceUtility.buildASRACPCommandFormatA((byte) 1, (byte) 4, (byte) 15, (byte)(0x0D), (byte)0x00, 0xE0, 0xFFFF);
        if (ASRACPChar != null) {
            ASRACPChar.setValue(ret);
            man.mBtGatt.writeCharacteristic(ASRACPChar);
            Log.d(TAG, "retrieveFirmwareDate : " + CorentiumDeviceUtility.getStringFromByteVector(ret) + " to ASRACP");
        }
    }
    /**
     * Same sequence as retrieveFirmwareDate but starting at 0x140, collecting into a fresh
     * fullSNDelayDurationData list.
     */
    public void retrieveFullSNDelayDuration()
    {
        state = corentiumDeviceState.readFullSNDelayDuration;
        fullSNDelayDurationData = new ArrayList<>();
        byte[] ret = CorentiumDeviceUtility.buildASRACPCommandFormatA((byte) 1, (byte) 4, (byte) 15, (byte)(0x0D), (byte)0x00, 0x140, 0xFFFF);
        if (ASRACPChar != null) {
            ASRACPChar.setValue(ret);
            man.mBtGatt.writeCharacteristic(ASRACPChar);
            Log.d(TAG, "retrieveFullSNDelayDuration : " + CorentiumDeviceUtility.getStringFromByteVector(ret) + " to ASRACP");
        }
    }

    // Reads all sensor series of a data set, starting by counting the records of the first sensor
    public void retrieveRecordsForDataSet(byte dataSet)
    {
        // State and currentDataSet are set before the first count is sent, so its reply starts the
        // sensor loop.
        state = corentiumDeviceState.retrieveTimeSeriesForAllSensors;
        currentDataSet = dataSet;

        countRecordsForDataSet(dataSet, (byte)0);

    }

    /**
     * Runs on a new thread so the six read calls do not block the caller. The callback then runs
     * on that thread after all six calls return, whether or not they succeeded; battery level and
     * sensor time are not read.
     */
    public void readAllCurrentSensorValues(final CorentiumDevice dev)
    {
        Runnable R = new  Runnable() {
            @Override
            public void run() {
                if(!dev.man.readValueOfCharacteristic(dev.curTemperature, dev.mBtGatt))
                {
                    Log.d(TAG,"readAllCurrentSensorValues : failed to read current temperature");
                }
                if(!dev.man.readValueOfCharacteristic(dev.curHumidity, dev.mBtGatt))
                {
                    Log.d(TAG,"readAllCurrentSensorValues : failed to read current humidity");
                }
                if(!dev.man.readValueOfCharacteristic(dev.curPressure, dev.mBtGatt))
                {
                    Log.d(TAG,"readAllCurrentSensorValues : failed to read current pressure");
                }
                if(!dev.man.readValueOfCharacteristic(dev.curRadonHourly, dev.mBtGatt))
                {
                    Log.d(TAG,"readAllCurrentSensorValues : failed to read radon concentration for hourly");
                }
                if(!dev.man.readValueOfCharacteristic(dev.curRadonLongTerm, dev.mBtGatt))
                {
                    Log.d(TAG,"readAllCurrentSensorValues : failed to read radon concentration for long term");
                }
                if(!dev.man.readValueOfCharacteristic(dev.curRadonOneDay, dev.mBtGatt))
                {
                    Log.d(TAG,"readAllCurrentSensorValues : failed to read radon concentration for daily");
                }

                dev.deviceCallBack.didUpdateCurrentSensorData(dev);

            }
        };
        Thread T = new Thread(R);
        T.start();
    }

    /**
     * Builds time from the current value of d.sensorTimeChar and writes the phone time back when
     * the two clocks are too far apart.
     */
    public void currentClockGotUpdated(CorentiumDevice d)
    {
        time = new CorentiumDeviceDataTypes.CorentiumDeviceDateTime();
        time.updateFromCharacteristic(d.sensorTimeChar);
        Log.d(TAG,"Current Device Clock "+time.date().toString());
        Calendar cal = new GregorianCalendar();
        // getTimeInMillis does not depend on the time zone, so the GMT setting does not change
        // diff.
        cal.setTimeZone(TimeZone.getTimeZone("GMT"));
        cal.setTime(new Date());

        // Difference between phone clock and device clock in milliseconds
        long diff = cal.getTimeInMillis() - time.calendar().getTimeInMillis();
        // 2 * 60 * 1000 is 120000 ms. A device 150000 ms off in either direction is rewritten; one
        // 60000 ms off is left alone.
        if(Math.abs(diff)>(2*60*1000))
        {
            Log.d(TAG,"Sensor clock is more than 2 minutes different from phone clock, updating time on device");
            time.writeCurrentDateToCharacteristic(sensorTimeChar,this);
        }
        // Fires whether or not the clock was rewritten.
        deviceCallBack.didUpdateDeviceClock(this);
    }

    /**
     * Only requests the read when the characteristic exists; nothing here handles the returned
     * value.
     */
    public void readClockFromDevice(CorentiumDevice d)
    {
        if(d.sensorTimeChar!=null)
        {
            Log.d(TAG,"Reading current device clock");
            d.man.readValueOfCharacteristic(d.sensorTimeChar,d.mBtGatt);
        }
    }
    /**
     * Writes the phone's current date via d.time, which must already be set by
     * currentClockGotUpdated.
     */
    public void setClockForDevice(CorentiumDevice d)
    {
        if(d.sensorTimeChar!=null)
        {
            d.time.writeCurrentDateToCharacteristic(d.sensorTimeChar,d);
        }
    }

/**
 * Treats each record as one hour and uses the largest unit under its limit, with integer division.
 * For example, 50 gives 2 days and 200 gives 8 days, which is shown as 1 weeks. An unread data set
 * gives Not fetched; otherwise its count must be stored.
 */
public String getDataSetLengthString(byte dataSet)
    {
        String ret;
        if(dataSetArray.get(dataSet) != null) {
            int totalHours = dataSetLengthArray.get(dataSet);
            if (totalHours < 2)
                ret = "The monitor needs two hours to char data";
            else if (totalHours < 24) { //less than 24 hours
                ret = String.format("%d hours", totalHours);
            } else { //more than 24 hours
                int totalDays = totalHours / 24;
                if (totalDays < 7) { //less than 7 days
                    ret = String.format("%d days", totalDays);
                } else { //more than 7 days
                    int totalWeeks = totalDays / 7;
                    if (totalWeeks < 30) { //less than 30 weeks
                        ret = String.format("%d weeks", totalWeeks);
                    } else { //more than 30 weeks
                        int totalMonths = totalHours / 5040;
                        ret = String.format("%d months", totalMonths);
                    }
                }
            }

        }else
            ret = "Not fetched";
        return ret;
    }

    /**
     * Returns 0 when the data set has not been read; otherwise it returns the stored record count,
     * which must then be present.
     */
    public int getDataSetLength(byte dataSet)
    {
        if(dataSetArray.get(dataSet) != null) {
            return dataSetLengthArray.get(dataSet);
        }else
            return 0;

    }

    /**
     * Resetting currentPart to 0 lets a metadata object be reused, since acknowledgements advance
     * it up to 10. In the flags byte, restart true with on/off not disabled gives 1 | 2 = 3, and
     * restart false with on/off disabled gives 0.
     */
    public void setupNewMeasurement(CorentiumDeviceDataTypes.CorentiumDataSetMetaData metaData,int delaySeconds, int durationSeconds, boolean syncToHour, boolean restart, boolean onOffDisabled)
    {
        metaData.printMetaData();
        metaData.currentPart = 0;
        corentiumDeviceState preState = state;
        state = corentiumDeviceState.setupNewMeasurement;
        metaDataInWriting = metaData;

        // Flags: 1 = restart, 2 = on/off not disabled
        byte flags = (byte) ((restart?1:0) | (onOffDisabled?0:2));
        // The start command is built and stored here, and sent once the device acknowledges
        // metadata part 8. This method sends nothing but metadata part 0.
        startCommand = CorentiumDeviceUtility.buildASRACPCommandVendorDelayDurationDelay(CorentiumDeviceUtility.calculateDelay(delaySeconds),CorentiumDeviceUtility.calculateDuration(durationSeconds),flags);
        Log.d(TAG,"Start command : "+ Arrays.toString(startCommand));

        byte[] ret =  metaDataInWriting.getPacketForInstrumentWrite(metaDataInWriting.currentPart);
        if(ASRACPChar!=null) {
            ASRACPChar.setValue(ret);
            man.mBtGatt.writeCharacteristic(ASRACPChar);
            Log.d(TAG,"setupNewMeasurement : "+ CorentiumDeviceUtility.getStringFromByteVector(ret) + " to ASRACP. Metadata packet no.: " + Integer.toString(metaDataInWriting.currentPart));
        }

    }

    public ArrayList<CorentiumDeviceDataTypes.CorentiumDeviceSensorDataPro> getCalculatedDataSetFromDataSet(byte dataSet)
    {
        return new ArrayList<>(1);
    }

    public ArrayList<Double> getCalculatedSensorVectorFromDataSet(byte dataSet, byte sensorIndex)
    {
        ArrayList<Double> testList = new ArrayList<>(1);
        testList.add(1.0);
        return testList;
    }

    public String getBTFirmwareVersion()
    {
        return "v1.0";
    }

    public void updateBTFirmwareVersion()
    {

    }

    /**
     * The device's acknowledgement of this command schedules the first packet. currentIndex is not
     * reset here, so it must be 0 when an update starts.
     */
    public void startFirmwareUpdate(CorentiumDeviceDataTypes.CorentiumFirmwareDataset firmwareDataset)
    {
        state = corentiumDeviceState.firmwareUpdateStarting;
        firmWareDataSet = firmwareDataset;
        byte[] ret = CorentiumDeviceUtility.buildASRACPCommandFirmWareUpdate((byte) 1, firmwareDataset.startIdx, firmwareDataset.numWrites);
        if(ASRACPChar!=null) {
            ASRACPChar.setValue(ret);
            man.mBtGatt.writeCharacteristic(ASRACPChar);
            Log.d(TAG,"startFirmwareUpdate : "+ CorentiumDeviceUtility.getStringFromByteVector(ret) + " to ASRACP");
        }
    }
    /**
     * Sends imageData at currentIndex and then advances the index. After the first packet, the
     * acknowledgement handler checks the index against numWrites before each call.
     */
    public void sendNextFirmwarePacket()
    {
        Log.d(TAG,"Sending packet index: "+firmWareDataSet.currentIndex+" numwrites: "+firmWareDataSet.numWrites);
         byte[] params = firmWareDataSet.imageData.get(firmWareDataSet.currentIndex);
         byte[] ret = CorentiumDeviceUtility.buildASRACPCommandFormatV(3, params);
         if(ASRACPChar!=null) {
             ASRACPChar.setValue(ret);
             man.mBtGatt.writeCharacteristic(ASRACPChar);
             Log.d(TAG,"sendNextFirmwarePacket : "+ CorentiumDeviceUtility.getStringFromByteVector(ret) + " to ASRACP. Packetno: "+Integer.toString(firmWareDataSet.currentIndex));
         }
         firmWareDataSet.currentIndex++;
    }
    /**
     * Command 2 with zero index and count ends the update; its acknowledgement arrives while the
     * state is firmwareUpdateEnding.
     */
    public void endFirmwareUpdate()
    {
        byte[] ret = CorentiumDeviceUtility.buildASRACPCommandFirmWareUpdate((byte) 2, 0, 0);
        if(ASRACPChar!=null) {
            ASRACPChar.setValue(ret);
            man.mBtGatt.writeCharacteristic(ASRACPChar);
            Log.d(TAG,"endFirmwareUpdate : "+ CorentiumDeviceUtility.getStringFromByteVector(ret) + " to ASRACP. Packetno: ");
        }

    }

}
