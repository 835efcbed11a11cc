/*
 * Converts the byte layouts exchanged with the instrument over Bluetooth LE to and from Java
 * values. Static helpers turn raw characteristic bytes into SI readings, and the nested record
 * classes each take a byte array, check a minimum length, and unpack fixed offsets; a packet that
 * is too short leaves every field at 0 or null. RadonColorValues, UISettings, UICommand and
 * DelayAndDuration also pack their fields back into 16-byte parameter vectors. DeviceSample reuses
 * the static decoders for its getters, DeviceData holds per-dataset tables indexed by an unsigned
 * byte, and DeviceMetaData parses length-prefixed text entries into a map. Multi-byte fields are
 * assembled by Device.buildUInt16/buildUInt32 with the higher-index byte passed first, matching
 * getCurrentDateMessage, which writes the low year byte at index 0.
 */
package com.cymetor.deviceio.bleio;

import android.bluetooth.BluetoothGattCharacteristic;

import com.cymetor.utilities.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.TimeZone;

/** The class DeviceDataTypes handles the various data types transferred between the device and the app */
public class DeviceDataTypes {

    /**
     * Bytes 0-1 hold hundredths of a degree. Casting the assembled 16-bit value to short makes it
     * signed, so readings below zero survive: 0xFF38 becomes -200 and returns -2.0, and 0x07D0
     * returns 20.0. An array shorter than two bytes throws.
     */
    public static float temperatureInSIFromCurrentCharacteristic(byte[] bytes) {
        int tmp = (short) Device.buildUInt16(bytes[1], bytes[0]);
        return tmp / 100.f;
    }

    /**
     * Uses the same two-byte assembly without the short cast, so the value stays unsigned: 0x1194
     * (4500) returns 45.0.
     */
    public static float humidityInSIFromCurrentCharacteristic(byte[] bytes) {
        int tmp = Device.buildUInt16(bytes[1], bytes[0]);
        return tmp / 100.f;
    }

    /**
     * Decoded like humidity, as unsigned hundredths: 0x03E8 (1000) returns 10.0.
     */
    public static float dewPointInSIFromCurrentCharacteristic(byte[] bytes) {
        int tmp = Device.buildUInt16(bytes[1], bytes[0]);
        return tmp / 100.f;
    }

    /**
     * Four bytes with index 0 as the lowest, kept in a long so values above 2^31 stay positive,
     * then scaled by a thousandth: 1000500 returns 1000.5.
     */
    public static float pressureInSIFromCurrentCharacteristic(byte[] bytes) {
        long tmp = Device.buildUInt32(bytes[3], bytes[2], bytes[1], bytes[0]);
        return tmp / 1000.f;
    }

    /**
     * Radon is carried as a plain integer with no scale, and the int is only widened to float:
     * 0x0064 returns 100.0.
     */
    public static float radonInSIFromCurrentCharacteristic(byte[] bytes) {
        int tmp = Device.buildUInt16(bytes[1], bytes[0]);
        return tmp;
    }

    /**
     * Byte 0 packs two 4-bit values, and the high nibble is the z vector. The 0xF mask after the
     * shift drops the sign bits that Java's arithmetic shift copies in, so 0xA3 gives 10 rather
     * than a negative number.
     */
    public static int zVectorFromCurrentSensorValue(byte[] bytes) {
        return (bytes[0] >> 4) & 0xF;
    }

    /**
     * Low nibble of the same byte: 0xA3 gives 3.
     */
    public static int handWavesFromCurrentSensorValue(byte[] bytes) {
        return bytes[0] & 0xF;
    }
    /**
     * Byte 1 is the light level, masked to 0-255 so 0xC8 gives 200 instead of -56.
     */
    public static int alsFromCurrentSensorValue(byte[] bytes) {
        return bytes[1] & 0xFF;
    }


    /* The instruments time is described differently than other
     * platforms. It uses 1904 as base. So the seconds relative to 1 Jan 1904 needs
     * to be translated to mS relative to unix time.
     * */

    /**
     - Seconds from 1 Jan 1904 to 1 Jan 1970
     */
    public static final long SECONDS_FROM_1904_TO_1970 = 2082844800L;


    /**
     * Subtracts the epoch gap first and scales to milliseconds second, all in long, so no 32-bit
     * input can overflow. For example, SECONDS_FROM_1904_TO_1970 + 3600 gives 3600000. Inputs
     * earlier than the gap give negative milliseconds. Its only caller is the DeviceSample byte
     * constructor.
     */
    private static long from1904To1970(long instrumentsSeconds)
    {
        long seconds = instrumentsSeconds;
        seconds = seconds - SECONDS_FROM_1904_TO_1970; // seconds to 1 Jan 1970
        seconds = seconds * 1000; // to milliseconds
        return seconds;
    }

    /**
     * raw*2/4 equals raw*0.5, so each raw step is half a percent: raw 90 gives 45.0, and the byte
     * range 0-255 maps to 0.0-127.5.
     */
    public static float humidityInSIFromForcedSensorReadValues(int valueFromCharacteristic)
    {
        float tmp =  valueFromCharacteristic;
        return ((tmp*2.f)/4.f);
    }

    /**
     * Each raw step is 0.2 degree with a -5 degree offset: raw 0 gives -5.0, raw 125 gives 20.0,
     * and raw 255 gives 46.0.
     */
    public static float temperatureInSIFromForcedSensorReadValues(int valueFromCharacteristic)
    {
        float tmp =  valueFromCharacteristic;
        return (tmp*0.2f) - 5.f;
    }


    /**
     * The ForceSensorReadValues is received on a request for force a sensor read. It has the binary structure:
     *
     * Bytes 0-1 GP_RunTimeRAM.u16Parameter1 (uint16_t): Seconds since start parameter
     * Byte 2 T (temperature) sensor data
     * Byte 3 RH (humidity) sensor data
     * Byte 4 ALS2 sensor data
     * Byte 5 ZZZ/HW count sensor data
     * Bytes 6-7 ACC,Resp parameter
     * Bytes 8-9 COMP,Time parameter
     * Bytes 10-11 GP_RunTimeRAM.u16CurrentFlags
     * Bytes 12-13 GP_RunTimeRAM.u16Canary_Status
     * Bytes 14-15 DAQStateInfo.u16Incremented_F
     *
     */
    public static class ForcedSensorReadValues
    {
        public static final String TAG = ForcedSensorReadValues.class.getSimpleName();


        public int seconds; // (Bytes 0-1) GP_RunTimeRAM.u16Parameter1 (uint16_t): Seconds since start parameter
        public int temperature; // (Byte 2) T (temperature) sensor data, in application to convert to SI:  T = -5+(T_Raw*0.2)
        public int humidity; // (Byte 3) RH (humidity) sensor data, in application to convert to SI:  RH = RH_Raw*0.5
        public int als; // (Byte 4) ALS2 sensor data
        public int accz; // (Byte 5) ZZZ/HW count sensor data
        public int accepCts; // (Bytes 6-7) ACC,Resp parameter
        public int compCts; // (Bytes 8-9) COMP,Time parameter
        public int currentFlags; // (Bytes 10-11) GP_RunTimeRAM.u16CurrentFlags
        public int canaryStatus; // (Bytes 12-13) GP_RunTimeRAM.u16Canary_Status
        public int incremented; // (Bytes 14-15) DAQStateInfo.u16Incremented_F

        /**
         * Fields are filled only when at least 16 bytes arrive, and bytes past 16 are ignored. A
         * null or shorter array raises no error and leaves every field 0, so a short packet looks
         * like a reading of zeros. The single-byte fields are masked with 0xFF so that values
         * 128-255 stay positive.
         */
        public ForcedSensorReadValues(byte[] data)
        {
            if (data != null && data.length >= 16)
            {
                seconds = Device.buildUInt16(data[1], data[0]);
                temperature = ((int)(data[2] & 0xFF));
                humidity = ((int)(data[3] & 0xFF));
                als = ((int)(data[4] & 0xFF));
                accz = ((int)(data[5] & 0xFF));
                accepCts = Device.buildUInt16(data[7], data[6]);
                compCts = Device.buildUInt16(data[9], data[8]);
                currentFlags = Device.buildUInt16(data[11], data[10]);
                canaryStatus = Device.buildUInt16(data[13], data[12]);
                incremented = Device.buildUInt16(data[15], data[14]);
            }
        }

