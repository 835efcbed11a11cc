/*
 * Decodes acknowledgement indications that answer read-back commands and hands the decoded values
 * to the GattClientCB given at construction. process() picks a decoder from the indication's
 * command code. For code 5 it reads a serial number, a calibration certificate time, a firmware
 * date code and a start-up count from parameter bytes 0 to 11, then makes one
 * didReadNameAndVersion call. For code 9 it reads a base time from bytes 0 to 3 and calls
 * didReadRtcBaseTime. Any other code is only logged as an error, and no callback is made.
 */
package com.cymetor.corentiumio;

import android.util.Log;

import java.util.Date;

class FormatIW {

    private static final String TAG = FormatIW.class.getSimpleName();
    private GattClientCB gattClientCB;

    FormatIW(GattClientCB gattClientCB) {
        this.gattClientCB = gattClientCB;
    }


    /**
     * Command 5 reads parameters up to index 11, so its parameter array must hold at least 12
     * bytes. A shorter array throws ArrayIndexOutOfBoundsException before any callback is made.
     */
    void process(CorentiumDeviceDataTypes.CorentiumASRACPIndication rtcAck) {
        long baseTime;
        switch (rtcAck.command) {
            case 5:
                Log.d(TAG, "Received readBackNameAndVersion: " + rtcAck);

                String serialNumberString = parseSerialNumberString(rtcAck);
                long calibrationCertificate = parseCalibrationCertificateTime(rtcAck);
                Date MPSFWDate = parseMspFwDate(rtcAck);
                int numStartups = parseStartUps(rtcAck);

                // numStartups is an int here and is widened to the long parameter of the callback.
                gattClientCB.didReadNameAndVersion(serialNumberString, calibrationCertificate, MPSFWDate, numStartups);

                break;
            case 9:
                baseTime = parseRtcBaseTime(rtcAck);
                Log.d(TAG, "Received base time: " + baseTime);
                gattClientCB.didReadRtcBaseTime(baseTime);
                break;
            default:
                Log.e(TAG, "The parser for the read back command is not implemented: " + rtcAck.command);
        }
    }

    private int parseStartUps(CorentiumDeviceDataTypes.CorentiumASRACPIndication nameAndVersion) {
        // Start-up count comes from parameter bytes 10 and 11, passed with the higher index first.
        int numbStartUps = CorentiumDeviceDefines.BUILD_UINT16(nameAndVersion.parameters[11], nameAndVersion.parameters[10]);
        return numbStartUps;
    }

    private String parseSerialNumberString(CorentiumDeviceDataTypes.CorentiumASRACPIndication corentiumASRACPIndication) {
        // Serial number comes from parameter bytes 0 to 3, passed from the highest index down. The
        // result is returned as decimal text via Long.toString.
        long serialNumberLong = CorentiumDeviceDefines.BUILD_UINT32(corentiumASRACPIndication.parameters[3], corentiumASRACPIndication.parameters[2], corentiumASRACPIndication.parameters[1], corentiumASRACPIndication.parameters[0]);
        return Long.toString(serialNumberLong);
    }

    private Date parseMspFwDate(CorentiumDeviceDataTypes.CorentiumASRACPIndication corentiumASRACPIndication) {
        String part1;
        String part2;
        String dataCodeString;
        // Masking with 0x00FF turns the signed byte into 0 to 255, so %02X always gives two hex
        // digits. Byte 9 comes first and byte 8 second; for example, bytes 9 = 0x12 and 8 = 0x34
        // give "1234" for parseDateCode.
        part1 = String.format("%02X", corentiumASRACPIndication.parameters[9] & 0x00FF);
        part2 = String.format("%02X", corentiumASRACPIndication.parameters[8] & 0x00FF);
        dataCodeString = part1 + part2;

        Date mspFwDate = CorentiumDeviceUtility.parseDateCode(dataCodeString);
        return mspFwDate;
    }

    private long parseCalibrationCertificateTime(CorentiumDeviceDataTypes.CorentiumASRACPIndication corentiumASRACPIndication) {
        // Calibration certificate time comes from parameter bytes 4 to 7, again passed from the
        // highest index down.
        return CorentiumDeviceDefines.BUILD_UINT32(corentiumASRACPIndication.parameters[7], corentiumASRACPIndication.parameters[6], corentiumASRACPIndication.parameters[5], corentiumASRACPIndication.parameters[4]);
    }


    /**
     * Same byte positions as the serial number (0 to 3), but read from a command 9 indication.
     */
    private long parseRtcBaseTime(CorentiumDeviceDataTypes.CorentiumASRACPIndication rtcACK) {
        return CorentiumDeviceDefines.BUILD_UINT32(rtcACK.parameters[3], rtcACK.parameters[2], rtcACK.parameters[1],
                rtcACK.parameters[0]);
    }

}
