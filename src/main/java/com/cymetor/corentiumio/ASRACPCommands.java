package com.cymetor.corentiumio;

import android.bluetooth.BluetoothGatt;
import android.util.Log;

/**
 * Builds the commands that a home device takes on its ASRACP characteristic and writes them. The
 * answers come back as indications, which GattClient handles.
 */
public class ASRACPCommands {
    private static final String TAG = ASRACPCommands.class.getSimpleName();
    private static final byte OPCODE_REPORT = 1;
    private static final byte OPCODE_COUNT = 4;
    private static final byte OPERATOR_ALL = 1;
    private static final byte OPERATOR_RANGE = 4;
    private static final byte CURRENT_DATA_SET = (byte) CorentiumDeviceDefines.CORDEVICE_ASRACP_DATASET_INDEX_CURRENT;
    private static final byte META_DATA = (byte) CorentiumDeviceDefines.CORDEVICE_SENSOR_INDEX_META_DATA;
    /** The read-back command whose answer FormatIW parses as the RTC base time. */
    private static final int READ_BACK_RTC_BASE_TIME = 9;

    public enum LightSetting {
        lightOff(0), lightLow(1), lightMedium(2), lightHigh(3), lightAuto(4);

        final byte value;

        LightSetting(int value) {
            this.value = (byte) value;
        }
    }

    public enum SoundSetting {
        soundOff(0), soundLow(1), soundMedium(2), soundHigh(3), soundAuto(4);

        final byte value;

        SoundSetting(int value) {
            this.value = (byte) value;
        }
    }

    private final CorentiumHomeDevice homeDevice;
    private final BluetoothGatt bluetoothGatt;

    ASRACPCommands(CorentiumHomeDevice homeDevice, BluetoothGatt bluetoothGatt) {
        this.homeDevice = homeDevice;
        this.bluetoothGatt = bluetoothGatt;
    }

    boolean getRtcBaseTime() {
        return write(CorentiumDeviceUtility.buildASRACPCommandFormatIW(READ_BACK_RTC_BASE_TIME));
    }

    boolean countNumberOfRecords() {
        return write(formatA(OPCODE_COUNT, OPERATOR_ALL, 0, 0, 0));
    }

    boolean retrieveAllRecords(int sensorIndex) {
        return write(formatA(OPCODE_REPORT, OPERATOR_ALL, sensorIndex, 0, 0));
    }

    /** The newest numberOfRecords of the totalNumberOfRecords records, which are numbered from 0. */
    boolean retrieveLatestRecords(int numberOfRecords, int totalNumberOfRecords, int sensorIndex) {
        return write(formatA(OPCODE_REPORT, OPERATOR_RANGE, sensorIndex,
                totalNumberOfRecords - numberOfRecords, totalNumberOfRecords - 1));
    }

    boolean retrieveMetaData_first112() {
        return write(formatA(OPCODE_REPORT, OPERATOR_RANGE, META_DATA,
                CorentiumDeviceDefines.CORDEVICE_ASRACP_METADATA_MIN_REQ_SEQ_112_BYTES_USER, 0xFFFF));
    }

    boolean retrieveMetaData_last16() {
        return write(formatA(OPCODE_REPORT, OPERATOR_RANGE, META_DATA,
                CorentiumDeviceDefines.CORDEVICE_ASRACP_METADATA_MIN_REQ_SEQ_LAST_16_USER, 0xFFFF));
    }

    boolean retrieveFirmwareDate() {
        return write(formatA(OPCODE_REPORT, OPERATOR_RANGE, META_DATA,
                CorentiumDeviceDefines.CORDEVICE_ASRACP_METADATA_MIN_REQ_SEQ_FW_DATE, 0xFFFF));
    }

    /** Restarts the measurement now, with no delay and no end. */
    boolean startNewMeasurement() {
        return write(CorentiumDeviceUtility.buildASRACPCommandVendorDelayDurationDelay(
                CorentiumDeviceUtility.calculateDelay(0), CorentiumDeviceUtility.calculateDuration(0), (byte) 1));
    }

    /** Writes the next of the nine parts of the metadata. */
    boolean writeNextMetaDataPackage(MeasurementMetaData metaData) {
        return write(metaData.getPacketForInstrumentWrite());
    }

    boolean setUISettings(int yellowLevel, int redLevel, int daysLevel, LightSetting maxLight,
                          SoundSetting maxSound, int startDayTime, int endDayTime) {
        byte[] parameters = {
                CorentiumDeviceDefines.GET_LOW_BYTE_FROM_UINT16(yellowLevel), CorentiumDeviceDefines.GET_HIGH_BYTE_FROM_UINT16(yellowLevel),
                CorentiumDeviceDefines.GET_LOW_BYTE_FROM_UINT16(redLevel), CorentiumDeviceDefines.GET_HIGH_BYTE_FROM_UINT16(redLevel),
                CorentiumDeviceDefines.GET_LOW_BYTE_FROM_UINT16(daysLevel), CorentiumDeviceDefines.GET_HIGH_BYTE_FROM_UINT16(daysLevel),
                maxLight.value, maxSound.value,
                CorentiumDeviceDefines.GET_LOW_BYTE_FROM_UINT16(startDayTime), CorentiumDeviceDefines.GET_LOW_BYTE_FROM_UINT16(endDayTime)
        };
        return write(CorentiumDeviceUtility.buildASRACPCommandFormatV(
                CorentiumDeviceDefines.CORDEVICE_ASRACP_VEND_SPECIFIC_CMD_UI_SETTINGS, parameters));
    }

    boolean setLedRingColor(int ringColor, boolean flash) {
        return write(CorentiumDeviceUtility.buildASRACPCommandFormatV(
                CorentiumDeviceDefines.CORDEVICE_ASRACP_VEND_SPECIFIC_CMD_SET_RADON_COLOR,
                new byte[]{(byte) ringColor, (byte) (flash ? 1 : 0)}));
    }

    boolean uiCommand(int operation) {
        return write(CorentiumDeviceUtility.buildASRACPCommandFormatV(
                CorentiumDeviceDefines.CORDEVICE_ASRACP_VEND_SPECIFIC_CMD_UI_COMMAND, new byte[]{(byte) operation}));
    }

    boolean readbackNameAndVersion() {
        return write(CorentiumDeviceUtility.buildASRACPCommandFormatIW(
                CorentiumDeviceDefines.CORDEVICE_ASRACP_VEND_SPECIFIC_CMD_NAME_AND_VERSION));
    }

    private static byte[] formatA(byte opcode, byte operator, int sensorIndex, int minRecord, int maxRecord) {
        return CorentiumDeviceUtility.buildASRACPCommandFormatA(opcode, operator,
                CorentiumDeviceDefines.CORDEVICE_ASRACP_FLAGS_ALL, (byte) sensorIndex, CURRENT_DATA_SET, minRecord, maxRecord);
    }

    private boolean write(byte[] packet) {
        if (homeDevice.charASRACP == null || bluetoothGatt == null) {
            return false;
        }
        homeDevice.charASRACP.setValue(packet);
        Log.d(TAG, "Writing " + CorentiumDeviceUtility.getStringFromByteVector(packet) + " to ASRACP");
        return bluetoothGatt.writeCharacteristic(homeDevice.charASRACP);
    }
}
