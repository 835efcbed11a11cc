/*
 * Decides which Bluetooth LE scan results a scan should act on. init copies the service UUID, the
 * wanted serials and the scan purpose from the params, and fails unless the service is one of the
 * two known UUIDs. getFilter turns that service into a platform ScanFilter on service UUID.
 * shouldProcessResult then checks each result: it reads a 32-bit serial from the manufacturer data
 * filed under id 820, which must be wanted, and then checks the record size and, for the home
 * service, signal strength and pairing flags against the purpose. init must succeed before
 * getFilter or shouldProcessResult, since both read serviceToLookFor.
 */
package com.cymetor.corentiumio;

import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.ParcelUuid;
import android.util.Log;

import java.util.ArrayList;
import java.util.UUID;

class CorentiumScanFilter {

    /**
     * A scan record shorter than this many bytes fails the flag check in
     * instrumentFlagsMatchScanPurpose.
     */
    private static final int PACKAGE_MIN_SIZE = 31;
    /**
     * Applied only for the home service. For example, an RSSI of -85 passes and -90 is rejected.
     */
    public static final int RSSI_LOWER_BOUND = -85;
    private static final String TAG = CorentiumScanFilter.class.getSimpleName();
    private static final String PRO_SERVICE = "B42E2248-ADE7-11E4-89D3-123B93F75CBA";
    private static final String HOME_SERVICE = "B42E1f6E-ADE7-11E4-89D3-123B93f75CBA";

    private String serviceToLookFor;
    private ArrayList<String> devicesToLookFor;

    private CorentiumScanParams params;

    CorentiumScanFilter(CorentiumScanParams params){
        this.params = params;
    }

    String getServiceToLookFor(){
        return this.serviceToLookFor;
    }

    private int scanPurpose;

    /**
     * @return whether filter was initialized correctly.
     */
    boolean init(){
        // Reset first, then replaced with the params list once the service is accepted.
        this.devicesToLookFor = new ArrayList<>();

        if(!setServiceToLookFor(this.params.getService())){ return false; }

        this.devicesToLookFor = this.params.getSerialNumbers();
        this.scanPurpose = this.params.getScanPurpose();

        return true;
    }

    private boolean setServiceToLookFor(String serviceToLookFor) {
        if (isValidService(serviceToLookFor)) {
            this.serviceToLookFor = serviceToLookFor;
            return true;
        } else {
            return false;
        }
    }

    private boolean isValidService(String service) {
        // String.equals is case-sensitive, so a UUID that differs only in letter case from these
        // constants is rejected.
        if(service.equals(HOME_SERVICE)
                || service.equals(PRO_SERVICE)){     // add any other valid Instrument IDs here
            return true;
        }
        return false;
    }

    ScanFilter getFilter(){
        return this.buildScanFilter();
    }

    private ScanFilter buildScanFilter(){
        ScanFilter.Builder builder = new ScanFilter.Builder();
        // serviceToLookFor stays null until init succeeds, so this needs a prior successful init.
        UUID serviceUUIDToLookFor = UUID.fromString(this.serviceToLookFor);
        ParcelUuid parcelUUID = new ParcelUuid(serviceUUIDToLookFor);
        builder.setServiceUuid(parcelUUID);
        return builder.build();
    }

    boolean shouldProcessResult(ScanResult scanResult){
        boolean hasFullSerialNumber;

        byte[] manufacturerData = getManufacturerData(scanResult);
        // A record with no data under id 820 gives null here and the result is rejected.
        if (manufacturerData != null) {
            long fullSerialNumber = parseFullSerialNumber(manufacturerData);
            Log.d(TAG, "Checking if should process serial number " + fullSerialNumber);
            // The serial must be wanted and the instrument flags must match the purpose. The flag
            // check is skipped if the serial is not wanted.
            hasFullSerialNumber = isLookingForDevice(Long.toString(fullSerialNumber)) && instrumentFlagsMatchScanPurpose(scanResult);
            Log.d(TAG, "RSSI for " + fullSerialNumber + ", is " + scanResult.getRssi());
        } else {
            return false;
        }

        return hasFullSerialNumber;
    }

    private boolean isLookingForDevice(String serialNumber) {
        // A null or empty list accepts any serial.
        return devicesToLookFor == null || devicesToLookFor.isEmpty() || devicesToLookFor.contains(serialNumber);
    }

    private byte[] getManufacturerData(ScanResult scanResult) {
        byte[] manufacturerData = new byte[0];
        ScanRecord scanRecord = scanResult.getScanRecord();
        if (scanRecord != null) {
            manufacturerData = scanRecord.getManufacturerSpecificData(
                    820);
        }
        return manufacturerData;
    }

    private long parseFullSerialNumber(byte[] manufacturerData) {
        // Passes bytes 3, 2, 1, 0 in that order, so byte 3 comes first in the argument list.
        return CorentiumDeviceDefines.BUILD_UINT32(manufacturerData[3],
                manufacturerData[2], manufacturerData[1], manufacturerData[0]);
    }

    private boolean instrumentFlagsMatchScanPurpose(ScanResult scanResult) {
        boolean instrumentMatchesTypeAndPurpose = false;

        byte[] scanRecordBytes = new byte[0];

        ScanRecord scanRecord = scanResult.getScanRecord();
        if (scanRecord != null) {
            scanRecordBytes = scanRecord.getBytes();
        }

        if (isPacketSizeOk(scanRecordBytes)) {
            // A Pro result passes on size alone, without RSSI or flag checks. A home result also
            // needs the RSSI and pairing checks. Any other service gives false.
            if (serviceToLookFor.equals(PRO_SERVICE)) {
                instrumentMatchesTypeAndPurpose = true;
            } else if (serviceToLookFor.equals(HOME_SERVICE)) {
                instrumentMatchesTypeAndPurpose = tryShouldProcessInstrument(scanResult,
                        scanPurpose);
            }
        }
        return instrumentMatchesTypeAndPurpose;
    }


    private boolean isPacketSizeOk(byte[] scanRecordBytes) {
        return scanRecordBytes.length >= PACKAGE_MIN_SIZE;
    }

    /**
     * Turns any exception from reading the flags into false, so one malformed record is skipped
     * and the scan carries on.
     */
    private boolean tryShouldProcessInstrument(ScanResult scanResult, int scanPurpose_pairing) {
        boolean shouldProcess = false;
        try {
            shouldProcess = shouldProcessInstrument(scanResult, scanPurpose_pairing);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return shouldProcess;
    }


    private boolean shouldProcessInstrument(ScanResult scanResult, int scanPurpose_pairing){
        boolean shouldProcess = false;
        if (scanResult.getRssi() >= RSSI_LOWER_BOUND) {
            CorentiumHomeDevice.ScanResponseFlags scanResponseFlags = new CorentiumHomeDevice.ScanResponseFlags(scanResult);
            // Purpose 3 accepts only instruments in pairing mode, 4 only those not in pairing
            // mode, and 5 any instrument. Other purposes give false. The caller passes
            // this.scanPurpose, so the parameter and the field hold the same value.
            if(scanPurpose_pairing == 3){
                shouldProcess = scanResponseFlags.getPairingMode();
            }else if(this.scanPurpose == 4){
                shouldProcess = !scanResponseFlags.getPairingMode();
            } else if(this.scanPurpose == 5){
                shouldProcess = true;
            }
        }

        return shouldProcess;
    }

}
