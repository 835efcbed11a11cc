package com.cymetor.corentiumio;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class CorentiumDeviceUtility {
    /**
     * Converts a data-set length code to hours. For example, 120 gives 10 h, 32778 gives 2730.67 +
     * 2.5 = 2733.17 h, and 65535 gives a fixed 10923 h. Values above 65535 give 0, and negative
     * values give negative hours.
     */
    public float getDataSetLengthLength(int dataSetLenDat) {
        float averagingTime = 0;
        if(dataSetLenDat < 32768) // 0 – 0x7FFF (d: 0 – 32 767)	0 – 2 730.7 h	Length in 5 min intervals
        {
            averagingTime = (float)dataSetLenDat / 12.0f;
            //5 * dataSetLen; minutes or 5/60 hours
        }
        else if(dataSetLenDat < 65535) // 0x8000 – 0XFFFE (d: 32 768 – 65 534)	Period in 15 min intervals after the first range
        {
            averagingTime = (32768.0f/12.0f) + (float)(dataSetLenDat- 32768)/4.0f;
        }
        else if(dataSetLenDat == 65535) //0xFFFF (d: 65 535)	Whole history
        {
            averagingTime = 10923.0f;
        }
        return averagingTime;
    }

    /**
     * Bytes print unsigned and unpadded, so -8 gives "0xf8" and 5 gives "0x5". They are joined by
     * commas, and an empty array gives "".
     */
    public static String getStringFromByteVector(byte data[]) {
        String str = "";
        for(int ii = 0; ii < data.length;ii++) {
            str = str + String.format("0x%x",data[ii]);
            if(ii < data.length-1)
                str = str+",";
        }
        return str;
    }

    /**
     * Builds a 9-byte command in which each record bound takes two bytes, the low-byte helper's
     * output first.
     */
    public static byte[] buildASRACPCommandFormatA(byte opcode,byte operator,byte flags, byte sensorIndex,byte dataSet,int minRecord,int maxRecord)
    {
        byte packet_address_elements[] = {
                opcode /*Op code*/,
                operator /*Operator*/,
                flags /*Operand filter type*/,
                sensorIndex /*Operand filter param index*/,
                dataSet /*Operand filter param spec*/,
                CorentiumDeviceDefines.GET_LOW_BYTE_FROM_UINT16(minRecord),
                CorentiumDeviceDefines.GET_HIGH_BYTE_FROM_UINT16(minRecord),
                CorentiumDeviceDefines.GET_LOW_BYTE_FROM_UINT16(maxRecord),
                CorentiumDeviceDefines.GET_HIGH_BYTE_FROM_UINT16(maxRecord)
        };
        return packet_address_elements;

    }
    /**
     * Builds a 19-byte frame: byte 0 is -8 (0xF8), bytes 1 and 2 hold the command, and the payload
     * starts at byte 3. A payload longer than 16 bytes makes arraycopy throw, and a shorter one
     * leaves trailing zeros.
     */
    public static byte[] buildASRACPCommandFormatV(int command, byte parameters[])
    {
        byte packet_command_elements[] = new byte[19];
        //the first element will always be the format element, the second and third will be the command identifier
        int index = 0;
        packet_command_elements[index] = -8;
        index++;
        packet_command_elements[index] = CorentiumDeviceDefines.GET_LOW_BYTE_FROM_UINT16(command);
        index++;
        packet_command_elements[index] = CorentiumDeviceDefines.GET_HIGH_BYTE_FROM_UINT16(command);
        index++;
        //next copy the payload into it
        System.arraycopy(parameters, 0, packet_command_elements, 3, parameters.length);
        return packet_command_elements;
    }
    /**
     * Same layout with marker -7 (0xF9). Bytes 3 to 18 stay zero.
     */
    public static byte[] buildASRACPCommandFormatIW(int command)
    {
        byte packet_command_elements[] = new byte[19];
        byte nullbytes[] = {0, 0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
        //the first element will always be the format element, the second and third will be the command identifier
        int index = 0;
        packet_command_elements[index] = -7;
        index++;
        packet_command_elements[index] = CorentiumDeviceDefines.GET_LOW_BYTE_FROM_UINT16(command);
        index++;
        packet_command_elements[index] = CorentiumDeviceDefines.GET_HIGH_BYTE_FROM_UINT16(command);
        index++;
        //next copy the payload into it
        System.arraycopy(nullbytes, 0, packet_command_elements, 3, nullbytes.length);

        return packet_command_elements;
    }

    /**
     * Builds a 19-byte frame of 0xF8, 1, 0, delay, duration and startupFlags, zero-padded.
     */
    public static byte[] buildASRACPCommandVendorDelayDurationDelay(byte delay,byte duration,byte startupFlags)
    {
        byte packet_array[] = {(byte)0xf8, 1,0,delay,duration,startupFlags};
        byte return_array[] = new byte[19];
        for(int ii = 0; ii < return_array.length;ii++)
        {
            if(ii < packet_array.length)
            {
                return_array[ii] = packet_array[ii];
            }
            else
                return_array[ii] = 0;
        }
        return return_array;

    }
    /**
     * Produces exactly the same bytes as buildASRACPCommandVendorDelayDurationDelay.
     */
    public static byte[] buildASRACPCommandReadBaseTime(byte delay,byte duration,byte startupFlags)
    {
        byte packet_array[] = {(byte)0xf8, 1,0,delay,duration,startupFlags};
        byte return_array[] = new byte[19];
        for(int ii = 0; ii < return_array.length;ii++)
        {
            if(ii < packet_array.length)
            {
                return_array[ii] = packet_array[ii];
            }
            else
                return_array[ii] = 0;
        }
        return return_array;

    }

    /**
     * Its 16-byte payload fills bytes 3 to 18 of a command-2 FormatV frame.
     */
    public static byte[] buildASRACPCommandFirmWareUpdate(byte actionCode,int counter,int length) {
        byte admin_parameters[] = {
                actionCode,
                0,
                CorentiumDeviceDefines.GET_LOW_BYTE_FROM_UINT16(counter),
                CorentiumDeviceDefines.GET_HIGH_BYTE_FROM_UINT16(counter),
                CorentiumDeviceDefines.GET_LOW_BYTE_FROM_UINT16(length),
                CorentiumDeviceDefines.GET_HIGH_BYTE_FROM_UINT16(length),
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0
        };
        return buildASRACPCommandFormatV(2, admin_parameters);
    }

    /**
     * Unboxes each element, so a null element throws NullPointerException. An empty list gives an
     * empty array.
     */
    public static byte[] convertListToByteArray(List<Byte> input) {
        Byte[] b 	= new Byte[input.size()];
        input.toArray(b);
        byte[] outB = new byte[b.length];
        for(int ii = 0; ii < outB.length;ii++)
            outB[ii] = b[ii];
        return outB;
    }

    /**
     * Encodes seconds as one byte. Whole hours 0 to 167 map to codes 0 to 167. Whole days 7 to 63
     * map to 161 + days, for example 10 days gives 171. Up to 496 days maps to 220 + (days + 7) /
     * 14, for example 100 days gives 227. Beyond that the result is 0. Codes above 127 become
     * negative when cast to byte but keep their bit pattern.
     */
    public static byte calculateDuration(int val) {
        // encodes the duration based on number of seconds
        byte duration = 0;
        int numConversion = val/3600;
        if(numConversion < 168)//FIRST TIME INTERVAL < 1 WEEK
            duration = (byte) numConversion;
        else if ((numConversion/24) < 64)//SECOND TIME INTERVAL < 64 DAYS
            duration = (byte)(168+ (numConversion/24) - 7);
        else if (((numConversion/24+7)/14) <= 35)
            duration = (byte)(220+(((numConversion/24)+7)/14));
        else
            duration = 0;
        return duration;
    }

    /**
     * Encodes seconds as one byte. Under 960 minutes the code is minutes / 15 (0 to 63), for
     * example 7200 s gives 8. For 16 to 79 hours it is 48 + hours, for example 72000 s gives 68.
     * Longer delays cap at 127.
     */
    public static byte calculateDelay(int val) {
        byte delay = 0;
        int numConversion = val/60;
        if(numConversion < 960)//below 16 hours, in 15 minute steps
            delay = (byte)(numConversion/15);
        else if((numConversion/60)<=79)//in 1 hour steps
            delay = (byte)(64+(numConversion/60) - 16);
        else
            delay = 127;
        return delay;
    }

    /**
     * For example, "1A3C" gives day 26, month 3 and year offset 12. Strings shorter than 4
     * characters throw, non-hex digits throw NumberFormatException, and characters after the
     * fourth are ignored.
     */
    public static Date parseDateCode(String dateCodeString) {
        // DateCode is encoded as follows
        // - The first two hex digits give the day.
        // - The third hex digit gives the month.
        // - The fourth hex digit gives the year counted from 2010.
        Integer day = Integer.parseInt(dateCodeString.substring(0, 2),16);
        Integer month = Integer.parseInt(dateCodeString.substring(2, 3),16);
        Integer year = Integer.parseInt(dateCodeString.substring(3, 4),16);
        Integer OFFSET_2010 = 2010;
        year = year + OFFSET_2010;
        // Produces midnight GMT. Calendar is lenient by default, so month digit 0 or an oversized
        // day rolls into a neighbouring month or year instead of failing.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.DAY_OF_MONTH, day);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }
}