        /**
         * Logs every field both decoded and as hex. Temperature and humidity go through the
         * forced-read converters above, so raw 125 shows as 20.0°C (0x7d).
         */
        public void printForcedReadValues()
        {
            Log.d(TAG, "Forced Sensor Values (From last forced sensor read !");
            Log.d(TAG, "Seconds since start: " + seconds + " ("+String.format("0x%04x",seconds)+")");
            Log.d(TAG, "Temperature: " + temperatureInSIFromForcedSensorReadValues(temperature) +"°C ("+ String.format("0x%02x",temperature)+")");
            Log.d(TAG, "Humidity: " + humidityInSIFromForcedSensorReadValues(humidity) +"%rH ("+ String.format("0x%02x",humidity)+")");
            Log.d(TAG, "ALS: " + String.format("0x%02x",als));
            Log.d(TAG, "ACC Z: " + accz + " ("+String.format("0x%02x",accz)+")");
            Log.d(TAG, "Valid gross counting counts: " + accepCts + " ("+String.format("0x%04x",accepCts)+")");
            Log.d(TAG, "Raw trigger count: " + compCts + " ("+String.format("0x%04x",compCts)+")");
            Log.d(TAG, "Current Flags: " + String.format("0x%04x",currentFlags));
            Log.d(TAG, "Canary Status: " + String.format("0x%04x",canaryStatus));
            Log.d(TAG, "Samples done: " + incremented);
        }
    }



    /**
     * These are the values read from the device on a read radon color command from client
     *      * Byte 0: Radonlevel indicator LED color
     *          * 0x00 : Color set to instruments own calculated color (Default)
     *          * 0x01 : Color set to white (unknown radon level)
     *          * 0x02 : Color set to green (low radon level)
     *          * 0x03 : Color set to yellow (medium radon level)
     *          * 0x04 : Color set to red (high radon level)
     * Byte 1 : Forced RGB Ring
     *      * 0x00 : Normal showing of RGB ring (only hand wave)
     *      * 0x01 : Force show RGB Ring in the color given in byte 0
     *
     *
     * */
    public static class RadonColorValues
    {
        public static final String TAG = RadonColorValues.class.getSimpleName();
        public byte radonColor;
        public byte forceRing;

        /**
         * Needs at least two bytes. Otherwise both fields stay 0, which per the class doc means
         * the instrument's own color and normal ring behaviour.
         */
        public RadonColorValues(byte[] data)
        {
            if (data != null && data.length >= 2)
            {
                radonColor = data[0];
                forceRing = data[1];
            }
        }

        /**
         * Starts from zeros; set radonColor and forceRing, then call getParameters to build the
         * vector to send.
         */
        public RadonColorValues()
        {

        }

        /**
         * Builds the 16-byte write vector: bytes 0 and 1 carry the two fields, and bytes 2-15 stay
         * zero because new Java arrays are zero-filled.
         */
        public byte[] getParameters()
        {
            byte[] res = new byte[16];
            res[0] = radonColor;
            res[1] = forceRing;
            return res;
        }

        /**
         * Codes outside 0-4 print as Unknown. Only forceRing equal to exactly 1 prints Force show;
         * every other value prints Hand Wave only.
         */
        public void printRadonColors()
        {
            Log.d(TAG, "Radon Color: " + (radonColor == 0 ? "Color set to instruments own calculated color" : radonColor == 1 ? "Color set to white (unknown radon level)" : radonColor == 2 ? "Color set to green (low radon level)" : radonColor == 3 ? "Color set to yellow (medium radon level)" :radonColor == 4 ? "Color set to red (high radon level)" : "Unknown value : " + radonColor));
            Log.d(TAG, "Forced Ring: " + (forceRing == 1 ? "Force show" : "Hand Wave only"));
        }
    }

    /**
     * Byte 0    Byte 1    Byte 2    Byte 3 Byte ... Byte n
     * Diagnostic Type          Diagnostic Data      Optional Diagnostic Data
     <p>
     DIAG TYPES
     <p>
     #define DIAG_STRING_DIAGNOSTIC      0x01
     #define DIAG_MSP_TIMEOUT            0x02
     #define DIAG_BT_TIMEOUT             0x03
     #define DIAG_MSP_MISSING_DATA_PACKS 0x04
     #define DIAG_BT_CRASH               0x05
     #define DIAG_MSP_CRASH              0x06
     #define DIAG_BT_LOW_STACK           0x07
     #define DIAG_MSP_LOW_STACK          0x08
     #define DIAG_EVENT_DROPPED          0x09
     #define DIAG_MSP_CUSTOM_CRASH       0x0A
     #define DIAG_BT_CUSTOM_CRASH        0x0B
     #define DIAG_MSP_WAKEUP_FAILED      0x0C
     #define DIAG_BT_STATE_INCONSISTENCY 0x0D
     #define DIAG_BT_EVENT_BUFFER_FULL   0x0E
     #define DIAG_MSP_LOST_MESSAGES      0x0F
     */

    public static class DebugInfo
    {
        public static final String TAG = DebugInfo.class.getSimpleName();
        /**
         * Unsigned 0-255 after masking, to be read against the DIAG codes listed above.
         */
        int diagnosticType;
        byte[] diagnostics;

        /**
         * Requires 15 bytes: a type byte and then diagnostic data. The copy length is min(15,
         * length-1), so a 15-byte packet fills 14 bytes and leaves the last one 0, while a longer
         * packet fills all 15 and ignores the rest. A shorter packet leaves diagnostics null and
         * diagnosticType 0.
         */
        public DebugInfo(byte[] data)
        {
            if (data != null && data.length >= 15)
            {
                diagnosticType = ((int)(data[0] & 0xFF));
                diagnostics = new byte[15];
                // Copy the remaining bytes, up to 15
                System.arraycopy(data,1,diagnostics,0,Math.min(15, data.length - 1));
            }
        }

        public void printDiagnosticsInfo()
        {
            Log.d(TAG,"Diagnostic info:");
            Log.d(TAG,"Diagnostic type: " + diagnosticType);
            Log.d(TAG,"Diagnostic data: " + Device.getStringFromByteVector(diagnostics));
        }

    }

    /**
     * Battery health record laid out as: bytes 0-1 battery millivolts, 2-3 MCU millivolts, 4-7 RTC
     * sample time, 8-9 energy, then six single-byte values at 10-15.
     */
    public static class BatteryInfo
    {
        static final String TAG = BatteryInfo.class.getSimpleName();

        public int batteryMV;
        public int mcuMV;
        /**
         * Held as a long because an unsigned 32-bit value can exceed int range.
         */
        public long sampletimeRTC;
        public int energy100UWh;
        public int esr10Mo;
        public int hv200Mv;
        public int batPercent;
        public int baselineNoise;
        public int baselineLevel;
        public int energyPeakBin;

        /**
         * Same rule as the other records: fewer than 16 bytes, or null, leaves every field 0.
         */
        public BatteryInfo(byte[] data)
        {
            if (data != null && data.length >= 16)
            {
                batteryMV = Device.buildUInt16(data[1], data[0]);
                mcuMV = Device.buildUInt16(data[3], data[2]);
                sampletimeRTC = Device.buildUInt32(data[7], data[6], data[5], data[4]);
                energy100UWh = Device.buildUInt16(data[9], data[8]);
                esr10Mo = ((int)(data[10] & 0xFF));
                hv200Mv = ((int)(data[11] & 0xFF));
                batPercent = ((int)(data[12] & 0xFF));
                baselineNoise = ((int)(data[13] & 0xFF));
                baselineLevel = ((int)(data[14] & 0xFF));
                energyPeakBin = ((int)(data[15] & 0xFF));
            }
        }

        /**
         * The ESR and high-voltage lines also scale the raw units for display: esr10Mo 25 prints
         * 0.25 Ohm, and hv200Mv 10 prints 2.0 V.
         */
        public void printBatteryInfo()
        {
            Log.d(TAG,"Device Batteryinfo: ");
            Log.d(TAG,"Battery voltage in mV: " + batteryMV);
            Log.d(TAG,"MCU voltage in mV: " + mcuMV);
            Log.d(TAG,"RTC Time when above data was acquired: " + sampletimeRTC);
            Log.d(TAG,"Instruments estimate of total energy from these batteries: " + energy100UWh);
            Log.d(TAG,"Instruments own ESR measured in 10mOhm units: " + esr10Mo + "(" + esr10Mo * 0.01f + " Ohm)");
            Log.d(TAG,"High voltage level in units of 0.2V: " + hv200Mv + "(" + hv200Mv * 0.2f + "V)");
            Log.d(TAG,"Instruments own estimate of remaining battery percentage: " + batPercent);
            Log.d(TAG,"Coded value representing the chi^2 of the baseline noise: " + baselineNoise);
            Log.d(TAG,"Coded value representing the baseline level in mV: " + baselineLevel);
            Log.d(TAG,"Energy histogram with most counts last day: " + energyPeakBin);
        }
    }

    /**
     * Uptime record laid out as: bytes 0-3 total seconds, 4-7 base time, then four 16-bit counters
     * at 8-15.
     */
    public static class TimeInfo
    {
        static final String TAG = TimeInfo.class.getSimpleName();

        /**
         * Both 32-bit counters are longs so that unsigned values above 2^31 stay positive.
         */
        public long totSec;
        public long baseTime;
        public int totDays;
        public int totcountStartups;
        public int totcountBatpulls;
        public int errcountStartups;

