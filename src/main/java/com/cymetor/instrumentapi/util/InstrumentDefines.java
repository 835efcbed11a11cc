/*
 * Gathers the constants a Bluetooth instrument client uses to build and parse byte messages:
 * scan-response field offsets, sensor indices, service and characteristic UUID strings, request
 * and indication layouts for the ASRACP control point, flag masks and bit positions,
 * firmware-image header offsets and user metadata tags. Offsets are zero-based byte positions in a
 * byte array. Many come as OFF/LEN pairs, where a field spans bytes OFF through OFF+LEN−1. Four
 * static helpers test one bit and pack or unpack unsigned 16- and 32-bit values. Callers combine
 * these helpers with the offsets, so the order of byte arguments must match each layout.
 */
package com.cymetor.instrumentapi.util;

import java.util.UUID;

/**
 * Every member is static, so the constants and helpers are used through the class name. Members
 * declared without public can only be reached from inside the com.cymetor.instrumentapi.util
 * package.
 */
@SuppressWarnings("PointlessBitwiseExpression")
public class InstrumentDefines {

    /**
     * Parsed once when the class is initialised. UUID.fromString throws IllegalArgumentException
     * on a malformed string, which would make class initialisation fail.
     */
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");


    /**
     * The scan-response fields below tile this 23-byte payload without gaps. Serial number is
     * bytes 0–3, base RTC 4–7, data set length 8–9, long-term radon 10–11, one-hour radon 12–13,
     * one-day radon 14–15, temperature 16, humidity 17, pressure 18–19, battery 20 and flags
     * 21–22. The last field ends at 21 + 2 = 23.
     */
    public static final int SCANRESPONSE_DATA_LEN = 23;
    public static final int SCANRESPONSE_DATA_LEN_CORR = 2;
    public static final int SCANRESPONSE_DATA_TEMPERATURE_OFF = 16;
    public static final int SCANRESPONSE_DATA_TEMPERATURE_LEN = 1;
    public static final int SCANRESPONSE_DATA_HUMIDITY_OFF = 17;
    public static final int SCANRESPONSE_DATA_HUMIDITY_LEN = 1;
    public static final int SCANRESPONSE_DATA_PRESSURE_OFF = 18;
    public static final int SCANRESPONSE_DATA_PRESSURE_LEN = 2;
    public static final int SCANRESPONSE_DATA_INSTRUMENTS_FLAGS_OFF = 21;
    public static final int SCANRESPONSE_DATA_INSTRUMENTS_FLAGS_LEN = 2;
    public static final int SCANRESPONSE_DATA_RADON_ONE_HOUR_OFF = 12;
    public static final int SCANRESPONSE_DATA_RADON_ONE_HOUR_LEN = 2;
    public static final int SCANRESPONSE_DATA_RADON_ONE_DAY_OFF = 14;
    public static final int SCANRESPONSE_DATA_RADON_ONW_DAY_LEN = 2;
    public static final int SCANRESPONSE_DATA_RADON_LONG_TERM_OFF = 10;
    public static final int SCANRESPONSE_DATA_RADON_LONG_TERM_LEN = 2;
    public static final int SCANRESPONSE_DATA_DATA_SET_LENGTH_OFF = 8;
    public static final int SCANRESPONSE_DATA_DATA_SET_LENGTH_LEN = 2;
    public static final int SCANRESPONSE_DATA_BASE_RTC_OFF = 4;
    public static final int SCANRESPONSE_DATA_BASE_RTC_LEN = 4;
    public static final int SCANRESPONSE_DATA_SERIAL_NUMBER_OFF = 0;
    public static final int SCANRESPONSE_DATA_SERIAL_NUMBER_LEN = 4;
    public static final int SCANRESPONSE_DATA_BATTERY_LEVEL_OFF = 20;
    public static final int SCANRESPONSE_DATA_BATTERY_LEVEL_LEN = 1;
    public static final int SCANRESPONSE_DATA_COMPANY_IDENTIFIER = 820;


