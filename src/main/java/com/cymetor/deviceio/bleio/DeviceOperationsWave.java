/*
 * Device operations for one device variant: most overrides only delegate to DeviceOperations,
 * while fwUpdate sends a firmware-update command over the ASRACP command path and reports whether
 * the device accepted it.
 */
package com.cymetor.deviceio.bleio;

import com.cymetor.utilities.Log;

import java.util.Date;

public class DeviceOperationsWave extends DeviceOperations {

    public DeviceOperationsWave(Device device) {
        super(device);
    }

    public float readCurrentTemperature() {
        return -1;
    }

    @Override
    public int countDataSets() {
        return super.countDataSets();
    }

    @Override
    public int countRecordsInDataSet(byte segmentId) {
        return super.countRecordsInDataSet(segmentId);
    }

    @Override
    public Date getBaseTime(byte segmentId) {
        return super.getBaseTime(segmentId);
    }

    @Override
    public void receiveASRNotification(DeviceDataTypes.ASRNotification asrNotification) {
        super.receiveASRNotification(asrNotification);
    }

    /**
     * Marks the inherited ASRACP state as running before sending. A missing indication gives
     * false, and a nonzero response code is logged as text and gives false. Only code 0 puts the
     * state back to idle and returns true.
     */
    @Override
    public boolean fwUpdate(byte component, int offset, int length) {

        byte command[] = DeviceWaveASRACPCommandBuilder.buildASRACPCommandFirmWareUpdate(component, offset, length);
        asracpState = CymetorAsracpState.runInstrumentCommand;
        DeviceDataTypes.ASRACPIndication asracpIndication = asracpCommandHandler(command);
        if (asracpIndication != null) {
            lastASRACPIndication = null;
            if (asracpIndication.responseCode != 0) {
                Log.d(TAG, "fwUpdate: Received error response :" + asracpResponseCodeToString(asracpIndication.responseCode));
                return false;
            } else {
                asracpState = CymetorAsracpState.idle;
                return true;
            }
        }
        return false;
    }

}