        /**
         * Fewer than 16 bytes, or null, leaves every counter 0.
         */
        public TimeInfo(byte[] data)
        {
            if (data != null && data.length >= 16)
            {
                totSec = Device.buildUInt32(data[3], data[2], data[1], data[0]);
                baseTime =  Device.buildUInt32(data[7], data[6], data[5], data[4]);
                totDays = Device.buildUInt16(data[9], data[8]);
                totcountStartups = Device.buildUInt16(data[11], data[10]);
                totcountBatpulls = Device.buildUInt16(data[13], data[12]);
                errcountStartups = Device.buildUInt16(data[15], data[14]);
            }
        }

        public void printTimeInfo()
        {
            Log.d(TAG,"Device Timeinfo: ");
            Log.d(TAG,"Total seconds since startup: " + totSec);
            Log.d(TAG,"Current baseTime: " + baseTime);
            Log.d(TAG,"Full operation days before current dataset: " + totDays);
            Log.d(TAG,"Total startups:" + totcountStartups);
            Log.d(TAG,"Total Battery Pulls: " + totcountBatpulls);
            Log.d(TAG,"Startup Errors detected: " + errcountStartups);
        }
    }


    /**
     * Identity record laid out as: bytes 0-3 serial, 4-7 RTC value, 8-9 packed firmware date,
     * 10-11 startup count, 12-13 flags, then the canary and acquisition states as raw signed bytes
     * at 14 and 15.
     */
    public static class NameAndVersion
    {
        public static final String TAG = NameAndVersion.class.getSimpleName();
        public long serial32;
        public long calRTC;
        public int fwDate;
        public int countStartups;
        public int currentFlags;
        public byte canaryState;
        public byte acquisitionState;

        /**
         * Fewer than 16 bytes, or null, leaves every field 0.
         */
        public NameAndVersion(byte[] data)
        {
            if (data != null && data.length >= 16)
            {
                serial32 = Device.buildUInt32(data[3], data[2], data[1], data[0]);
                calRTC = Device.buildUInt32(data[7], data[6], data[5], data[4]);
                fwDate = Device.buildUInt16(data[9], data[8]);
                countStartups = Device.buildUInt16(data[11], data[10]);
                currentFlags = Device.buildUInt16(data[13], data[12]);
                canaryState = data[14];
                acquisitionState = data[15];
            }
        }

        /**
         * fwDate packs the day in the high byte, the month in bits 4-7 and a year offset in bits
         * 0-3. For 0x1C35 the day is 0x1C, which is 28.
         */
        public int getFwDay()
        {
            return  (fwDate >> 8) & 0xFF;
        }

        /**
         * Bits 4-7 hold the month: 0x1C35 gives 3.
         */
        public int getFwMonth()
        {
            return (fwDate >> 4) & 0xF;
        }

        /**
         * Adds the low nibble to 2010, so only sixteen consecutive years can be expressed; 0x1C35
         * adds 5.
         */
        public int getFwYear()
        {
            return  2010 + ((fwDate) & 0xF);
        }

        public void printNameAndVersion()
        {
            Log.d(TAG,"Name and version");
            Log.d(TAG,"Serial number:" + serial32);
            Log.d(TAG,"RTC: " + calRTC + " (" + String.format("0x%08x",calRTC) +")");
            Log.d(TAG,"Firmware Date: Day: " + getFwDay() + " Month:" + getFwMonth() + " Year: " + getFwYear() + " (" + String.format("0x%04x",fwDate) + ")");
            Log.d(TAG,"Startup Counts: " + countStartups + " (" + String.format("0x%04x",countStartups) +")");
            Log.d(TAG,"Current Flags: " + String.format("0x%04x",currentFlags));
            // %02x applied to a byte prints its unsigned form, so a stored -1 appears as ff.
            Log.d(TAG,"Canary State: " + String.format("0x%02x",canaryState));
            Log.d(TAG,"Acquistion State: " + String.format("0x%02x",acquisitionState));
        }


    }


    /**
     * UI threshold record laid out as: two 16-bit radon levels (printed in Bq/m3), a 16-bit days
     * level, then one byte each for light, sound, and the daytime start and stop.
     */
    public static class UISettings
    {
        public static final String TAG = UISettings.class.getSimpleName();

        public int yellowLevel;
        public int redLevel;
        public int daysLevel;
        public byte maxLight;
        public byte maxSound;
        public byte startDayTime;
        public byte stopDayTime;

        /**
         * Needs at least 10 bytes; otherwise every field stays 0.
         */
        public UISettings(byte[] data)
        {
            if (data != null && data.length >= 10)
            {
                yellowLevel = Device.buildUInt16(data[1], data[0]);
                redLevel = Device.buildUInt16(data[3], data[2]);
                daysLevel = Device.buildUInt16(data[5], data[4]);
                maxLight = data[6];
                maxSound = data[7];
                startDayTime = data[8];
                stopDayTime = data[9];
            }
        }

        public void printUISettings()
        {
            Log.d(TAG,"UI Settings:");
            Log.d(TAG,"Yellow Level: " + yellowLevel + " Bq/m3");
            Log.d(TAG,"Red level: " + redLevel + " Bq/m3");
            Log.d(TAG,"Days Level: " + daysLevel);
            Log.d(TAG,"Max Light Level: " + maxLight);
            Log.d(TAG,"Max Sound Level: " + maxSound);
            Log.d(TAG,"Start Daytime: " + startDayTime);
            Log.d(TAG,"Stop Daytime: " + stopDayTime);
        }

         /**
          * Writes each 16-bit field low byte first, at the same offsets the constructor reads them
          * from, and leaves bytes 10-15 of the 16-byte vector zero.
          */
         public byte[] getParameters()
         {
             byte[] tmp = new byte[16];
             tmp[0] = Device.getLowByteFromUInt16(yellowLevel);
             tmp[1] = Device.getHighByteFromUInt16(yellowLevel);
             tmp[2] = Device.getLowByteFromUInt16(redLevel);
             tmp[3] = Device.getHighByteFromUInt16(redLevel);
             tmp[4] = Device.getLowByteFromUInt16(daysLevel);
             tmp[5] = Device.getHighByteFromUInt16(daysLevel);
             tmp[6] = maxLight;
             tmp[7] = maxSound;
             tmp[8] = startDayTime;
             tmp[9] = stopDayTime;

             return tmp;
         }

    }

    /**
     * A UI action sent as 16 bytes: a 2-byte operation code, low byte first, followed by 14
     * parameter bytes.
     */
    public static class UICommand
    {
        public int operation;
        public byte[] params;


        /**
         * params starts zero-filled, so each factory sets only the bytes it needs.
         */
        public UICommand(int op){
            operation = op;
            params = new byte[14];
        }



        /**
         * Operation 12, with the sound number in parameter byte 0.
         */
        public static UICommand playSelectedSound(byte soundFile) {
            UICommand cmd =  new UICommand(12);
            cmd.params[0] = soundFile;
            return cmd;
        }

        /**
         * The color value is itself the operation code. Only 5 through 10 are accepted and
         * anything else returns null, so callers must check the result before calling
         * getParameters. Because byte is signed, values 128-255 arrive negative and also fail the
         * range test.
         */
        public static UICommand breathRGBLedWithColor( byte color) {
            UICommand cmd = null;
            if ((color >=5) && (color <= 10))
            {
                cmd = new UICommand(color);
            }
            return cmd;
        }

        /**
         * Operation 13, with the pattern number in parameter byte 0.
         */
        public static UICommand exerciseRGBLedWithPredefinedPattern(byte ledPattern) {
            UICommand cmd =  new UICommand(13);
            cmd.params[0] = ledPattern;
            return cmd;
        }

        /**
         * Shares operation 13 with the predefined-pattern factory but fills three parameter bytes,
         * red, green and blue, where that one fills one.
         */
        public static  UICommand exerciseRGBLedWithCustomColorComponents(byte redBr, byte greenBr, byte blueBr) {
            UICommand cmd =  new UICommand(13);
            cmd.params[0] = redBr;
            cmd.params[1] = greenBr;
            cmd.params[2] = blueBr;
            return cmd;
        }

        /**
         * Example: playSelectedSound(3) gives {0x0C, 0x00, 0x03, 0, ...}. The copy always takes 14
         * bytes, so params must stay at least 14 long or arraycopy throws
         * IndexOutOfBoundsException.
         */
        public byte[] getParameters()
        {
            byte[] tmp = new byte[16];
            tmp[0] = Device.getLowByteFromUInt16(operation);
            tmp[1] = Device.getHighByteFromUInt16(operation);
            System.arraycopy(params, 0, tmp,2,14);
            return tmp;
        }
    }