    /**
     * The regular sensor indices run from 0 to 5. Index 1 has a different meaning in the HOME
     * group (ALS) than in the plain group (one-hour radon), and so does index 5 (STATUS vs BARO).
     * An index alone therefore does not tell which table applies.
     */
    public static final int CORDEVICE_SENSOR_INDEX_RD_ONE_DAY_RA = 0;
    public static final int CORDEVICE_SENSOR_INDEX_RD_ONE_DAY_RA_LEN = 2;
    public static final String CORDEVICE_SENSOR_INDEX_RD_ONE_DAY_NAME = "Running 1-day average concentration";
    public static final int CORDEVICE_SENSOR_INDEX_RD_LONG_TERM_RA = 2;
    public static final int CORDEVICE_SENSOR_INDEX_RD_LONG_TERM_RA_LEN = 2;
    public static final String CORDEVICE_SENSOR_INDEX_RD_LONG_TERM_NAME = "Running long-term average radon concentration";
    public static final int CORDEVICE_SENSOR_INDEX_TMP_HOURLY = 3;
    public static final int CORDEVICE_SENSOR_INDEX_TMP_HOURLY_LEN = 2;
    public static final String CORDEVICE_SENSOR_INDEX_TMP_HOURLY_NAME = "Temperature Sensor";
    public static final int CORDEVICE_SENSOR_INDEX_HUM_HOURLY = 4;
    public static final int CORDEVICE_SENSOR_INDEX_HUM_HOURLY_LEN = 2;
    public static final String CORDEVICE_SENSOR_INDEX_HUM_HOURLY_NAME = "Humidity Sensor";
    public static final int CORDEVICE_SENSOR_INDEX_BARO_HOURLY = 5;
    public static final int CORDEVICE_SENSOR_INDEX_BARO_HOURLY_LEN = 4;
    public static final String CORDEVICE_SENSOR_INDEX_BARO_HOURLY_NAME = "Barometric Pressure Sensor";
    public static final int CORDEVICE_SENSOR_INDEX_START_SENSORS = 0;
    /**
     * Equals 6, one past the highest regular index (5). Indices 0 up to 5 therefore make up the
     * regular range that starts at START_SENSORS.
     */
    public static final int CORDEVICE_SENSOR_INDEX_END_REGULAR_SENSORS = 6;
    public static final int CORDEVICE_SENSOR_INDEX_RD_ONE_HOUR_RA = 1;
    public static final int CORDEVICE_SENSOR_INDEX_RD_ONE_HOUR_RA_LEN = 2;
    public static final String CORDEVICE_SENSOR_INDEX_RD_ONE_HOUR_NAME = "Last hour radon concentration";
    public static final int CORDEVICE_SENSOR_INDEX_HOME_ALS_ORT_WAVES = 1;
    public static final int CORDEVICE_SENSOR_INDEX_HOME_ALS_ORT_WAVES_LEN = 2;
    public static final String CORDEVICE_SENSOR_INDEX_HOME_ALS_ORT_WAVES_NAME = "ALS, Orientation & Waves";
    public static final int CORDEVICE_SENSOR_INDEX_HOME_HUM_HOURLY = 4;
    public static final int CORDEVICE_SENSOR_INDEX_HOME_HUM_HOURLY_LEN = 2;
    public static final String CORDEVICE_SENSOR_INDEX_HOME_HUM_HOURLY_NAME = "Humidity Sensor";
    public static final int CORDEVICE_SENSOR_INDEX_HOME_TMP_HOURLY = 3;
    public static final int CORDEVICE_SENSOR_INDEX_HOME_HOURLY_LEN = 2;
    public static final String CORDEVICE_SENSOR_INDEX_HOME_HOURLY_NAME = "Temperature Sensor";
    public static final int CORDEVICE_SENSOR_INDEX_HOME_RD_LONG_TERM_RA = 2;
    public static final int CORDEVICE_SENSOR_INDEX_HOME_LONG_TERM_RA_LEN = 2;
    public static final String CORDEVICE_SENSOR_INDEX_HOME_LONG_TERM_NAME = "Running long-term average radon concentration";
    public static final int CORDEVICE_SENSOR_INDEX_HOME_STATUS = 5;
    public static final int CORDEVICE_SENSOR_INDEX_HOME_STATUS_LEN = 4;
    public static final String CORDEVICE_SENSOR_INDEX_HOME_STATUS_NAME = "Home II Status indication";
    public static final int CORDEVICE_SENSOR_INDEX_HOME_RD_ONE_DAY_RA = 0;
    public static final int CORDEVICE_SENSOR_INDEX_HOME_RD_ONE_DAY_RA_LEN = 2;
    public static final String CORDEVICE_SENSOR_INDEX_HOME_RD_ONE_DAY_NAME = "Running 1-day average concentration";
    public static final int CORDEVICE_SENSOR_INDEX_META_DATA = 13;
    public static final int CORDEVICE_SENSOR_INDEX_INSTRUMENT_FLAG = 14;
    public static final int CORDEVICE_SENSOR_INDEX_INSTRUMENT_FLAG_LEN = 1;
    public static final String CORDEVICE_SENSOR_INDEX_INSTRUMENT_FLAG_NAME = "Instrument flags";
    /**
     * Equals 15, one past INSTRUMENT_FLAG (14). Indices 6 through 12 have no named sensor in this
     * class.
     */
    public static final int CORDEVICE_SENSOR_INDEX_MAX_SENSORS = 15;

    /**
     * 32768 is 0x8000, the top bit of a 16-bit word. THR_TWO and LONGER both equal 65535 (0xFFFF),
     * the largest unsigned 16-bit value.
     */
    public static final int CORDEVICE_DURATION_16_BIT_CODING_LENGTH_ALGO_THR_ONE = 32768;
    public static final int CORDEVICE_DURATION_16_BIT_CODING_LENGTH_ALGO_THR_TWO = 65535;
    public static final int CORDEVICE_DURATION_16_BIT_CODING_LENGTH_ALGO_LONGER = 65535;

    /**
     * Written in hex, the thresholds are 0x4000, 0x8000, 0xC000 and 0xFF00. The first three split
     * the 16-bit range by its two top bits. The four UP_TO codes (0xFFFC to 0xFFFF) lie above
     * 0xFF00, so any range test against THR_EIGHT also catches them.
     */
    public static final int CORDEVICE_RADON_16_BIT_CODING_THR_ONE = 16384;
    public static final int CORDEVICE_RADON_16_BIT_CODING_THR_TWO = 32768;
    public static final int CORDEVICE_RADON_16_BIT_CODING_THR_FOUR = 49152;
    public static final int CORDEVICE_RADON_16_BIT_CODING_THR_EIGHT = 65280;
    public static final int CORDEVICE_RADON_16_BIT_CODING_UP_TO_24_HRS = 65535;
    public static final int CORDEVICE_RADON_16_BIT_CODING_UP_TO_18_HRS = 65534;
    public static final int CORDEVICE_RADON_16_BIT_CODING_UP_TO_12_HRS = 65533;
    public static final int CORDEVICE_RADON_16_BIT_CODING_UP_TO_6_HRS = 65532;

