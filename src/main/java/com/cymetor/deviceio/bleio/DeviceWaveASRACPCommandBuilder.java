/*
 * Builds the ASRACP byte command that starts a firmware update for one component at a given offset
 * and length.
 */
package com.cymetor.deviceio.bleio;

public class DeviceWaveASRACPCommandBuilder extends DeviceASRACPCommandBuilder {


    public static byte[] buildASRACPCommandFirmWareUpdate(byte component, int offset, int length) {

        // Sixteen-byte payload: the component, a reserved zero, offset and length as two bytes
        // each with the getLowByteFromUint16 byte first, then ten zero fillers.
        byte flags[] = {
                component,
                0, // Reserved
                DeviceDefines.getLowByteFromUint16(offset),
                DeviceDefines.getHighByteFromUint16(offset),
                DeviceDefines.getLowByteFromUint16(length),
                DeviceDefines.getHighByteFromUint16(length),
                0, //filler
                0, //filler
                0, //filler
                0, //filler
                0, //filler
                0, //filler
                0, //filler
                0, //filler
                0, //filler
                0, //filler
        };

        return buildASRACPCommandFormatV(2, flags);
    }
}