    /**
     * Radon Sampling
     * Delay and duration are defined as byte 0 and byte 1 in the sample command vector structure:
     * <p>
     * Byte 0 (DELAY)    Byte 1 (DURATION)     Byte 2 (START_UP FLAGS)    Byte 3 -15 (Not Used)
     * <p>
     * The Byte 0 DELAY-byte (Unsigned byte):
     * Bit 7:      Sync to hour (1 if the start shall be synchronized)
     * Bit 6:      If 1 the remaining bits are counted in hours after the first 16 hours
     * Bit 5-0:    Delay to first measurement, 0 means no delay
     * <p>
     * The Byte 1 DURATION-byte (Unsigned byte), 0 means the acquisition continues indefinitely.
     * <p>
     * The START_UP FLAGS-byte (Byte 2):
     * Bit 0:        Restart on disconnect
     */
    public static class DelayAndDuration
    {
        public static final String TAG = DelayAndDuration.class.getSimpleName();
        int delayCode;
        int durationCode;
        int startupFlags;

        /**
         * Needs three bytes. Otherwise all three codes stay 0, which per the class doc means no
         * delay, no sync, indefinite acquisition and no restart on disconnect.
         */
        public DelayAndDuration(byte[] data)
        {
            if (data != null && data.length >= 3)
            {
                delayCode = ((int) (data[0] & 0xFF));
                durationCode = ((int)(data[1] & 0xFF));
                startupFlags= ((int)(data[2] & 0xFF));
            }
        }

        /**
         * Masks off the sync flag in bit 7 and decodes the remaining 7 bits as quarter hours or as
         * extra hours.
         */
        public int getDelaySeconds()
        {
            int tmp = 0;
            tmp = delayCode & 0x7F;

            // if zero means no delay
            if (tmp == 0)
                return 0;
                // if greater 64 then hh
            else if (tmp > 64) {
                // Codes 65-127 are bit 6 plus whole hours past the first 16: 0x41 gives 1*3600 +
                // 57600 = 61200 seconds. Code 64 itself takes the quarter-hour branch and gives
                // 64*900 = 57600, the same 16 hours.
                int hh = tmp - 0x40;
                tmp = (hh * 3600) + (16 * 3600); // prepend to the 16 hours
            }
            else // code in quarter of hours
            {
                // Codes 1-64 count quarter hours: 4 gives 3600 seconds.
                tmp = ((tmp * 15) * 60); // 15 minute tmps
            }

            return tmp;
        }

        /**
         * Rebuilds the whole delay byte, so the sync flag must be passed again on every call; true
         * adds bit 7.
         */
        public void setDelay(int delaySeconds, boolean syncToHour)
        {
            int delay = 0;
            if (syncToHour)
            {
                delay += 0x80;
            }

            // Up to 57600 seconds (16 hours) the delay is stored in whole quarter hours,
            // truncated: 1000 seconds gives 1, which decodes as 900.
            if (delaySeconds <= 57600)
            {
                delay += delaySeconds / 60 / 15;
            }
            else
            {
                // Past 16 hours, bit 6 is set and the whole hours beyond 16 are counted, capped at
                // 0x3F: 61200 gives 0x41, and anything above 79 hours also gives 0x7F.
                delay += 0x40 ; // Means hours, not quarters of hour
                delay += Math.min((delaySeconds - 57600) / 3600, 0x3F);
            }

            delayCode = delay;
        }

        /**
         * Code 0 means indefinite and returns 0. Codes 1-168 are whole hours, so 24 gives 86400.
         * Codes 169-224 add one day per step above 168 to a base of 806400, so 170 gives 979200.
         * Codes 225-255 add one week per step above 224 to 5644800, so 226 gives 6854400.
         */
        public int getDurationSeconds()
        {
            int durationSeconds = 0;

            if (durationCode == 0)
                durationSeconds = 0;
            else if (durationCode <= 168)
                durationSeconds = 3600 * durationCode;
            else if (durationCode <= 224)
            {
                durationSeconds = 806400;
                durationSeconds += (3600*24) * (durationCode - 168); // rest
            }
            else
            {
                durationSeconds = 5644800;
                durationSeconds += (3600*24*7) * (durationCode - 224); // rest
            }

            return durationSeconds;
        }

        /**
         * Up to 604800 seconds the code is whole hours, truncated: 5400 gives 1, and 0 gives 0,
         * the indefinite code. Up to 1411200, whole days beyond 168 hours are added to 168: 777600
         * gives 170. Larger values add weeks beyond 5644800 to 224. The result is not limited to
         * 255, and getParameters keeps only its low 8 bits.
         */
        public void setDuration(int duration)
        {
            int durationByte = 0;

            if (duration <= (168 * 3600))
            {
                durationByte = duration / 3600;
            }
            else if (duration <= 1411200)
            {
                durationByte = 168;
                durationByte += (duration - (3600 * 168)) / 3600 / 24; // mod the rest
            }
            else
            {
                durationByte = 224;
                durationByte += (duration - 5644800) / 24 / 3600 / 7;
            }

            durationCode = durationByte;
        }

        /*
         @return A byte[] with the start-up vector to Radon Sampling service
         */
        public byte[] getParameters()
        {
            // Packs delay, duration and startup flags into bytes 0-2; bytes 3-15 end up zero.
            byte[] tmp = new byte[16]; // Start-Up vector is 16 bytes
            tmp[0] = (byte)delayCode;
            tmp[1] = (byte)durationCode;
            tmp[2] = (byte)startupFlags;

            for (int idx = 3; idx < 16; idx++)
            {
                tmp[idx] = 0;
            }

            return tmp;
        }

        public void printDelayAndDuration()
        {
            Log.d(TAG,"Delay and Duration");
            // Sync is bit 7 of the delay byte. Restart on disconnect is bit 0 of the startup
            // flags, and the other flag bits are not shown.
            Log.d(TAG,"Sync to Hour : " + (((delayCode & 0x80) == 0x80) ? "Yes" : "No"));
            Log.d(TAG,"Delay in seconds: " + (getDelaySeconds() == 0 ? "Zero delay" : getDelaySeconds() + "Seconds"));
            Log.d(TAG,"Duration in seconds: " + (getDurationSeconds() == 0 ? "Infinite" : getDurationSeconds() + "Seconds"));
            Log.d(TAG,"Startup Flags : " + (((startupFlags & 0x01) == 1) ? "Restart on disconnect" : "No Restart on disconnect"));
        }
    }


    /**
     * Per-dataset bookkeeping: the three lists run in parallel, and a dataset's unsigned index
     * selects the same slot in each.
     */
    public static class DeviceData
    {
        ArrayList<Date> dataSetDateArray;
        ArrayList<Integer> dataSetRecords;
        int totalDataSets;
        ArrayList<DeviceSample> lastRecordsFetched;
        ArrayList<DeviceMetaData> metaDataArray;

        /**
         * Replaces all three lists with nrDataSets placeholders (a null date, a count of -1 and
         * null metadata) and discards any earlier entries. Until this runs, every getter returns
         * -1 or null. A count of 0 gives empty lists, and a negative count makes the ArrayList
         * constructor throw IllegalArgumentException.
         */
        public void setTotalDataSets(int nrDataSets)
        {
            totalDataSets = nrDataSets;

            dataSetRecords = new ArrayList<Integer>(totalDataSets);
            dataSetDateArray = new ArrayList<Date>(totalDataSets);
            metaDataArray = new ArrayList<DeviceMetaData>(totalDataSets);

            for (int idx = 0; idx < totalDataSets; idx++)
            {
                dataSetDateArray.add(idx, null);
                dataSetRecords.add(idx, -1);
                metaDataArray.add(idx,null);
            }
        }

        /**
         * The index is masked to unsigned so that byte 0x80 addresses set 128. Returns -1 before
         * setTotalDataSets, for an index past the end, and for a slot whose count was never filled
         * in.
         */
        public int getRecordCountForDataSet(byte datasetIndex)
        {
            if (dataSetRecords == null)
                return -1;
            else if (dataSetRecords.size() <= (datasetIndex & 0xFF))
                return -1;
            else
                return dataSetRecords.get(datasetIndex & 0xFF);
        }

        /**
         * Same lookup rules as the record count, returning null in each of those cases.
         */
        public Date getBaseTimeForDataSet(byte datasetIndex)
        {
            if (dataSetDateArray == null)
                return null;
            else if (dataSetDateArray.size() <= (datasetIndex & 0xFF))
                return null;
            else
                return dataSetDateArray.get(datasetIndex & 0xFF);
        }

        /**
         * Same lookup rules, returning null when the lists are unset, the index is out of range,
         * or no metadata is stored for the set.
         */
        public DeviceMetaData getMetaDataForDataSet(byte datasetIndex)
        {
            if (metaDataArray == null)
                return null;
            else if (metaDataArray.size() <= (datasetIndex & 0xFF))
                return null;
            else
                return metaDataArray.get(datasetIndex & 0xFF);
        }
    }

    /**
     * Sensor notification laid out as: flags byte, sensor byte, 2-byte sequence number, then the
     * optional sections in flag-bit order, and finally the raw samples.
     */
    public static class ASRNotification
    {
        public final String tag = "ASRNotification:";

        public byte flags;
        public byte sensorIndex;
        /**
         * Ranges from 1 to 16, because the wire nibble stores the count minus one.
         */
        byte numSensorBytes;
        public int recordSequenceNumber;
        int year;
        byte month;
        byte day;
        byte hour;
        byte minute;
        byte seconds;
        public byte dataSetIndex;
        public long timeOffset;
        int sensorStatus;
        public byte[] sensorSamples;