    /**
     * Equals the largest _LEN among the sensor entries above (BARO and HOME_STATUS, 4 bytes), so a
     * 4-byte buffer holds any single sensor value.
     */
    public static final int CORDEVICE_SENSOR_MAX_DATA_LEN = 4;
    public static final String CORDEVICE_ASRACP_CHAR_UUID = "B42E24FA-ADE7-11E4-89D3-123B93F75CBA";
    public static final String CORDEVICE_ASR_CHAR_UUID = "B42E27AC-ADE7-11E4-89D3-123B93F75CBA";
    public static final String CORDEVICE_AIR_SENSOR_SERVICE_UUID = "B42E2248-ADE7-11E4-89D3-123B93F75CBA";
    public static final String CORDEVICE_DEVICE_INFORMATION_SERVICE_UUID = "0000180a-0000-1000-8000-00805f9b34fb";
    /**
     * Some UUID constants are short four-hex-digit forms rather than full 36-character strings.
     * UUID.fromString rejects the short forms, so they need expanding or string matching before
     * use.
     */
    public static final String CORDEVICE_DIS_HARDWARE_REVISION_CHAR_UUID = "2A27";
    public static final String CORDEVICE_AIR_SENSOR_CURRENT_SENSOR_TIME_UUID = "00002A08-0000-1000-8000-00805f9b34fb";
    public static final String CORDEVICE_AIR_SENSOR_TEMPERATURE_CHAR_UUID = "00002A6E-0000-1000-8000-00805f9b34fb";
    public static final String CORDEVICE_AIR_SENSOR_PRESSURE_CHAR_UUID = "00002A6D-0000-1000-8000-00805f9b34fb";
    public static final String CORDEVICE_AIR_SENSOR_HUMIDITY_CHAR_UUID = "00002A6F-0000-1000-8000-00805f9b34fb";
    public static final String CORDEVICE_AIR_SENSOR_DEW_POINT_CHAR_UUID = "00002A7B-0000-1000-8000-00805f9b34fb";
    public static final String CORDEVICE_AIR_SENSOR_RD_ONE_HOUR_RA_CHAR_UUID = "B42E06DC-ADE7-11E4-89D3-123B93F75CBA";
    public static final String CORDEVICE_AIR_SENSOR_RD_ONE_DAY_RA_CHAR_UUID = "B42E01AA-ADE7-11E4-89D3-123B93F75CBA";
    public static final String CORDEVICE_AIR_SENSOR_RD_LONG_TERM_RA_CHAR_UUID = "B42E0A4C-ADE7-11E4-89D3-123B93F75CBA";
    /**
     * Written in lower case while most other UUID strings here are upper case. UUID.toString()
     * returns lower case, so comparing against these strings with plain equals depends on their
     * case.
     */
    public static final String CORDEVICE_AIR_SENSOR_COMBINED_STATUS_CHAR_UUID = "b42e1348-ade7-11e4-89d3-123b93f75cba";
    public static final String CORDEVICE_BAT_LEVEL_CHAR_UUID = "2A19";
    public static final String CORDEVICE_DIS_SYSTEM_ID_CHAR_UUID = "2A23";
    public static final String CORDEVICE_DIS_MODEL_NUM_CHAR_UUID = "2A24";
    public static final String CORDEVICE_DIS_FIRMWARE_REVISION_CHAR_UUID = "00002a26-0000-1000-8000-00805f9b34fb";
    public static final String CORDEVICE_DIS_MANIF_NAME_CHAR_UUID = "2A29";
    public static final String CORDEVICE_DIS_SOFTWARE_REVISION_CHAR_UUID = "2A28";
    public static final String CORDEVICE_DIS_SERIAL_NUMBER_CHAR_UUID = "2A25";
    public static final String CORDEVICE_BATTERY_SERVICE_UUID = "180F";
    /**
     * Mixes upper- and lower-case hex digits. Comparisons must ignore case, or parse both sides,
     * to match.
     */
    public static final String CORDEVICE_HOME_AIR_SENSOR_SERVICE_UUID = "B42E1f6E-ADE7-11E4-89D3-123B93f75CBA";
    // Bluetooth OAD need this:
    public static final String CORDEVICE_BT_OAD_IMAGE_NOTIFY = "F000FFC1-0451-4000-B000-000000000000";
    /**
     * Paired with the OAD image-notify characteristic string above it.
     */
    public static final String CORDEVICE_BT_OAD_IMAGE_BLOCK_REQ = "F000FFC2-0451-4000-B000-000000000000";

    /**
     * Defines for asynchronous request and control point, ASRACP
     */
    public static final int ASRACP_INDICATION_OPCODE_OFF = 0;

