package com.cymetor.deviceio.bleio;

/**
 * An instrument as the legacy helpers see it: the data read from it, and the byte helpers they
 * call through this class (the same as those of DeviceDefines).
 */
public class Device {

    public DeviceDataTypes.DeviceData deviceData;

    public static int buildUInt16(byte hi, byte lo) {
        return DeviceDefines.buildUint16(hi, lo);
    }

    public static long buildUInt32(byte b0, byte b1, byte b2, byte b3) {
        return DeviceDefines.buildUint32(b0, b1, b2, b3);
    }

    public static byte getHighByteFromUInt16(int i) {
        return DeviceDefines.getHighByteFromUint16(i);
    }

    public static byte getLowByteFromUInt16(int i) {
        return DeviceDefines.getLowByteFromUint16(i);
    }

    /** The bytes as hex pairs, e.g. "0A FF". */
    public static String getStringFromByteVector(byte[] bytes) {
        StringBuilder result = new StringBuilder();
        for (byte b : bytes) {
            if (result.length() > 0) result.append(' ');
            result.append(String.format("%02X", b));
        }
        return result.toString();
    }
}