        /**
         * Anything under 4 bytes is logged and abandoned, leaving every field at its default.
         */
        public ASRNotification(byte[] data)
        {
            if (data == null || data.length < 4)
            {
                Log.d(tag,"Data less than 4 bytes, cannot be an ASR notification !");
                return;
            }

            // The full length implied by the flags is checked before any optional field is read,
            // so no read can run past the end: bit 0 adds 7 base-time bytes, bit 1 one dataset
            // byte, bit 2 four offset bytes, and bit 3 two status bytes. For example, flags 0x03
            // need 4+7+1 = 12 bytes.
            int requiredLength = 4;
            if ((data[0] & 0x01) == 0x01)
                requiredLength += 7;
            if ((data[0] & 0x02) == 0x02)
                requiredLength += 1;
            if ((data[0] & 0x04) == 0x04)
                requiredLength += 4;
            if ((data[0] & 0x08) == 0x08)
                requiredLength += 2;
            if (data.length < requiredLength)
            {
                Log.d(tag,"Data shorter than indicated by flags, cannot be an ASR notification !");
                return;
            }

            int currentIndex = 0;
            flags = data[currentIndex];
            currentIndex++;

            // The low nibble of byte 1 is the sensor index. For 0x21 the index is 1 and the sample
            // size below works out to 3.
            sensorIndex = (byte)(data[currentIndex] & 0x0F);
            numSensorBytes = (byte)data[currentIndex];
            // Num Sensor Bytes shift 4 bits down and mask off the L4 bits and add 1
            numSensorBytes = (byte)(((int)(numSensorBytes >> 4) & 0x0F) + 1);
            currentIndex++;

            // The sequence number sits at bytes 2-3, with the higher-index byte passed first as
            // elsewhere in this class.
            recordSequenceNumber = DeviceDefines.buildUint16(data[currentIndex+1],data[currentIndex]);
            currentIndex+=2;

            // See if we have the optional stuff in the data, first baseTime
            if ((flags & 0x01) == 0x01)
            {
                // The base time is a 2-byte year followed by month 1-12, day, hour, minute and
                // second. print and getBaseTime subtract 1 from the month for Calendar. The
                // sections must be read in this bit order because each one shifts currentIndex for
                // the next.
                year = DeviceDefines.buildUint16(data[currentIndex+1],data[currentIndex]);
                currentIndex+=2;

                month = data[currentIndex];
                currentIndex++;

                day = data[currentIndex];
                currentIndex++;

                hour= data[currentIndex];
                currentIndex++;

                minute = data[currentIndex];
                currentIndex++;

                seconds = data[currentIndex];
                currentIndex++;
            }

            // Check for data index set bit
            if ((flags & 0x02) == 0x02)
            {
                // Stored as a signed byte; DeviceData's getters mask it with 0xFF, so 0x80 still
                // addresses set 128.
                dataSetIndex = data[currentIndex];
                currentIndex++;
            }

            // Check for time offset preset
            if ((flags & 0x04) == 0x04)
            {
                // The unsigned 32-bit offset goes into a long so that values above 2^31 stay
                // positive.
                timeOffset = DeviceDefines.buildUint32(data[currentIndex+3],data[currentIndex+2],data[currentIndex+1],data[currentIndex]);
                currentIndex +=4;
            }

            // Check for sensor status present
            if ((flags & 0x08) == 0x08)
            {
                sensorStatus = DeviceDefines.buildUint16(data[currentIndex+1],data[currentIndex]);
                currentIndex+=2;
            }

            // Now the only thing left is the data
            if ((flags & 0x10) != 0x10)
            {
                // With bit 4 clear, every remaining byte is a sample, which can be an empty array
                // when none are left. With bit 4 set, sensorSamples stays null.
                sensorSamples = new byte[data.length-currentIndex];
                System.arraycopy(data, currentIndex, sensorSamples, 0, data.length - currentIndex);
            }


        }

        public void print()
        {
            Log.d(tag,String.format("Flags : 0x%x",flags));
            Log.d(tag,String.format(Locale.US,"Sensor Index : %d(0x%x)",sensorIndex,sensorIndex));
            Log.d(tag,String.format(Locale.US,"Num Sensor Bytes : %d(0x%x)",numSensorBytes,numSensorBytes));

            if ((flags & 0x01) == 0x01)
            {
                try
                {
                    // Built in the device's default time zone, unlike getBaseTime, which uses GMT.
                    GregorianCalendar tmpCalendar = new GregorianCalendar();
                    tmpCalendar.set(year, month - 1, day, hour, minute, seconds);
                    Log.d(tag, "Raw baseTime = Year: " + year + "(" + String.format("%x", year) + ") Month: " + month + " Day: " + day + " Hour: " + hour + " Minute: " + minute + " Seconds: " + seconds);
                    Log.d(tag,"Base Time present and has value : " + tmpCalendar.getTime().toString());
                }
                catch (Exception e)
                {
                    Log.d(tag,"Basetime was not of correct format ...");
                }
            }
            if ((flags & 0x02) == 0x02)
            {
                Log.d(tag,"Data set index present and has value : " + dataSetIndex);
            }
            if ((flags & 0x04) == 0x04)
            {
                Log.d(tag,"Time offset present and has value :  " + timeOffset);
            }
            if ((flags & 0x08) == 0x08)
            {
                Log.d(tag,"Sensor Status is present and has value " + String.format("0x%x", sensorStatus));
            }
            if ((flags & 0x10) != 0x10)
            {
                // Printed only under the same bit-4 test the constructor used, which is when
                // sensorSamples was filled.
                Log.d(tag,"Data packet with data : " + Device.getStringFromByteVector(sensorSamples));
            }
        }

        /**
         * Meaningful only when hasBaseTime() is true; otherwise year, month and day are all 0. The
         * fields are read as GMT and milliseconds are zeroed, so equal base times give equal
         * Dates. If building the calendar throws, the current time set up first is returned.
         */
        public Date getBaseTime()
        {
            Date res = new Date();
            try
            {
                GregorianCalendar utcCalendar = new GregorianCalendar();
                utcCalendar.setTimeZone(TimeZone.getTimeZone("GMT"));
                utcCalendar.set(year, month-1, day, hour, minute, seconds);
                utcCalendar.set(Calendar.MILLISECOND, 0);
                res = utcCalendar.getTime();
            }
            catch (Exception e)
            {

            }

            return res;
        }

        /**
         * Bit 0 of the flags marks a base time; test it before calling getBaseTime.
         */
        public boolean hasBaseTime() {
            return ((flags & 0x01) == 0x01);
        }

        /**
         * Bit 1 marks that dataSetIndex was present in the packet; otherwise it stays 0.
         */
        public boolean hasDataSetIndex() {
            return ((flags & 0x02) == 0x02);
        }
    }

    /**
     * ASRACPIndication
     *
     * A-ACP indication type A
     * B-ACP indication type B
     * C-ACP indication type C
     * I-W-ACP indication   I-W-ACP final indication W
     * E-W-ACP indication   E-W-ACP indication
     */
    public static class ASRACPIndication
    {
        public final String tag = getClass().getName();
        public byte responseCode;
        int opcode;
        public int numRecords;
        byte sensorIndex;
        byte dataSetIndex;
        int totalNumRec;
        byte totalNumSensors;
        public byte totalNumSets;
        public byte[] parameters;
        int command;

        /**
         * The opcode in byte 0 selects which fields are filled. data must not be null, since its
         * length is read first. A packet shorter than its opcode needs is logged and leaves the
         * remaining fields at default, and an unknown opcode fills only opcode.
         */
        public ASRACPIndication(byte[] data)
        {
            // Opcode is always at data[0]
            if (data.length < 2)
            {
                Log.d(tag,"Data less than 2 bytes, cannot be an ASRACP indication !");
                return;
            }
            // Masked to unsigned so 0xF8 and 0xF9 compare as 248 and 249 rather than as negative
            // bytes.
            opcode = ((int)data[0] & 0xFF);

            switch (opcode)
            {
                // These two opcodes carry only a response code in byte 1.
                case 0xF8:
                case 3:
                    responseCode = data[1];
                    break;
                // Opcode 2 adds a 16-bit record count at bytes 2-3 and the sensor and dataset
                // indexes at bytes 4 and 5.
                case 2:
                    if (data.length < 6)
                    {
                        Log.d(tag,"Data less than 6 bytes, cannot be an ASRACP indication of this type !");
                        break;
                    }
                    responseCode = data[1];
                    numRecords = DeviceDefines.buildUint16(data[3],data[2]);
                    sensorIndex = data[4];
                    dataSetIndex = data[5];
                    break;
                // Opcode 4 has the opcode 2 layout plus a 16-bit total record count and the sensor
                // and set totals, at bytes 6-9.
                case 4:
                    if (data.length < 10)
                    {
                        Log.d(tag,"Data less than 10 bytes, cannot be an ASRACP indication of this type !");
                        break;
                    }
                    responseCode = data[1];
                    numRecords = DeviceDefines.buildUint16(data[3],data[2]);
                    sensorIndex = data[4];
                    dataSetIndex = data[5];
                    totalNumRec = DeviceDefines.buildUint16(data[7],data[6]);
                    totalNumSensors = data[8];
                    totalNumSets = data[9];
                    break;
                // Opcode 0xF9 carries a 16-bit command at bytes 2-3 and 16 parameter bytes copied
                // from 4-19; bytes past 20 are ignored.
                case 0xF9:
                    if (data.length < 20)
                    {
                        Log.d(tag,"Data less than 20 bytes, cannot be an ASRACP indication of this type !");
                        break;
                    }
                    responseCode = data[1];
                    command = Device.buildUInt16(data[3], data[2]);
                    parameters = new byte[16];
                    System.arraycopy(data,4,parameters,0,16);
                    break;
            }

        }