    /*
    Vendor specific opcodes
    */
    public static final int ASRACP_VEND_SPECIFIC_CMD_WRITE_BUF16 = 3;
    /**
     * Shares the value 4 with ASRACP_VEND_SPECIFIC_CMD_WRITE_BUF15. In format V the opcode sits at
     * byte 0 and the command in bytes 1–2, so the two are told apart by position, not value.
     */
    public static final int ASRACP_OPCODE_COUNT_MEASUREMENTS = 4;
    public static final int ASRACP_VEND_SPECIFIC_CMD_WRITE_BUF15 = 4;
    public static final int ASRACP_VEND_SPECIFIC_CMD_FW_UPDATE = 2;
    /**
     * The vendor command constants from here down to UI_COMMAND are package-private, unlike the
     * public ones above them.
     */
    static final int ASRACP_VEND_SPECIFIC_CMD_UI_SETTINGS = 0x08;
    static final int ASRACP_VEND_SPECIFIC_CMD_NAME_AND_VERSION = 0x05; // Identify unit and Firmware version
    static final int ASRACP_VEND_SPECIFIC_CMD_SET_RADON_COLOR = 0x06;
    static final int ASRACP_VEND_SPECIFIC_CMD_TIMESERIES_LAST = 0x09;
    static final int ASRACP_VEND_SPECIFIC_CMD_UI_COMMAND = 0x62;
    /**
     * Byte 1 of a delay/duration payload. Compare the DD_ offsets further down, which place the
     * delay code at 0 and the duration code at 1.
     */
    public static final int ASRACP_VEND_SPECIFIC_CMD_DELAY_DURATION_OFF = 1;

    // Firmware update actions
    public static final int ASRACP_FW_ACTION_UPDATE_START = 1;
    /**
     * Together with UPDATE_START, this value is a parameter of the vendor FW_UPDATE command (value
     * 2).
     */
    public static final int ASRACP_FW_ACTION_UPDATE_END = 2;


    /*
    Vendor specific notifications
    */
    public static final int ASRACP_INDICATION_OPCODE_FORMAT_COUNT_IC = 4;
    /**
     * The IC indication layout is opcode at 0, response code at 1, record count at 2–3, current
     * sensor index at 4, current data set at 5, total records at 6–7, total sensors at 8 and total
     * sets at 9, 10 bytes in all. Its first six bytes match the IA layout.
     */
    public static final int ASRACP_IND_FORMAT_IC_RESP_CODE_OFF = 1;
    public static final int ASRACP_IND_FORMAT_IC_NUM_REC_OFF = 2;
    public static final int ASRACP_IND_FORMAT_IC_CUR_SENSOR_IDX_OFF = 4;
    public static final int ASRACP_IND_FORMAT_IC_CUR_DATA_SET_OFF = 5;
    public static final int ASRACP_IND_FORMAT_IC_TOTAL_NUM_REC_OFF = 6;
    public static final int ASRACP_IND_FORMAT_IC_TOTAL_NUM_SENSORS_OFF = 8;
    public static final int ASRACP_IND_FORMAT_IC_TOTAL_NUM_SET_OFF = 9;
    public static final int ASRACP_IND_FORMAT_IC_LEN = 10;
    /*
    * Corentium defined vendor specific opcode
    */
    public static final int ASRACP_INDICATION_OPCODE_FORMAT_VEND_STATUS_IB = 248;
    /**
     * Indication opcodes 248 (0xF8) and 249 (0xF9) reuse the values of the SETUP_INST and
     * READBACK_INST request opcodes below them.
     */
    public static final int ASRACP_INDICATION_OPCODE_FORMAT_VEND_STATUS_IW = 249;
    public static final int ASRACP_OPCODE_CORENTIUM_VEND_SETUP_INST = 248;
    public static final int ASRACP_OPCODE_CORENTIUM_VEND_READBACK_INST = 249;

    //Write readbuffers
    public static final int ASRACP_WRITE_BUF15_OPERATION_COMMIT = 128;

    /**
     * 0x0F is the OR of the four ASR_NOT_FLAGS presence bits 0x01, 0x02, 0x04 and 0x08. It leaves
     * CONTAINS_NO_DATA (0x10) clear.
     */
    public static final byte ASRACP_FLAGS_ALL = 0x0F;
    public static final int ASRACP_DATASET_INDEX_CURRENT = 0;

    /*
    * Limits, maximums etc
    * Corentium defined
    */
    public static final int ASRACP_DATASET_MAX = 256;

    /**
     * These are masks to AND with a flags value, not bit positions. Each equals 1 << position for
     * the HOME_SCANRESPONSE_FLAG positions of error (0), RTC (1), wait (2), wave (3), spin (5) and
     * pairing (7). Mask 0x10 is not defined.
     */
    public static final int INST_FLAG_ERROR_SET = 0x01;
    public static final int INST_FLAG_RTC_NOT_SET = 0x02;
    public static final int INST_FLAG_WAIT_SET = 0x04;
    public static final int INST_FLAG_WAVE_DISABLED = 0x08;
    public static final int INST_FLAG_SPINNING_BLUE = 0x20;
    public static final int INST_FLAG_LAST_5_MIN_WAS_WAVED = 0x40;
    public static final int INST_FLAG_IS_IN_PAIRING_MODE = 0x80;

    /**
     * Equals bit position 1, the only position from 0 to 7 not named among the INSTRUMENT_FLAG_*
     * positions further down.
     */
    public static final int INSTRUMENT_FLAG_UNUSED = 1;

    public static final int HOME_RADON_COLOR_SELF_CALC = 0;
    public static final int HOME_RADON_COLOR_WHITE = 1;
    public static final int HOME_RADON_COLOR_GREEN = 2;
    public static final int HOME_RADON_COLOR_YELLOW = 3;
    public static final int HOME_RADON_COLOR_RED = 4;

    public static final int HOME_FORCE_COLOR_RING_DISABLE = 0;
    public static final int HOME_FORCE_COLOR_RING_ENABLE = 1;