        /**
         * Prints the fields that opcode 2 fills.
         */
        public void printFormatA()
        {
            Log.d(tag,"ASRACP Response :");
            Log.d(tag,"Opcode : " + opcode);
            Log.d(tag,"Response : " + responseCode);
            Log.d(tag,"Number of records : " + numRecords);
            Log.d(tag,"Sensor Index : " + sensorIndex);
            Log.d(tag,"Data Set Index : " + dataSetIndex);
        }

        /**
         * Prints the fields that opcodes 3 and 0xF8 fill.
         */
        public void printFormatB()
        {
            Log.d(tag,"ASRACP Response :");
            Log.d(tag,"Opcode : " + opcode);
            Log.d(tag,"Response : " + responseCode);
        }

        /**
         * Prints the fields that opcode 4 fills.
         */
        public void printFormatC()
        {
            Log.d(tag,"ASRACP Response :");
            Log.d(tag,"Opcode :" + opcode);
            Log.d(tag,"Response : " + responseCode);
            Log.d(tag,"Number of records : " + numRecords);
            Log.d(tag,"Sensor Index : " + sensorIndex);
            Log.d(tag,"Data Set Index : " + dataSetIndex);
            Log.d(tag,"Total Number of Records : " + totalNumRec);
            Log.d(tag,"Total Number of Sensors : " + totalNumSensors);
            Log.d(tag,"Total Number of Data Sets : " + totalNumSets);
        }

        /**
         * parameters is null unless a full 0xF9 packet arrived, hence the null check.
         */
        public void printFormatIW()
        {
            Log.d(tag,"ASRACP Response :");
            Log.d(tag,"Opcode : " + opcode);
            Log.d(tag,"Command : " + command);
            Log.d(tag,"Response : " + responseCode);
            Log.d(tag,"Parameters : " + (parameters != null ? Device.getStringFromByteVector(parameters) : "No Parameters"));
        }

    }

    /**
     * Date and time of the device, handled in GMT.
     */
    public static class DeviceDateTime {
        int year;
        /**
         * Stored zero-based, as Calendar expects, while the wire carries 1-12.
         */
        int month;
        int day;
        int hours;
        int minutes;
        int seconds;

        /**
         * Reads year (two bytes, low first), month 1-12, day, hour, minute and second. A value
         * shorter than 7 bytes leaves the previous fields untouched. The single bytes are kept
         * signed, which is enough for values of 59 or less.
         */
        public void updateFromCharacteristic(BluetoothGattCharacteristic characteristic) {
            if (characteristic.getValue().length < 7)
                return;

            byte[] timeArray = characteristic.getValue();

            year = Device.buildUInt16(timeArray[1], timeArray[0]);
            month = timeArray[2] - 1; // Calendar month is zero based so convert
            day = timeArray[3];
            hours = timeArray[4];
            minutes = timeArray[5];
            seconds = timeArray[6];
        }

        /**
         * Overwrites the fields with the current GMT time, replacing whatever
         * updateFromCharacteristic stored, then encodes them in the same 7-byte layout with the
         * month back in 1-12. A year of 0x1234 would go out as [0]=0x34, [1]=0x12.
         */
        public byte[] getCurrentDateMessage()
        {
            GregorianCalendar nowCalendar = new GregorianCalendar();
            nowCalendar.setTimeZone(TimeZone.getTimeZone("GMT"));
            year = nowCalendar.get(GregorianCalendar.YEAR);
            month = nowCalendar.get(GregorianCalendar.MONTH); // zero based, like updateFromCharacteristic
            day = nowCalendar.get(GregorianCalendar.DAY_OF_MONTH);
            hours = nowCalendar.get(GregorianCalendar.HOUR_OF_DAY);
            minutes = nowCalendar.get(GregorianCalendar.MINUTE);
            seconds = nowCalendar.get(GregorianCalendar.SECOND);

            byte message[] = new byte[7];

            message[1] = (byte) ((year >> 8) & 0xFF);
            message[0] = (byte) ((year) & 0xFF);

            message[2] = (byte) (month + 1);
            message[3] = (byte) (day);
            message[4] = (byte) (hours);
            message[5] = (byte) (minutes);
            message[6] = (byte) (seconds);
            return message;
        }

        /**
         * Each call builds a new Calendar from the current fields.
         */
        public Date date() {
            return toCalendar().getTime();
        }

        public Calendar calendar() {
            return toCalendar();
        }

        /**
         * Uses GMT so the device's bytes are read as UTC, and zeroes milliseconds so two equal
         * readings give equal times.
         */
        private Calendar toCalendar() {
            Calendar timeCalendar = new GregorianCalendar();

            // sets calendar time zone to given timezone
            timeCalendar.setTimeZone(TimeZone.getTimeZone("GMT"));
            timeCalendar.set(year, month, day, hours, minutes, seconds);
            timeCalendar.set(Calendar.MILLISECOND, 0);

            return timeCalendar;
        }
    }

    public static class DeviceSample {
        public int datasetIndex;
        /**
         * radonBytes Sensor value, Bq/m3
         * temperatureBytes Sensor value, degrees with two decimals
         * humidityBytes Sensor value, % rH with two decimals
         * alsBytes hand waves, z vector and light level
         * poloniumCountBytes polonium counts
         * radonCountBytes radon counts
         */
        public int recordNumber;
        /**
         * Unix time in milliseconds.
         */
        public long time;
        /**
         * Each array uses the same 2-byte, low-byte-first layout as the live characteristics, so
         * the static decoders serve the getters.
         */
        byte[] radonBytes;
        byte[] temperatureBytes;
        byte[] humidityBytes;
        byte[] alsBytes;
        byte[] poloniumCountBytes;
        byte[] radonCountBytes;
        Device device;


        /**
         * The arrays are stored as passed. alsBytes and the count arrays stay null, so toString
         * skips them and the ALS getters throw NullPointerException.
         */
        public DeviceSample(int recordNr, long timeMillis, byte[] radonSICounts, byte[] temperatureSICounts, byte[] humidityCounts) {
            recordNumber = recordNr;
            time = timeMillis;
            radonBytes = radonSICounts;
            temperatureBytes = temperatureSICounts;
            humidityBytes = humidityCounts;
        }

        public DeviceSample(int recordNr, long timeMillis, byte[] radonSICounts, byte[] temperatureSICounts, byte[] humidityCounts, byte[] alsBytes, byte[] poloniumCountBytes, byte[] radonCountBytes, Device device) {
            recordNumber = recordNr;
            time = timeMillis;
            this.radonBytes = radonSICounts;
            this.temperatureBytes = temperatureSICounts;
            this.humidityBytes = humidityCounts;
            this.alsBytes = alsBytes;
            this.poloniumCountBytes = poloniumCountBytes;
            this.radonCountBytes = radonCountBytes;
            this.device = device;
        }

        /**
         * Only the time is set. Every array stays null, so any value getter throws
         * NullPointerException.
         */
        public DeviceSample(long timeMillis) {
            time = timeMillis;
        }