    /**
     * Package-private byte positions within metadata.
     */
    static final int METADATA_FIRMWARE_DATE_POS = 6;
    static final int METADATA_CALIBCERTIFICATE_DATE_POS = 52;
    /**
     * BT OAD defines
     */
    public static final int BT_UPGRADE_OAD_BLOCK_SIZE = 16;
    public static final int BT_UPGRADE_FLASH_WORD_SIZE = 4;
    /**
     * 4 × 1024 = 4096. With 32 pages this gives 32 × 4096 = 131072 as the product of page size and
     * page count.
     */
    public static final int BT_UPGRADE_FLASH_PAGE_SIZE = BT_UPGRADE_FLASH_WORD_SIZE * 1024;
    public static final int BT_UPGRADE_FLASH_NUM_PAGES = 32;
    public static final int BT_UPGRADE_EFL_OAD_IMG_TYPE_APP = 1;
    public static final int BT_UPGRADE_EFL_OAD_IMG_TYPE_STACK = 2;
    public static final int BT_UPGRADE_EFL_OAD_IMG_TYPE_BIM = 3;
    /**
     * The image header is one OAD block, 16 bytes. The header offsets below fill it: CRC 0–1,
     * shadow CRC 2–3, version 4–5, size 6–7, user ID 8–11, address 12–13, type 14 and status 15.
     */
    public static final int BT_UPGRADE_HEADER_LEN = BT_UPGRADE_OAD_BLOCK_SIZE;
    /**
     * Same position as BT_UPGRADE_HEADER_CRC_OFF, declared as a byte.
     */
    public static final byte BT_UPGRADE_CRC_OFFSET = 0;

    // Image header offsets
    public static final int BT_UPGRADE_HEADER_CRC_OFF = 0;
    public static final int BT_UPGRADE_HEADER_CRC_SHDW_OFF = 2;
    public static final int BT_UPGRADE_HEADER_VER_OFF = 4;
    public static final int BT_UPGRADE_HEADER_SIZE_OFF = 6;
    public static final int BT_UPGRADE_HEADER_USR_ID_OFF = 8;
    public static final int BT_UPGRADE_HEADER_IMG_ADDR_OFF = 12;
    public static final int BT_UPGRADE_HEADER_IMG_IMG_TYPE_OFF = 14;
    public static final int BT_UPGRADE_HEADER_IMG_STAT_OFF = 15;

    /*
     * Generic function for retrieving bits
     */
    public static Boolean getBit(int buf, int position) {
        // Shifts buf right so the wanted bit lands in bit 0, then masks it. Example: getBit(0x20,
        // 5) gives 0x20 >> 5 = 1, so true. Java uses only the low five bits of the shift count, so
        // a position of 32 acts like 0. The result is a boxed Boolean.
        return ((((buf) >> (position)) & 1) == 1);
    }

    // First byte is the most significant one
    public static int BUILD_UINT16(byte hiByte, byte loByte) {
        // The & 0xFF on each byte stops the sign extension Java applies to negative bytes.
        // Example: hiByte 0x81 (−127) and loByte 0x02 give 0x8102 = 33026. The result always lies
        // in 0–65535.
        return (int) (((hiByte & 0xFF) << 8 & 0xFF00) | (loByte & 0xFF));
    }

    /**
     * Byte0 is the most significant byte. The result is a long, so values of 2^31 and above stay
     * positive. Example: bytes 0xFF, 0x00, 0x00, 0x01 give 0xFF000001 = 4278190081.
     */
    public static long BUILD_UINT32(byte Byte0, byte Byte1, byte Byte2, byte Byte3) {
        return (((Byte0 & 0xFFL) << 24L) & 0xFF000000L) | (((Byte1 & 0xFFL) << 16L) & 0x00FF0000L) | (((Byte2 & 0xFFL) << 8L) & 0x0000FF00L) | ((Byte3 & 0xFFL) & 0x000000FFL);
    }

    /**
     * Keeps bits 8–15 and drops any higher bits. The cast makes results above 127 negative, e.g.
     * 0xABCD gives 0xAB, which reads as −85. Passing this and GET_LOW_BYTE_FROM_UINT16 back to
     * BUILD_UINT16 restores the low 16 bits.
     */
    public static byte GET_HIGH_BYTE_FROM_UINT16(int w) {
        return (byte) ((w & 0xff00) >> 8);
    }

    public static byte GET_LOW_BYTE_FROM_UINT16(int w) {
        // The cast keeps bits 0–7, so 0x12FF gives (byte)0xFF = −1.
        return (byte) (w & 0x00ff);
    }


    /**
     * The year is stored low byte first, so rebuilding it with BUILD_UINT16 takes
     * buf[YEAR_MSB_OFF] as the first argument and buf[YEAR_LSB_OFF] as the second.
     */
    public static final int DATETIME_YEAR_LSB_OFF = 0;
    public static final int DATETIME_YEAR_MSB_OFF = 1;
    public static final int DATETIME_MONTH_OFF = 2;
    public static final int DATETIME_DAY_OFF = 3;
    public static final int DATETIME_HOURS_OFF = 4;
    public static final int DATETIME_MINUTES_OFF = 5;
    public static final int DATETIME_SECONDS_OFF = 6;

    /**
     * Offsets 0 through 6 make the 7-byte length.
     */
    public static final int DATETIME_LENGTH = 7;

    /*
    Asynchronous request and control point, ASRACP
    */