        /*
            Extracts a radon record from the data set of bytes
            timeByte0, 1 , 2 , 3 (seconds since 1 Jan 1904)
            recnrlow, recnrhigh
            radonByte0, 1
            alsByte0, 1
            tempbyte at 12 ( raw * 0.2 - 5 degrees )
            humidity at 13 ( raw * 0.5 )
         */
        public DeviceSample(byte[] dataSample) {

            // Needs 15 bytes; otherwise all fields keep their defaults. Bytes 10, 11 and 14 are
            // not read.
            if (dataSample != null && dataSample.length >= 15) {
                // see the 1904 annoyance
                long time1904 = Device.buildUInt32(dataSample[3], dataSample[2], dataSample[1], dataSample[0]);
                recordNumber = Device.buildUInt16(dataSample[5], dataSample[4]);

                // Time stamp offset to full hour per recordNumber so that we have a 1H rate time stamps
                long time1970 = from1904To1970(time1904);
                // Record n is stamped one hour per record after the base, counted from n+1: with
                // base B, record 0 gets B+3600000 ms and record 5 gets B+21600000 ms. The 3600L
                // literal keeps the product in long.
                time1970 += (recordNumber + 1) * 3600L * 1000L; // recordNumber stamps zero indexed
                time = time1970;

                radonBytes = new byte[2];
                System.arraycopy(dataSample, 6, radonBytes, 0, 2);

                temperatureBytes = new byte[2];
                // Converts the raw value to the hundredths layout: raw 125 gives (25-5)*100 =
                // 2000. It is stored below as two bytes so that getTemperature decodes 20.0
                // through temperatureInSIFromCurrentCharacteristic.
                int temperature = (int) (((dataSample[12] & 0xFF) * 0.2f - 5.f) * 100.f);

                alsBytes = new byte[2];
                System.arraycopy(dataSample, 8, alsBytes, 0, 2);
                // These packets carry no counts, so both arrays stay zero and toString shows zero
                // counts.
                poloniumCountBytes = new byte[2];
                radonCountBytes = new byte[2];

                humidityBytes = new byte[2];
                // Raw 90 gives 90*0.5*100 = 4500, which getHumidity decodes as 45.0.
                int humidity = (int) ((dataSample[13] & 0xFF) * 0.5f * 100.f);
                temperatureBytes[1] = Device.getHighByteFromUInt16(temperature);
                temperatureBytes[0] = Device.getLowByteFromUInt16(temperature);
                humidityBytes[1] = Device.getHighByteFromUInt16(humidity);
                humidityBytes[0] = Device.getLowByteFromUInt16(humidity);
            }
        }

        @Override
        public String toString() {

            // Lines end in CRLF, and any null array is skipped rather than printed.
            String result = "Record nr :" + recordNumber + "\r\n";

            // note that timestamp is millisecond based
            result += "Time :" + time + " (" + new Date(time).toString() + ")\r\n";

            // Defaults to 0 unless a caller sets it, since no constructor here assigns it.
            result += "DatasetIndex :" + datasetIndex + "\r\n";

            if (radonBytes != null)
                result += "Radon :" + Device.getStringFromByteVector(radonBytes) + "(" + radonInSIFromCurrentCharacteristic(radonBytes) + " Bq/m3)\r\n";
            if (temperatureBytes != null)
                result += "Temperature :" + Device.getStringFromByteVector(temperatureBytes) + " (" + temperatureInSIFromCurrentCharacteristic(temperatureBytes) + "°C)\r\n";
            if (humidityBytes != null)
                result += "Humidity :" + Device.getStringFromByteVector(humidityBytes) + " (" + humidityInSIFromCurrentCharacteristic(humidityBytes) + "%rH)\r\n";
            if (alsBytes != null) {
                result += "ZVECTOR :" + Device.getStringFromByteVector(alsBytes) + "(" + zVectorFromCurrentSensorValue(alsBytes) + ")\r\n";
                result += "Hand Wave Counts :" + Device.getStringFromByteVector(alsBytes) + "(" + handWavesFromCurrentSensorValue(alsBytes) + ")\r\n";
                result += "Light Level :" + Device.getStringFromByteVector(alsBytes) + "(" + alsFromCurrentSensorValue(alsBytes) + ")\r\n";
            }
            // The polonium count is decoded as a 16-bit value, low byte first.
            if (poloniumCountBytes != null)
                result += "Polonium Counts :" + Device.getStringFromByteVector(poloniumCountBytes) + "(" + Device.buildUInt16(poloniumCountBytes[1], poloniumCountBytes[0]) + ")\r\n";
            if (radonCountBytes != null)
                result += "Rn-222 Counts :" + Device.getStringFromByteVector(radonCountBytes) + "(" + radonCountBytes[0] + ")\r\n";
            return result;
        }

        /**
         * Throws NullPointerException when radonBytes is null, and index errors when it has fewer
         * than two bytes; the same holds for each getter below and its array.
         */
        public float getRadon() {
            return DeviceDataTypes.radonInSIFromCurrentCharacteristic(radonBytes);
        }

        public float getTemperature() {
            return DeviceDataTypes.temperatureInSIFromCurrentCharacteristic(temperatureBytes);
        }

        public float getHumidity() {
            return DeviceDataTypes.humidityInSIFromCurrentCharacteristic(humidityBytes);
        }

        public float getZVector() {
            return DeviceDataTypes.zVectorFromCurrentSensorValue(alsBytes);
        }

        public float getHandWaves() {
            return DeviceDataTypes.handWavesFromCurrentSensorValue(alsBytes);
        }

        public float getALS() {
            return DeviceDataTypes.alsFromCurrentSensorValue(alsBytes);
        }
    }


    /*
      Device data samples Dataset Metadata (can be up to 128 bytes)
     */
    public static class DeviceMetaData {
        static final String TAG = DeviceMetaData.class.getSimpleName();
        /**
         * These strings serve both as map keys and as the names that doMapping's type list assigns
         * to wire entries.
         */
        static final String mdDataSetNameTAG = "Dataset Name";
        static final String mdGPSPositionTAG = "GPS Position";

        static final String mdNameTAG = "Name";
        static final String mdAddressTAG = "Address";
        static final String mdZIPCodeTAG = "ZIP Code";
        static final String mdZIPPlaceTAG = "ZIP Place";
        static final String mdZIPAllTAG = "ZIP All";
        static final String mdStateTAG = "State";
        static final String mdRegionTAG = "Region";
        static final String mdCityTAG = "City";
        static final String mdCountryTAG = "Country";
        static final String mdEmailTAG = "e-mail address";
        static final String mdPhoneTAG = "Phone Number";
        static final String mdCellPhoneTAG = "Cell Phone Number";
        static final String mdBuildingTypeTAG = "Building Type";
        static final String mdBuildYearTAG = "Build Year";
        static final String mdRoomTypeTAG = "Room Type";
        static final String mdFloorTAG = "Floor";
        static final String mdGroundTAG = "Ground";
        static final String mdVentilationTAG = "Ventilation Type";

        static final String mdNameTwoTAG = "Name 2";
        static final String mdAddressTwoTAG = "Address 2";
        static final String mdZIPCodeTwoTAG = "ZIP Code 2";
        static final String mdZIPPlaceTwoTAG = "ZIP Place 2";
        static final String mdZIPAllTwoTAG = "ZIP All 2";
        static final String mdRegionTwoTAG = "Region 2";
        static final String mdCityTwoTAG = "City 2";
        static final String mdCountyTwoTAG = "County 2";
        static final String mdCountryTwoTAG = "Country 2";
        static final String mdEmailTwoTAG = "e-mail address 2";
        static final String mdPhoneTwoTAG = "Phone Number 2";
        static final String mdCellPhoneTwoTAG = "Cell Phone Number 2";

        static final String mdMSPFirmwareVersionTAG = "Current MSP Version";
        static final String mdBLEFirmwareVersionTAG = "Current BT Version";

        /**
         * startDate and stopDate are given only by the four-argument constructor and otherwise
         * stay 0.
         */
        public String serialNr;
        public long startDate;
        public long stopDate;
        /**
         * Keyed by the md*TAG strings. A key that was never parsed or set makes its getter return
         * null.
         */
        private Map<String, String> metaDataMap;

        /**
         * Starts with an empty map, for filling through the setters.
         */
        public DeviceMetaData(String serial) {
            serialNr = serial;
            metaDataMap = new HashMap<>();
        }

        /**
         * metaData must not be null, since doMapping iterates over it directly.
         */
        public DeviceMetaData(String serial, byte[] metaData, long dataStartMillis, long dataStopMillis) {
            serialNr = serial;
            startDate = dataStartMillis;
            stopDate = dataStopMillis;
            doMapping(metaData);
        }

        public DeviceMetaData(String serial, byte[] metaData) {
            serialNr = serial;
            doMapping(metaData);
        }