    // ASRACP opcodes
    public static final int ASRACP_OPCODE_REPORT_MEASUREMENTS = 1;
    public static final int ASRACP_OPCODE_DELETE_MEASUREMENTS = 2;
    public static final int ASRACP_OPCODE_ABORT_OPERATION = 3;


    /*
    ASRACP operators
    */
    public static final int ASRACP_OPERATOR_ALL_RECORDS = 1;
    public static final int ASRACP_OPERATOR_ALL_RECORDS_BELOW = 2;
    public static final int ASRACP_OPERATOR_ALL_RECORDS_ABOVE = 3;
    public static final int ASRACP_OPERATOR_ALL_RECORDS_WITHIN = 4;
    public static final int ASRACP_OPERATOR_FIRST_RECORD = 5;
    public static final int ASRACP_OPERATOR_LAST_RECORD = 6;

    /**
     * Requesting reports with ASRACP
     */
    public static final int ASRACP_FORMAT_A_OPCODE_OFF = 0;       /* req. code */
    /**
     * Format A is opcode 0, operator 1, flags 2, sensor index 3 and data set index 4. The minimum
     * sequence occupies 5–6 and the maximum 7–8, so the request is 9 bytes.
     */
    public static final int ASRACP_FORMAT_A_OPERATOR_OFF = 1;        /* operator */
    public static final int ASRACP_FORMAT_A_FLAGS_OFF = 2;       /* extensions flag */
    public static final int ASRACP_FORMAT_A_SENSOR_INDEX_OFF = 3;
    public static final int ASRACP_FORMAT_A_DATA_SET_INDEX_OFF = 4;
    public static final int ASRACP_FORMAT_A_MIN_RECORD_SEQ_OFF = 5;
    public static final int ASRACP_FORMAT_A_MAX_RECORD_SEQ_OFF = 7;
    public static final int ASRACP_FORMAT_A_LEN = 9;

    // Vendor specific request format, V
    public static final int ASRACP_FORMAT_V_OPCODE_OFF = 0;
    /**
     * The command spans bytes 1–2, because parameters start at 3. With a total length of 19 this
     * leaves 16 parameter bytes, the same as ASRACP_IND_FORMAT_IW_PARAMETERS_LEN.
     */
    public static final int ASRACP_FORMAT_V_COMMAND_OFF = 1;
    public static final int ASRACP_FORMAT_V_PARAMETERS_OFF = 3;
    public static final int ASRACP_FORMAT_V_LEN = 19;

    /*
    Metadata
    */
    public static final int ASRACP_METADATA_MIN_REQ_SEQ_112_BYTES_USER = 384;
    /**
     * 496 − 384 = 112, the span named by the 112-byte constant, and 112 + 16 = 128 = UM_SIZE.
     */
    public static final int ASRACP_METADATA_MIN_REQ_SEQ_LAST_16_USER = 496;
    public static final int ASRACP_METADATA_MIN_REQ_SEQ_FW_DATE = 224;
    public static final int ASRACP_METADATA_MIN_REQ_SEQ_FULL_SN = 320;

    // Indication format responses, IB
    public static final int ASRACP_IND_FORMAT_IB_RESP_CODE_OFF = 1;
    /**
     * An IB indication is 2 bytes: opcode at 0 and response code at 1.
     */
    public static final int ASRACP_IND_FORMAT_IB_LEN = 2;

    // Indication format responses, IA
    public static final int ASRACP_INDICATION_OPCODE_FORMAT_REPORT_IA = 1;
    public static final int ASRACP_INDICATION_OPCODE_FORMAT_DELETE_IA = 2;
    public static final int ASRACP_INDICATION_OPCODE_FORMAT_STATUS_IB = 3;
    /**
     * An IA indication is 6 bytes: opcode, response code, a 2-byte record count at 2–3, the
     * current sensor index at 4 and the current data set at 5.
     */
    public static final int ASRACP_IND_FORMAT_IA_RESP_CODE_OFF = 1;
    public static final int ASRACP_IND_FORMAT_IA_NUM_REC_OFF = 2;
    public static final int ASRACP_IND_FORMAT_IA_CUR_SENSOR_IDX_OFF = 4;
    public static final int ASRACP_IND_FORMAT_IA_CUR_DATA_SET_OFF = 5;
    public static final int ASRACP_IND_FORMAT_IA_LEN = 6;

    // Indication format responses, IW
    public static final int ASRACP_IND_FORMAT_IW_RESP_CODE_OFF = 1;
    public static final int ASRACP_IND_FORMAT_IW_COMMAND_OFF = 2;
    /**
     * Parameters occupy bytes 4–19. HOME_READBACK_START_OF_PAYLOAD (0x04) and
     * HOME_READBACK_LENGTH_OF_PAYLOAD (0x10) restate this start and length.
     */
    public static final int ASRACP_IND_FORMAT_IW_PARAMETERS_OFF = 4;
    public static final int ASRACP_IND_FORMAT_IW_PARAMETERS_LEN = 16;

    // ASR notification flags
    public static final byte ASR_NOT_FLAGS_BASE_TIME_PRESENT = 0x01;
    /**
     * Single-bit masks that can be ORed together in the notification flags byte.
     */
    public static final byte ASR_NOT_FLAGS_DATA_SET_INDEX_PRESENT = 0x02;
    public static final byte ASR_NOT_FLAGS_TIME_OFFSET_FIELD_PRESENT = 0x04;
    public static final byte ASR_NOT_FLAGS_SENSOR_STATUS_PRESENT = 0x08;
    public static final byte ASR_NOT_FLAGS_CONTAINS_NO_DATA = 0x10;

    // ASR notification format
    public static final int ASR_NOT_FORMAT_ASR_FLAGS_OFF = 0;
    public static final int ASR_NOT_FORMAT_ASR_SENSOR_INDEX_OFF = 1;
    /**
     * Shares offset 1 with SENSOR_INDEX_OFF, so the same byte is read under either name.
     */
    public static final int ASR_NOT_FORMAT_ASR_NUM_SENSOR_BYTES_OFF = 1;
    public static final int ASR_NOT_FORMAT_ASR_RECORD_SEQ_OFF = 2;
    /**
     * Byte 4 follows the record sequence at 2–3.
     */
    public static final int ASR_NOT_FORMAT_BASE_TIME_START = 4;

    static final int HOME_SCANRESPONSE_DATA_FLAGS_OFF_SECOND = 4;
    /**
     * Positions below run up to 15, so they index a 16-bit word assembled from the two flag bytes
     * at offsets 4 and 5.
     */
    static final int HOME_SCANRESPONSE_DATA_FLAGS_OFF_FIRST = 5;
    /**
     * The LED ring colour occupies two bit positions, 10 and 11.
     */
    static final int HOME_SCANRESPONSE_FLAG_LED_RING_COLOR_OFF_SECOND = 11;
    static final int HOME_SCANRESPONSE_FLAG_LED_RING_COLOR_OFF_FIRST = 10;
    static final int HOME_SCANRESPONSE_FLAG_NEW_60_MIN_OFF = 9;
    static final int HOME_SCANRESPONSE_FLAG_NEW_5_MIN_OFF = 8;
    static final int HOME_SCANRESPONSE_FLAG_PAIRING_MODE_OFF = 7;
    static final int HOME_SCANRESPONSE_FLAG_PROXIMITY_OFF = 6;
    static final int HOME_SCANRESPONSE_FLAG_SPIN_BLUE_OFF = 5;
    static final int HOME_SCANRESPONSE_FLAG_WAVE_DISABLE_OFF = 3;
    static final int HOME_SCANRESPONSE_FLAG_WAIT_OFF = 2;
    static final int HOME_SCANRESPONSE_FLAG_RTC_NOT_SET_OFF = 1;
    static final int HOME_SCANRESPONSE_FLAG_ERROR_OFF = 0;
    static final int HOME_SCANRESPONSE_FLAG_STARTUP_FAIL_OFF = 15;

    /**
     * 60 × 60 = 3600.
     */
    public static final int DD_TIME_BETWEEN_SAMPLES = 60 * 60;
    public static final int DD_DELAY_PER_BIT_IN_MINUTES = 15;
    /**
     * 128 is 0x80, the top bit of the delay code byte.
     */
    public static final int DD_DELAY_CODE_SYNC_HOUR = 128;
    public static final int DD_NEW_DELAY_CODE_OFF = 0;
    public static final int DD_NEW_DURATION_CODE_OFF = 1;
    /**
     * The delay code, duration code and startup flag take bytes 0–2. Adding 13 padding bytes gives
     * 16, the parameter size of a format V request.
     */
    public static final int DD_PADDING_LEN = 13;
    /**
     * A duration code of 0 is the one named infinite. DD_DURATION_MAX (0xFF = 255) is the largest
     * value a duration code byte can hold.
     */
    public static final byte DD_DURATION_INFINITE = 0;
    public static final int DD_DURATION_MAX = 0xFF;
    public static final int DD_DURATION_MAX_HOURS = 168;
    public static final int DD_DURATION_MAX_DAYS = 224;
    public static final int DD_STARTUP_FLAG_OFF = 2;
    /**
     * Bit masks for the startup flag byte at DD_STARTUP_FLAG_OFF. They can be combined with OR,
     * e.g. 0x03 sets both.
     */
    public static final byte DD_STARTUP_RESTART_ON_DISCONNECT = 0x01;
    public static final byte DD_STARTUP_DISABLE_ON_OFF_BUTTON = 0x02;

    /**
     * Tags run without gaps from 0 to 39.
     */
    public static final int UM_TAG_DATASETNAME = 0;
    public static final int UM_TAG_GPS_POSITION = 1;
    public static final int UM_TAG_NAME = 2;
    public static final int UM_TAG_ADDR = 3;
    public static final int UM_TAG_ZIPCODE = 4;
    public static final int UM_TAG_ZIPPLACE = 5;
    public static final int UM_TAG_ZIPALL = 6;
    public static final int UM_TAG_COUNTY = 7;
    public static final int UM_TAG_REGION = 8;
    public static final int UM_TAG_CITY = 9;
    public static final int UM_TAG_COUNTRY = 10;
    public static final int UM_TAG_EMAIL = 11;
    public static final int UM_TAG_PHONE = 12;
    public static final int UM_TAG_CELLPHONE = 13;
    public static final int UM_TAG_BUILDINGTYPE = 14;
    public static final int UM_TAG_BUILDYEAR = 15;
    public static final int UM_TAG_ROOMTYPE = 16;
    public static final int UM_TAG_FLOOR = 17;
    public static final int UM_TAG_GROUND = 18;
    public static final int UM_TAG_VENTILATION = 19;
    public static final int UM_TAG_LATLON = 20;
    /**
     * The _2 tags 21–32 repeat tags 2–13 (NAME to CELLPHONE) shifted by 19, e.g. NAME 2 → NAME_2
     * 21.
     */
    public static final int UM_TAG_NAME_2 = 21;
    public static final int UM_TAG_ADDR_2 = 22;
    public static final int UM_TAG_ZIPCODE_2 = 23;
    public static final int UM_TAG_ZIPPLACE_2 = 24;
    public static final int UM_TAG_ZIPALL_2 = 25;
    public static final int UM_TAG_COUNTY_2 = 26;
    public static final int UM_TAG_REGION_2 = 27;
    public static final int UM_TAG_CITY_2 = 28;
    public static final int UM_TAG_COUNTRY_2 = 29;
    public static final int UM_TAG_EMAIL_2 = 30;
    public static final int UM_TAG_PHONE_2 = 31;
    public static final int UM_TAG_CELLPHONE_2 = 32;
    public static final int UM_TAG_YEL_LEVEL = 33;
    public static final int UM_TAG_RED_LEVEL = 34;
    public static final int UM_TAG_DAYS_LEVEL = 35;
    public static final int UM_TAG_MAX_LIGHT = 36;
    public static final int UM_TAG_MAX_SOUND = 37;
    public static final int UM_TAG_START_DAYTIME = 38;
    public static final int UM_TAG_END_DAYTIME = 39;