        /**
         * A type byte on the wire is an index into this list: 0 is Dataset Name, 1 GPS Position, 2
         * Name, 17 Ground, and 30, the last, Cell Phone Number 2. Floor and both firmware-version
         * keys are not in the list, so parsing never fills them.
         */
        public void doMapping(byte[] metaData) {
            List<String> metaDataSetsAvailableList = new ArrayList<>();
            // NOTE: order matters, also if not available
            metaDataSetsAvailableList.add(mdDataSetNameTAG);
            metaDataSetsAvailableList.add(mdGPSPositionTAG);
            metaDataSetsAvailableList.add(mdNameTAG);
            metaDataSetsAvailableList.add(mdAddressTAG);
            metaDataSetsAvailableList.add(mdZIPCodeTAG);
            metaDataSetsAvailableList.add(mdZIPPlaceTAG);
            metaDataSetsAvailableList.add(mdZIPAllTAG);
            metaDataSetsAvailableList.add(mdStateTAG);
            metaDataSetsAvailableList.add(mdRegionTAG);
            metaDataSetsAvailableList.add(mdCityTAG);
            metaDataSetsAvailableList.add(mdCountryTAG);
            metaDataSetsAvailableList.add(mdEmailTAG);
            metaDataSetsAvailableList.add(mdPhoneTAG);
            metaDataSetsAvailableList.add(mdCellPhoneTAG);
            metaDataSetsAvailableList.add(mdBuildingTypeTAG);
            metaDataSetsAvailableList.add(mdBuildYearTAG);
            metaDataSetsAvailableList.add(mdRoomTypeTAG);
            metaDataSetsAvailableList.add(mdGroundTAG);
            metaDataSetsAvailableList.add(mdVentilationTAG);
            metaDataSetsAvailableList.add(mdNameTwoTAG);
            metaDataSetsAvailableList.add(mdAddressTwoTAG);
            metaDataSetsAvailableList.add(mdZIPCodeTwoTAG);
            metaDataSetsAvailableList.add(mdZIPPlaceTwoTAG);
            metaDataSetsAvailableList.add(mdZIPAllTwoTAG);
            metaDataSetsAvailableList.add(mdCountyTwoTAG);
            metaDataSetsAvailableList.add(mdRegionTwoTAG);
            metaDataSetsAvailableList.add(mdCityTwoTAG);
            metaDataSetsAvailableList.add(mdCountryTwoTAG);
            metaDataSetsAvailableList.add(mdEmailTwoTAG);
            metaDataSetsAvailableList.add(mdPhoneTwoTAG);
            metaDataSetsAvailableList.add(mdCellPhoneTwoTAG);

            // A new map replaces the old one, so values from earlier parsing or from setters are
            // lost.
            metaDataMap = new HashMap<>();


            // Boxed into a list so that subList can slice each string.
            List<Byte> metaDataMessage = new ArrayList<Byte>();
            {
                for (byte message_byte : metaData) {
                    metaDataMessage.add(message_byte);
                }
            }

            // Each entry is: length byte (type byte plus string), type byte, string bytes
            int metaDataParseIndex = 0;
            // Each entry is a length L, then a type byte, then L-1 string bytes. Parsing stops at
            // offset 128, at the end of the data, at a length byte of 0, or when an entry would
            // run past the end. For example, {0x04, 0x00, 'A', 'B', 'C', 0x00} maps Dataset Name
            // to "ABC" and stops on the trailing 0.
            while ((metaDataParseIndex < 128) &&
                    (metaDataParseIndex < metaDataMessage.size()) &&
                    (((int)(metaDataMessage.get(metaDataParseIndex) & 0xFF)) != 0) &&
                    ((metaDataParseIndex + (int)(metaDataMessage.get(metaDataParseIndex) & 0xFF) + 1) <= metaDataMessage.size())) {

                int metaDataSetLength = ((int)(metaDataMessage.get(metaDataParseIndex) & 0xFF));

                metaDataParseIndex++;
                // Signed byte. A type above 30 or a negative one makes the list lookup throw; the
                // catch below swallows that, so the entry is skipped and parsing goes on.
                byte metaDataSetTypeIndex = metaDataMessage.get(metaDataParseIndex);

                metaDataParseIndex++;

                // This is never true for L of 1 or more; an entry with no string bytes maps an
                // empty string and parsing continues with the next entry.
                if (metaDataParseIndex > (metaDataParseIndex + (metaDataSetLength - 1))) {
                    Log.d(TAG, "CorentiumDataSetMetaData, trying to access out of bounds meta data");
                    return;
                }

                // Slices exactly the L-1 string bytes that follow the type byte.
                List<Byte> stringData = metaDataMessage.subList(metaDataParseIndex, metaDataParseIndex + (metaDataSetLength - 1));

                try {
                    // Decoded with the platform's default charset.
                    String mappedString = new String(DeviceDefines.convertListToByteArray(stringData));
                    metaDataMap.put(metaDataSetsAvailableList.get(metaDataSetTypeIndex), mappedString);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Moves past the string to the next entry's length byte.
                metaDataParseIndex += (metaDataSetLength - 1);
            }
        }

        /*
        Every sample has a string containing metadata such as name of sample set, where measured, etc.
         */
        public void setDataSetName(String name) {
            // Every setter overwrites any earlier value under its key, whether parsed or set.
            metaDataMap.put(mdDataSetNameTAG, name);
        }

        public String getDataSetName() {
            return metaDataMap.get(mdDataSetNameTAG);
        }

        public void setName(String name) {
            metaDataMap.put(mdNameTAG, name);
        }

        public String getName() {
            return metaDataMap.get(mdNameTAG);
        }

        public void setEmail(String email) {
            metaDataMap.put(mdEmailTAG, email);
        }

        public String getEmail() {
            return metaDataMap.get(mdEmailTAG);
        }

        public void setPhoneNumber(String phoneNumber) {
            metaDataMap.put(mdPhoneTAG, phoneNumber);
        }

        public String getPhoneNumber() {
            return metaDataMap.get(mdPhoneTAG);
        }

        public void setCellPhoneNumber(String cellPhoneNumber) {
            metaDataMap.put(mdCellPhoneTAG, cellPhoneNumber);
        }

        public String getCellPhoneNumber() {
            return metaDataMap.get(mdCellPhoneTAG);
        }

        public void setAddress(String address) {
            metaDataMap.put(mdAddressTAG, address);
        }

        public String getAddress() {
            return metaDataMap.get(mdAddressTAG);
        }

        public void setZipCode(String zipCode) {
            metaDataMap.put(mdZIPCodeTAG, zipCode);
        }

        public String getZipCode() {
            return metaDataMap.get(mdZIPCodeTAG);
        }

        public void setCountry(String country) {
            metaDataMap.put(mdCountryTAG, country);
        }

        public String getCountry() {
            return metaDataMap.get(mdCountryTAG);
        }

        public void setGPSPosition(double gpsLatitude, double gpsLongitude) {
            // Stored as "lat,lon" with eight decimals and Locale.US, so the decimal point is
            // always '.' and never clashes with the ',' separator: 59.9 and 10.75 give
            // "59.90000000,10.75000000".
            metaDataMap.put(mdGPSPositionTAG, String.format(Locale.US, "%.8f,%.8f", gpsLatitude, gpsLongitude));
        }

        /**
         * Reads the first comma-separated token. Returns 0 when no position is stored or it fails
         * to parse, so a latitude of exactly 0 looks the same.
         */
        public double getGPSLat() {
            try {
                String gpsLatitude = metaDataMap.get(mdGPSPositionTAG);
                if (gpsLatitude != null) {

                    Scanner s = new Scanner(gpsLatitude).useDelimiter(",").useLocale(Locale.US);
                    return s.nextDouble();
                } else {
                    return 0;
                }
            } catch (Exception e) {
                // Most likely number formatting, return zeroes
                e.printStackTrace();
                return 0;
            }
        }

        /**
         * Skips the latitude token and reads the second one; the same 0 fallback applies.
         */
        public double getGPSLon() {
            try {
                String gpsLongitude = metaDataMap.get(mdGPSPositionTAG);
                if (gpsLongitude != null) {
                    Scanner s = new Scanner(gpsLongitude).useDelimiter(",").useLocale(Locale.US);
                    s.nextDouble();
                    return s.nextDouble();
                } else {
                    return 0;
                }
            } catch (Exception e) {
                // Most likely number formatting, return zeroes
                e.printStackTrace();
                return 0;
            }
        }

        public void setBuildingYear(String buildingYear) {
            metaDataMap.put(mdBuildYearTAG, buildingYear);
        }

        public String getBuildingYear() {
            return metaDataMap.get(mdBuildYearTAG);
        }

        /**
         * Floor is not in doMapping's type list, so only this setter fills it.
         */
        public void setBuildingFloor(String buildingFloor) {
            metaDataMap.put(mdFloorTAG, buildingFloor);
        }

        public String getBuildingFloor() {
            return metaDataMap.get(mdFloorTAG);
        }

        public void setBuildingRoomType(String buildingRoomType) {
            metaDataMap.put(mdRoomTypeTAG, buildingRoomType);
        }

        public String getBuildingRoomType() {
            return metaDataMap.get(mdRoomTypeTAG);
        }

        public void setVentilation(String ventilation) {
            metaDataMap.put(mdVentilationTAG, ventilation);
        }

        public String getVentilation() {
            return metaDataMap.get(mdVentilationTAG);
        }

        /**
         * The firmware-version keys are not in doMapping's type list either, so only the setters
         * fill them.
         */
        public String getMspFWVersion() {
            return metaDataMap.get(mdMSPFirmwareVersionTAG);
        }
        public void setMspFWVersion(String mspFrimwareVersion) {
            metaDataMap.put(mdMSPFirmwareVersionTAG, mspFrimwareVersion);
        }

        public String getBtFWVersion() {
            return metaDataMap.get(mdBLEFirmwareVersionTAG);
        }
        public void setBtFWVersion(String btFrimwareVersion) {
            metaDataMap.put(mdBLEFirmwareVersionTAG, btFrimwareVersion);
        }
    }

}