    /**
     * 256 tag values are the count that fits in one byte. UM_SIZE is 128.
     */
    public static final int UM_TAG_MAX = 256;
    public static final int UM_SIZE = 128;

    public static final byte HOME_READBACK_START_OF_PAYLOAD = 0x04;
    public static final byte HOME_READBACK_LENGTH_OF_PAYLOAD = 0x10;

    /**
     * Each level is 2 bytes (the _LEN constants below), so the fields sit at bytes 0–1, 2–3 and
     * 4–5.
     */
    static final int HOME_SETTING_YEL_LEVEL_OFFSET = 0;
    static final int HOME_SETTING_RED_LEVEL_OFFSET = 2;
    static final int HOME_SETTING_DAYS_LEVEL_OFFSET = 4;

    /**
     * The setting tags continue after the level offsets: 6 light, 7 sound, 8 start and 9 end of
     * daytime.
     */
    static final int HOME_SETTING_TAG_MAX_LIGHT = 0x06;
    static final int HOME_SETTING_TAG_MAX_SOUND = 0x07;
    /**
     * Light and sound each take levels 0–4, from OFF through AUTO.
     */
    static final byte HOME_MAX_LIGHT_OFF = 0x00;
    static final byte HOME_MAX_LIGHT_LOW = 0x01;
    static final byte HOME_MAX_LIGHT_MEDIUM = 0x02;
    static final byte HOME_MAX_LIGHT_HIGH = 0x03;
    static final byte HOME_MAX_LIGHT_AUTO = 0x04;
    static final byte HOME_MAX_SOUND_OFF = 0x00;
    static final byte HOME_MAX_SOUND_LOW = 0x01;
    static final byte HOME_MAX_SOUND_MEDIUM = 0x02;
    static final byte HOME_MAX_SOUND_HIGH = 0x03;
    static final byte HOME_MAX_SOUND_AUTO = 0x04;
    static final int HOME_SETTING_TAG_START_DAYTIME = 0x08;
    static final int HOME_SETTING_TAG_END_DAYTIME = 0x09;
    /**
     * The standard start value 9 is below the end value 21.
     */
    public static final int HOME_SETTING_STANDARD_START_OF_DAY_TIME = 9;
    public static final int HOME_SETTING_STANDARD_END_OF_DAY_TIME = 21;

    public static final int HOME_SETTING_YEL_LEVEL_LEN = 2;
    public static final int HOME_SETTING_RED_LEVEL_LEN = 2;
    public static final int HOME_SETTING_DAYS_LEVEL_LEN = 2;

    /////////////////////////////////////////////////
    //
    //Instrument flags bit positions, 0 = LSB.
    //
    /////////////////////////////////////////////////
    public static final int INSTRUMENT_FLAG_USB_CONNECTED = 0;
    /**
     * Position 1 is skipped here, matching INSTRUMENT_FLAG_UNUSED. Use these with getBit, not as
     * masks.
     */
    public static final int INSTRUMENT_FLAG_COSMIC_REJECT = 2;
    public static final int INSTRUMENT_FLAG_BLE_CONNECTED = 3;
    public static final int INSTRUMENT_FLAG_USB_COMMUNICATION = 4;
    public static final int INSTRUMENT_FLAG_MODE_BUTTON = 5;
    public static final int INSTRUMENT_FLAG_ERROR = 6;
    public static final int INSTRUMENT_FLAG_ACCMETER = 7;

    ////////////////////////////////////
    //
    // Instrument State
    //
    ////////////////////////////////////
    public enum corentiumDeviceState {
        /**
         * values() and ordinal() follow the declaration order, so inserting or reordering
         * constants changes any stored or compared ordinal.
         */
        idle,
        countDataSets,
        countRecords,
        retrieveTimeSeriesForAllSensors,
        metaDataReadoutFirst112,
        metaDataReadoutLast16,
        writingMetaData,
        setupNewMeasurement,
        readFirmwareDateCode,
        readFullSNDelayDuration,
        firmwareUpdateStarting,
        firmwareUpdateOngoing,
        firmwareUpdateEnding,
        readDateCodeFromDataSet,
        retrieveAllRecords,
        retrieveMetaData,
        retrieveLatestRecords,
        sendingUISettings,
        settingLedRingCommand,
    }
}
