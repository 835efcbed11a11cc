/*
 * Collects the fixed vocabulary for talking to the sensor devices over Bluetooth Low Energy. It
 * holds service and characteristic UUIDs, byte offsets and lengths for the advertisement payload,
 * the firmware image header, the access control point requests and indications, and the
 * notification records. It also holds sensor indexes, flag bits, setting tags and a state enum
 * naming the operation in progress. Every member is static and the class keeps no mutable state,
 * so no call order applies. The helpers at the end turn bytes into unsigned 16- and 32-bit values
 * and back, and test one bit of an int, so an offset and length from here plus a helper are enough
 * to read a field from a received array.
 */
package com.cymetor.corentiumio;

import java.util.UUID;

/**
 * Members declared without public are package-private, so code outside com.cymetor.corentiumio
 * cannot reach them, even though the class itself is public.
 */
public class CorentiumDeviceDefines {
    /**
     * Declaration order fixes ordinal(): the 19 states run from 0 for idle to 18 for
     * settingLedRingCommand. Inserting a state in the middle shifts every later ordinal, which
     * matters wherever ordinals are stored or compared. The enum only names states and enforces no
     * transitions between them.
     */
    public enum corentiumDeviceState {
        idle, countDataSets, countRecords, retrieveTimeSeriesForAllSensors,
        metaDataReadoutFirst112, metaDataReadoutLast16, writingMetaData,
        setupNewMeasurement, readFirmwareDateCode, readFullSNDelayDuration,
        firmwareUpdateStarting, firmwareUpdateOngoing, firmwareUpdateEnding,
        readDateCodeFromDataSet, retrieveAllRecords, retrieveMetaData, retrieveLatestRecords, sendingUISettings, settingLedRingCommand
    };

    /**
     * This is the full 128-bit form built on the standard Bluetooth base UUID, parsed once into a
     * UUID object rather than kept as a String like the constants below.
     */
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG =
            UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Letter case differs between these two service strings. UUID.fromString ignores case, but
     * plain String.equals against another UUID's toString() output would not, so compare through
     * parsed UUID objects.
     */
    public static final String CORDEVICE_AIR_SENSOR_SERVICE_UUID = "B42E2248-ADE7-11E4-89D3-123B93F75CBA";
    public static final String CORDEVICE_HOME_AIR_SENSOR_SERVICE_UUID = "B42E1f6E-ADE7-11E4-89D3-123B93f75CBA";
    public static final String CORDEVICE_AIR_SENSOR_CURRENT_SENSOR_TIME_UUID = "00002A08-0000-1000-8000-00805f9b34fb";
    public static final String CORDEVICE_AIR_SENSOR_RD_ONE_HOUR_RA_CHAR_UUID = "B42E06DC-ADE7-11E4-89D3-123B93F75CBA";
    public static final String CORDEVICE_AIR_SENSOR_RD_ONE_DAY_RA_CHAR_UUID = "B42E01AA-ADE7-11E4-89D3-123B93F75CBA";
    public static final String CORDEVICE_AIR_SENSOR_RD_LONG_TERM_RA_CHAR_UUID = "B42E0A4C-ADE7-11E4-89D3-123B93F75CBA";
    public static final String CORDEVICE_AIR_SENSOR_HUMIDITY_CHAR_UUID = "00002A6F-0000-1000-8000-00805f9b34fb";
    public static final String CORDEVICE_AIR_SENSOR_TEMPERATURE_CHAR_UUID = "00002A6E-0000-1000-8000-00805f9b34fb";
    public static final String CORDEVICE_AIR_SENSOR_DEW_POINT_CHAR_UUID = "00002A7B-0000-1000-8000-00805f9b34fb";
    public static final String CORDEVICE_AIR_SENSOR_PRESSURE_CHAR_UUID = "00002A6D-0000-1000-8000-00805f9b34fb";
    public static final String CORDEVICE_AIR_SENSOR_COMBINED_STATUS_CHAR_UUID = "b42e1348-ade7-11e4-89d3-123b93f75cba";
    /**
     * "2A19" and "180F" are 16-bit short forms, while other constants here are full 128-bit
     * strings. UUID.fromString cannot parse the short form, so it has to be expanded onto the
     * Bluetooth base UUID before such a lookup.
     */
    public static final String CORDEVICE_BAT_LEVEL_CHAR_UUID = "2A19";
    public static final String CORDEVICE_BATTERY_SERVICE_UUID = "180F";

    /**
     * The access control point (ACP) takes the request formats and returns the indications laid
     * out further down; the ASR characteristic carries the notification records whose offsets and
     * flags appear near the end of the class.
     */
    public static final String CORDEVICE_ASR_CHAR_UUID = "B42E27AC-ADE7-11E4-89D3-123B93F75CBA";
    public static final String CORDEVICE_ASRACP_CHAR_UUID = "B42E24FA-ADE7-11E4-89D3-123B93F75CBA";

    /**
     * These two firmware-upload characteristics are full 128-bit UUIDs on a base different from
     * the Bluetooth base used elsewhere in this class.
     */
    public static final String CORDEVICE_BT_OAD_IMAGE_BLOCK_REQ = "F000FFC2-0451-4000-B000-000000000000";
    public static final String CORDEVICE_BT_OAD_IMAGE_NOTIFY = "F000FFC1-0451-4000-B000-000000000000";

    // Firmware upgrade (OAD) image layout
    public static final byte CORDEVICE_BT_UPGRADE_CRC_OFFSET = 0;
    /**
     * Three distinct image-type codes, 1 to 3; the byte at HEADER_IMG_IMG_TYPE_OFF is where such a
     * type code sits in a 16-byte image header.
     */
    public static final int CORDEVICE_BT_UPGRADE_EFL_OAD_IMG_TYPE_APP = 1;
    public static final int CORDEVICE_BT_UPGRADE_EFL_OAD_IMG_TYPE_STACK = 2;
    public static final int CORDEVICE_BT_UPGRADE_EFL_OAD_IMG_TYPE_BIM = 3;
    /**
     * 32 pages of 4096 bytes give a flash area of 131072 bytes; with 16-byte OAD blocks that is
     * 256 blocks per page and 8192 blocks in total.
     */
    public static final int CORDEVICE_BT_UPGRADE_FLASH_NUM_PAGES = 32;
    public static final int CORDEVICE_BT_UPGRADE_FLASH_PAGE_SIZE = 4096;
    public static final int CORDEVICE_BT_UPGRADE_FLASH_WORD_SIZE = 4;
    /**
     * Header fields tile the 16 bytes without gaps: CRC at 0–1, CRC shadow at 2–3, version at 4–5,
     * size at 6–7, user id at 8–11, image address at 12–13, image type at 14 and status at 15.
     */
    public static final int CORDEVICE_BT_UPGRADE_HEADER_LEN = 16;
    public static final int CORDEVICE_BT_UPGRADE_HEADER_CRC_OFF = 0;
    public static final int CORDEVICE_BT_UPGRADE_HEADER_CRC_SHDW_OFF = 2;
    public static final int CORDEVICE_BT_UPGRADE_HEADER_VER_OFF = 4;
    public static final int CORDEVICE_BT_UPGRADE_HEADER_SIZE_OFF = 6;
    public static final int CORDEVICE_BT_UPGRADE_HEADER_USR_ID_OFF = 8;
    public static final int CORDEVICE_BT_UPGRADE_HEADER_IMG_ADDR_OFF = 12;
    public static final int CORDEVICE_BT_UPGRADE_HEADER_IMG_IMG_TYPE_OFF = 14;
    public static final int CORDEVICE_BT_UPGRADE_HEADER_IMG_STAT_OFF = 15;
    /**
     * The block size equals the header length, so the image header fits exactly in the first
     * block.
     */
    public static final int CORDEVICE_BT_UPGRADE_OAD_BLOCK_SIZE = 16;

    /**
     * Device Information Service UUID
     */
    public static final String CORDEVICE_DEVICE_INFORMATION_SERVICE_UUID = "0000180a-0000-1000-8000-00805f9b34fb";
    /**
     * Device Information characteristic UUIDs
     */
    public static final String CORDEVICE_DIS_MODEL_NUM_CHAR_UUID = "2A24";
    /**
     * Only the firmware revision entry below uses the full 128-bit string; the others are 16-bit
     * short forms and need the same expansion as the battery UUIDs before UUID.fromString can
     * parse them.
     */
    public static final String CORDEVICE_DIS_SOFTWARE_REVISION_CHAR_UUID = "2A28";
    public static final String CORDEVICE_DIS_FIRMWARE_REVISION_CHAR_UUID = "00002a26-0000-1000-8000-00805f9b34fb";
    public static final String CORDEVICE_DIS_MANIF_NAME_CHAR_UUID = "2A29";
    public static final String CORDEVICE_DIS_SERIAL_NUMBER_CHAR_UUID = "2A25";
    public static final String CORDEVICE_DIS_HARDWARE_REVISION_CHAR_UUID = "2A27";
    public static final String CORDEVICE_DIS_SYSTEM_ID_CHAR_UUID = "2A23";

    /**
     * Company identifier of the manufacturer specific data in the advertisements
     */
    public static final int CORDEVICE_SCANRESPONSE_DATA_COMPANY_IDENTIFIER = 0x0334;

    // Array Index for scan response data
    public static final int CORDEVICE_SCANRESPONSE_DATA_LEN = 23;
    /**
     * The name ties LEN_CORR to DATA_LEN, but its use is not visible here, so DATA_LEN should not
     * be adjusted on the strength of it alone.
     */
    public static final int CORDEVICE_SCANRESPONSE_DATA_LEN_CORR = 2;
    /**
     * Offsets and lengths cover the 23 bytes exactly: serial 0–3, base RTC 4–7, data-set length
     * 8–9, long-term 10–11, one-hour 12–13, one-day 14–15, temperature 16, humidity 17, pressure
     * 18–19, battery 20, flags 21–22. The last field ends at 21 + 2 = 23 = DATA_LEN, so a 23-byte
     * array is the minimum before reading the flags.
     */
    public static final int CORDEVICE_SCANRESPONSE_DATA_SERIAL_NUMBER_OFF = 0;
    public static final int CORDEVICE_SCANRESPONSE_DATA_SERIAL_NUMBER_LEN = 4;
    public static final int CORDEVICE_SCANRESPONSE_DATA_BASE_RTC_OFF = 4;
    public static final int CORDEVICE_SCANRESPONSE_DATA_BASE_RTC_LEN = 4;
    public static final int CORDEVICE_SCANRESPONSE_DATA_RADON_LONG_TERM_OFF = 10;
    public static final int CORDEVICE_SCANRESPONSE_DATA_RADON_LONG_TERM_LEN = 2;
    public static final int CORDEVICE_SCANRESPONSE_DATA_RADON_ONE_HOUR_OFF = 12;
    public static final int CORDEVICE_SCANRESPONSE_DATA_RADON_ONE_HOUR_LEN = 2;
    public static final int CORDEVICE_SCANRESPONSE_DATA_RADON_ONE_DAY_OFF = 14;
    /**
     * The spelling ONW is part of the constant's name and must be kept as written wherever it is
     * referenced.
     */
    public static final int CORDEVICE_SCANRESPONSE_DATA_RADON_ONW_DAY_LEN = 2;
    /**
     * Declared out of order, but bytes 8–9 are exactly the gap between BASE_RTC (4–7) and
     * RADON_LONG_TERM (10–11).
     */
    public static final int CORDEVICE_SCANRESPONSE_DATA_DATA_SET_LENGTH_OFF = 8;
    public static final int CORDEVICE_SCANRESPONSE_DATA_DATA_SET_LENGTH_LEN = 2;
    public static final int CORDEVICE_SCANRESPONSE_DATA_TEMPERATURE_OFF = 16;
    public static final int CORDEVICE_SCANRESPONSE_DATA_TEMPERATURE_LEN = 1;
    public static final int CORDEVICE_SCANRESPONSE_DATA_HUMIDITY_OFF = 17;
    public static final int CORDEVICE_SCANRESPONSE_DATA_HUMIDITY_LEN = 1;
    public static final int CORDEVICE_SCANRESPONSE_DATA_PRESSURE_OFF = 18;
    public static final int CORDEVICE_SCANRESPONSE_DATA_PRESSURE_LEN = 2;
    public static final int CORDEVICE_SCANRESPONSE_DATA_BATTERY_LEVEL_OFF = 20;
    public static final int CORDEVICE_SCANRESPONSE_DATA_BATTERY_LEVEL_LEN = 1;
    /**
     * Two bytes of flags; the INSTRUMENT_FLAG values below are bit positions 0 to 7 within them.
     */
    public static final int CORDEVICE_SCANRESPONSE_DATA_INSTRUMENTS_FLAGS_OFF = 21;
    public static final int CORDEVICE_SCANRESPONSE_DATA_INSTRUMENTS_FLAGS_LEN = 2;

    //Flags for located in Instrument Flags
    public static final int CORDEVICE_INSTRUMENT_FLAG_USB_CONNECTED = 0;
    /**
     * Unlike the INST_FLAG masks further down, these are bit positions meant for getBit. Position
     * 3 here, for example, matches mask 0x08 over there, so mixing the two kinds reads the wrong
     * bit.
     */
    public static final int CORDEVICE_INSTRUMENT_FLAG_UNUSED = 1;
    public static final int CORDEVICE_INSTRUMENT_FLAG_COSMIC_REJECT = 2;
    public static final int CORDEVICE_INSTRUMENT_FLAG_BLE_CONNECTED = 3;
    public static final int CORDEVICE_INSTRUMENT_FLAG_USB_COMMUNICATION = 4;
    public static final int CORDEVICE_INSTRUMENT_FLAG_MODE_BUTTON = 5;
    public static final int CORDEVICE_INSTRUMENT_FLAG_ERROR = 6;
    public static final int CORDEVICE_INSTRUMENT_FLAG_ACCMETER = 7;


    // Sensor index
    /***
     * Sensor index for the different type of data sets
     */
    public static final int CORDEVICE_SENSOR_INDEX_RD_LONG_TERM_RA = 0x02;
    /**
     * For this device type, indexes 0, 1 and 2 are the one-day, one-hour and long-term radon
     * averages. The HOME_ indexes below reuse the same numbers with different meanings (1 and 5
     * differ), so an index means something only together with the service it came from.
     */
    public static final int CORDEVICE_SENSOR_INDEX_RD_ONE_HOUR_RA = 0x01;
    public static final int CORDEVICE_SENSOR_INDEX_RD_ONE_DAY_RA = 0x00;

    /**
     * With END_REGULAR_SENSORS at 6, the regular sensors are indexes 0 to 5: three radon averages,
     * then temperature, humidity and pressure.
     */
    public static final int CORDEVICE_SENSOR_INDEX_START_SENSORS = 0x00; // first available regular sensor

    public static final int CORDEVICE_SENSOR_INDEX_BARO_HOURLY = 0x05;
    public static final int CORDEVICE_SENSOR_INDEX_HUM_HOURLY = 0x04;
    public static final int CORDEVICE_SENSOR_INDEX_TMP_HOURLY = 0x03;

    /**
     * 13, like INSTRUMENT_FLAG at 14, lies beyond the regular range 0..5 and below MAX_SENSORS at
     * 15, so a loop over regular sensors never visits these two.
     */
    public static final int CORDEVICE_SENSOR_INDEX_META_DATA = 0x0D; // ID for calibration certificate received

    public static final int CORDEVICE_SENSOR_INDEX_INSTRUMENT_FLAG = 0x0E; // Replicated from scan response data.  one byte, bit 0 is USB connected, bit 2 is cosmic reject, bit 3 BLE connected, bit 4 is USB PC communication
    public static final int CORDEVICE_SENSOR_INDEX_INSTRUMENT_FLAG_LEN = 1;

    /**
     * Every sensor index defined in this class is at most 14, one below this bound.
     */
    public static final int CORDEVICE_SENSOR_INDEX_MAX_SENSORS = 0x0F; // WARNING : Hard coded to not exceed max sensors index in reports

    /**
     * END_REGULAR_SENSORS is an exclusive end: index 5 (pressure) is the last regular sensor and 6
     * is the first value past them.
     */
    public static final int CORDEVICE_SENSOR_INDEX_END_REGULAR_SENSORS = 0x06; // after this additional types of data

    public static final String CORDEVICE_SENSOR_INDEX_RD_LONG_TERM_NAME = "Running long-term average radon concentration";
    public static final String CORDEVICE_SENSOR_INDEX_RD_ONE_HOUR_NAME = "Last hour radon concentration";
    public static final String CORDEVICE_SENSOR_INDEX_RD_ONE_DAY_NAME = "Running 1-day average concentration";
    public static final String CORDEVICE_SENSOR_INDEX_BARO_HOURLY_NAME = "Barometric Pressure Sensor";

    public static final String CORDEVICE_SENSOR_INDEX_TMP_HOURLY_NAME = "Temperature Sensor";
    public static final String CORDEVICE_SENSOR_INDEX_HUM_HOURLY_NAME = "Humidity Sensor";

    public static final String CORDEVICE_SENSOR_INDEX_INSTRUMENT_FLAG_NAME = "Instrument flags";

    // Time series data
    public static final int CORDEVICE_DATETIME_LENGTH = 0x07;
    /**
     * The year is split across two bytes with the low byte first, so it is rebuilt as
     * BUILD_UINT16(b[YEAR_MSB_OFF], b[YEAR_LSB_OFF]); bytes 0x34 then 0x12 give 0x1234. The
     * remaining five fields are one byte each, ending at offset 6 within the 7-byte
     * DATETIME_LENGTH.
     */
    public static final int CORDEVICE_DATETIME_YEAR_LSB_OFF = 0;
    public static final int CORDEVICE_DATETIME_YEAR_MSB_OFF = 1;
    public static final int CORDEVICE_DATETIME_MONTH_OFF = 2;
    public static final int CORDEVICE_DATETIME_DAY_OFF = 3;
    public static final int CORDEVICE_DATETIME_HOURS_OFF = 4;
    public static final int CORDEVICE_DATETIME_MINUTES_OFF = 5;
    public static final int CORDEVICE_DATETIME_SECONDS_OFF = 6;

    /**
     * The widest per-sample sizes defined here, BARO_HOURLY_LEN and HOME_STATUS_LEN, are both 4,
     * equal to this maximum.
     */
    public static final int CORDEVICE_SENSOR_MAX_DATA_LEN = 4; // in bytes

    public static final int CORDEVICE_SENSOR_INDEX_BARO_HOURLY_LEN = 0x04;
    public static final int CORDEVICE_SENSOR_INDEX_TMP_HOURLY_LEN = 2;
    public static final int CORDEVICE_SENSOR_INDEX_HUM_HOURLY_LEN = 2;
    /**
     * Index 1 names the light, orientation and waves sensor here, whereas for the other device
     * type index 1 is the one-hour radon average.
     */
    public static final int CORDEVICE_SENSOR_INDEX_HOME_ALS_ORT_WAVES = 0x01; // ALS, orientation and waves
    public static final String CORDEVICE_SENSOR_INDEX_HOME_ALS_ORT_WAVES_NAME  = "ALS, Orientation & Waves"; // ALS, orientation and waves
    /**
     * Humidity and temperature keep the same indexes, 4 and 3, for both device types.
     */
    public static final int CORDEVICE_SENSOR_INDEX_HOME_HUM_HOURLY = 0x04;
    public static final String CORDEVICE_SENSOR_INDEX_HOME_HUM_HOURLY_NAME = "Humidity Sensor";
    public static final int CORDEVICE_SENSOR_INDEX_HOME_TMP_HOURLY = 0x03;
    public static final String CORDEVICE_SENSOR_INDEX_HOME_HOURLY_NAME = "Temperature Sensor";
    public static final int CORDEVICE_SENSOR_INDEX_HOME_ALS_ORT_WAVES_LEN = 0x02;
    public static final int CORDEVICE_SENSOR_INDEX_HOME_HOURLY_LEN = 0x02;
    public static final int CORDEVICE_SENSOR_INDEX_HOME_HUM_HOURLY_LEN = 0x02;
    /**
     * Index 5 carries a 4-byte status word on this device type but means barometric pressure on
     * the other, so the two must not be decoded with the same length.
     */
    public static final int CORDEVICE_SENSOR_INDEX_HOME_STATUS = 0x05;

    /**
     * No one-hour radon index is defined for this device type; index 1 is the light and
     * orientation sensor instead.
     */
    public static final int CORDEVICE_SENSOR_INDEX_HOME_RD_LONG_TERM_RA = 0x02; // 2
    public static final int CORDEVICE_SENSOR_INDEX_HOME_RD_ONE_DAY_RA = 0x00;

    public static final String CORDEVICE_SENSOR_INDEX_HOME_LONG_TERM_NAME = "Running long-term average radon concentration";
    public static final String CORDEVICE_SENSOR_INDEX_HOME_RD_ONE_DAY_NAME = "Running 1-day average concentration";
    public static final String CORDEVICE_SENSOR_INDEX_HOME_STATUS_NAME = "Home II Status indication";

    public static final int CORDEVICE_SENSOR_INDEX_HOME_LONG_TERM_RA_LEN = 2;
    public static final int CORDEVICE_SENSOR_INDEX_RD_LONG_TERM_RA_LEN = 2;
    public static final int CORDEVICE_SENSOR_INDEX_HOME_RD_ONE_DAY_RA_LEN = 2;
    public static final int CORDEVICE_SENSOR_INDEX_RD_ONE_DAY_RA_LEN = 2;
    /**
     * The status word read here can be split into bits with getBit and the HOME_SCANRESPONSE_FLAG
     * positions below.
     */
    public static final int CORDEVICE_SENSOR_INDEX_HOME_STATUS_LEN = 4;

    public static final int CORDEVICE_SENSOR_INDEX_RD_ONE_HOUR_RA_LEN = 2;

    /**
     * 1 enables and 0 disables, so the value can be written directly as a single flag byte.
     */
    public static final int CORDEVICE_HOME_FORCE_COLOR_RING_ENABLE = 1;
    public static final int CORDEVICE_HOME_FORCE_COLOR_RING_DISABLE = 0;

    // Flag position "CORDEVICE_SENSOR_INDEX_HOME_STATUS" data
    static final int CORDEVICE_HOME_SCANRESPONSE_FLAG_ERROR_OFF = 0;
    /**
     * These are bit positions 0 to 15 within the status data, for use with getBit, not masks.
     */
    static final int CORDEVICE_HOME_SCANRESPONSE_FLAG_RTC_NOT_SET_OFF = 1;
    static final int CORDEVICE_HOME_SCANRESPONSE_FLAG_WAIT_OFF = 2;
    static final int CORDEVICE_HOME_SCANRESPONSE_FLAG_WAVE_DISABLE_OFF = 3;

    /**
     * These two values are not bit positions like their neighbours, and FIRST is numerically
     * larger than SECOND, so their order should be taken from the names only.
     */
    static final int CORDEVICE_HOME_SCANRESPONSE_DATA_FLAGS_OFF_FIRST = 5;
    static final int CORDEVICE_HOME_SCANRESPONSE_DATA_FLAGS_OFF_SECOND = 4;
    static final int CORDEVICE_HOME_SCANRESPONSE_FLAG_SPIN_BLUE_OFF = 5;
    static final int CORDEVICE_HOME_SCANRESPONSE_FLAG_PROXIMITY_OFF = 6;
    static final int CORDEVICE_HOME_SCANRESPONSE_FLAG_PAIRING_MODE_OFF = 7;
    static final int CORDEVICE_HOME_SCANRESPONSE_FLAG_NEW_5_MIN_OFF = 8;
    static final int CORDEVICE_HOME_SCANRESPONSE_FLAG_NEW_60_MIN_OFF = 9;
    static final int CORDEVICE_HOME_SCANRESPONSE_FLAG_STARTUP_FAIL_OFF = 15;
    /**
     * The LED ring color occupies two adjacent bits, 10 and 11, so it holds four combinations and
     * both bits must be read together.
     */
    static final int CORDEVICE_HOME_SCANRESPONSE_FLAG_LED_RING_COLOR_OFF_FIRST = 10;
    static final int CORDEVICE_HOME_SCANRESPONSE_FLAG_LED_RING_COLOR_OFF_SECOND = 11;

    /**
     * Setting tags 6 to 9 differ from the UM_TAG numbers for the same settings (36 to 39), so the
     * two numbering schemes must not be interchanged.
     */
    static final int CORDEVICE_HOME_SETTING_TAG_MAX_LIGHT = 0x06;
    static final int CORDEVICE_HOME_SETTING_TAG_MAX_SOUND = 0x07;

    static final int CORDEVICE_HOME_SETTING_TAG_START_DAYTIME = 0x08;
    static final int CORDEVICE_HOME_SETTING_TAG_END_DAYTIME = 0x09;

    // max packet length readback
    public static final byte CORDEVICE_HOME_READBACK_START_OF_PAYLOAD = 0x04;
    /**
     * A 16-byte payload starting at byte 4 spans bytes 4 to 19; this matches
     * IND_FORMAT_IW_PARAMETERS_OFF of 4 and IW_PARAMETERS_LEN of 16 below.
     */
    public static final byte CORDEVICE_HOME_READBACK_LENGTH_OF_PAYLOAD = 0x10;

    // Addresses within the payload. Need to be shifted with payload offset for actual write.
    static final int CORDEVICE_HOME_SETTING_RED_LEVEL_OFFSET = 0x02;
    /**
     * The three level fields tile payload bytes 0–5 without overlap: yellow at 0–1, red at 2–3,
     * days at 4–5.
     */
    public static final int CORDEVICE_HOME_SETTING_RED_LEVEL_LEN = 2;

    static final int CORDEVICE_HOME_SETTING_YEL_LEVEL_OFFSET = 0x00;
    public static final int CORDEVICE_HOME_SETTING_YEL_LEVEL_LEN = 2;

    static final int CORDEVICE_HOME_SETTING_DAYS_LEVEL_OFFSET = 0x04;
    public static final int CORDEVICE_HOME_SETTING_DAYS_LEVEL_LEN = 2;

    /**
     * Colors rise from white at 1 to red at 4; 0 is kept for the self-calculated mode rather than
     * for a color.
     */
    public static final int CORDEVICE_HOME_RADON_COLOR_RED = 4;
    public static final int CORDEVICE_HOME_RADON_COLOR_YELLOW = 3;
    public static final int CORDEVICE_HOME_RADON_COLOR_GREEN = 2;
    public static final int CORDEVICE_HOME_RADON_COLOR_WHITE = 1;
    public static final int CORDEVICE_HOME_RADON_COLOR_SELF_CALC = 0;

    /**
     * The start value of 9 is below the end value of 21, so the standard daytime window is 12
     * units wide.
     */
    public static final int CORDEVICE_HOME_SETTING_STANDARD_START_OF_DAY_TIME = 9;
    public static final int CORDEVICE_HOME_SETTING_STANDARD_END_OF_DAY_TIME = 21;



    //Flags
    public static final int CORDEVICE_RADON_16_BIT_CODING_UP_TO_24_HRS = 0xFFFF;
    /**
     * The four highest 16-bit values, 0xFFFC to 0xFFFF, are reserved codes; all of them are above
     * THR_EIGHT (0xFF00).
     */
    public static final int CORDEVICE_RADON_16_BIT_CODING_UP_TO_18_HRS = 0xFFFE;
    public static final int CORDEVICE_RADON_16_BIT_CODING_UP_TO_12_HRS = 0xFFFD;
    public static final int CORDEVICE_RADON_16_BIT_CODING_UP_TO_6_HRS = 0xFFFC;

    /**
     * The thresholds rise in order 0x4000 < 0x8000 < 0xC000 < 0xFF00, so a raw 16-bit value can be
     * placed in a band by comparing from the highest down.
     */
    public static final int CORDEVICE_RADON_16_BIT_CODING_THR_ONE = 0x4000;
    public static final int CORDEVICE_RADON_16_BIT_CODING_THR_TWO = 0x8000;
    public static final int CORDEVICE_RADON_16_BIT_CODING_THR_FOUR = 0xC000;
    public static final int CORDEVICE_RADON_16_BIT_CODING_THR_EIGHT = 0xFF00;

    public static final int CORDEVICE_DURATION_16_BIT_CODING_LENGTH_ALGO_THR_ONE = 0x8000;
    /**
     * Evaluates to 0x1FFF + 0xE000 = 8191 + 57344 = 65535, which is the same value as ALGO_LONGER.
     */
    public static final int CORDEVICE_DURATION_16_BIT_CODING_LENGTH_ALGO_THR_TWO = 0x1FFF + (224 << 8);
    public static final int CORDEVICE_DURATION_16_BIT_CODING_LENGTH_ALGO_LONGER = 0xFFFF;

    /**
     * Light levels run from 0 (off) through 3 (high), with 4 for auto; the sound levels below use
     * the same scale.
     */
    static final byte CORDEVICE_HOME_MAX_LIGHT_OFF = 0x00;
    static final byte CORDEVICE_HOME_MAX_LIGHT_AUTO = 0x04;
    static final byte CORDEVICE_HOME_MAX_LIGHT_HIGH = 0x03;
    static final byte CORDEVICE_HOME_MAX_LIGHT_MEDIUM = 0x02;
    static final byte CORDEVICE_HOME_MAX_LIGHT_LOW = 0x01;

    /**
     * Sound levels use the same numbers as the light levels, so one set of byte values serves both
     * settings.
     */
    static final byte CORDEVICE_HOME_MAX_SOUND_OFF = 0x00;
    static final byte CORDEVICE_HOME_MAX_SOUND_AUTO = 0x04;
    static final byte CORDEVICE_HOME_MAX_SOUND_HIGH = 0x03;
    static final byte CORDEVICE_HOME_MAX_SOUND_MEDIUM = 0x02;
    static final byte CORDEVICE_HOME_MAX_SOUND_LOW = 0x01;


    // Vendor specific data set
    public static final int CORDEVICE_ASRACP_VEND_SPECIFIC_CMD_WRITE_BUF16 = 0x03;
    /**
     * Vendor command codes here are 1 to 6, 8, 9 and 0x62, with no duplicates, so each selects a
     * distinct command within a vendor request.
     */
    public static final int CORDEVICE_ASRACP_VEND_SPECIFIC_CMD_WRITE_BUF15 = 0x04;
    public static final int CORDEVICE_ASRACP_VEND_SPECIFIC_CMD_DELAY_DURATION_OFF = 0x01;
    public static final int CORDEVICE_ASRACP_VEND_SPECIFIC_CMD_FW_UPDATE = 0x02; // First byte: 0x01 = Start, 0x02 = end
    static final int CORDEVICE_ASRACP_VEND_SPECIFIC_CMD_TIMESERIES_LAST = 0x09;
    static final int CORDEVICE_ASRACP_VEND_SPECIFIC_CMD_UI_SETTINGS = 0x08;

    /**
     * These action codes match the start and end bytes described for FW_UPDATE above.
     */
    public static final int CORDEVICE_ASRACP_FW_ACTION_UPDATE_START = 1;
    public static final int CORDEVICE_ASRACP_FW_ACTION_UPDATE_END = 2;

    //If the most significant bit is set in the first of the bytes of the write buffer 15,
    // all bytes of the buffer should be used in device term backup in non-volatile memory.
    public static final int CORDEVICE_ASRACP_WRITE_BUF15_OPERATION_COMMIT = 0x80;
    /**
     * These commands are package-private, unlike the other vendor command codes, which are public.
     */
    static final int CORDEVICE_ASRACP_VEND_SPECIFIC_CMD_NAME_AND_VERSION = 0x05;
    static final int CORDEVICE_ASRACP_VEND_SPECIFIC_CMD_SET_RADON_COLOR = 0x06;
    static final int CORDEVICE_ASRACP_VEND_SPECIFIC_CMD_UI_COMMAND = 0x62;

    /**
     * User metadata tags 0 to 39 are each used exactly once in this block, and all stay below
     * UM_TAG_MAX (256).
     */
    public static final int CORDEVICE_UM_TAG_PHONE = 12;
    public static final int CORDEVICE_UM_TAG_CELLPHONE = 13;
    public static final int CORDEVICE_UM_TAG_EMAIL = 11;
    public static final int CORDEVICE_UM_TAG_BUILDINGTYPE = 14;
    public static final int CORDEVICE_UM_TAG_BUILDYEAR = 15;
    public static final int CORDEVICE_UM_TAG_ROOMTYPE = 16;
    public static final int CORDEVICE_UM_TAG_FLOOR = 17;
    public static final int CORDEVICE_UM_TAG_GROUND = 18;
    public static final int CORDEVICE_UM_TAG_VENTILATION = 19;

    public static final int CORDEVICE_UM_TAG_ZIPALL = 6;
    public static final int CORDEVICE_UM_TAG_ZIPPLACE = 5;
    public static final int CORDEVICE_UM_TAG_ZIPCODE = 4;
    public static final int CORDEVICE_UM_TAG_ADDR = 3;
    public static final int CORDEVICE_UM_TAG_COUNTY = 7;
    public static final int CORDEVICE_UM_TAG_REGION = 8;
    public static final int CORDEVICE_UM_TAG_CITY = 9;
    public static final int CORDEVICE_UM_TAG_COUNTRY = 10;
    public static final int CORDEVICE_UM_TAG_GPS_POSITION = 1;
    public static final int CORDEVICE_UM_TAG_NAME = 2;

    /**
     * The tags ending in _2 repeat the address and contact fields at numbers 20 to 32, separate
     * from the first set at 1 to 13.
     */
    public static final int CORDEVICE_UM_TAG_DATASETNAME = 0;
    public static final int CORDEVICE_UM_TAG_ZIPALL_2 = 25;
    public static final int CORDEVICE_UM_TAG_ZIPPLACE_2 = 24;
    public static final int CORDEVICE_UM_TAG_ZIPCODE_2 = 23;
    public static final int CORDEVICE_UM_TAG_ADDR_2 = 22;
    public static final int CORDEVICE_UM_TAG_NAME_2 = 21;
    public static final int CORDEVICE_UM_TAG_LATLON = 20;
    public static final int CORDEVICE_UM_TAG_COUNTY_2 = 26;
    public static final int CORDEVICE_UM_TAG_REGION_2 = 27;
    public static final int CORDEVICE_UM_TAG_CITY_2 = 28;
    public static final int CORDEVICE_UM_TAG_COUNTRY_2 = 29;
    public static final int CORDEVICE_UM_TAG_EMAIL_2 = 30;
    public static final int CORDEVICE_UM_TAG_PHONE_2 = 31;
    public static final int CORDEVICE_UM_TAG_CELLPHONE_2 = 32;

    /**
     * Tags 33 to 39 carry the same settings as the HOME_SETTING tags (6 to 9) and the HOME_SETTING
     * level fields, under a different numbering.
     */
    public static final int CORDEVICE_UM_TAG_DAYS_LEVEL = 35;
    public static final int CORDEVICE_UM_TAG_YEL_LEVEL = 33;
    public static final int CORDEVICE_UM_TAG_RED_LEVEL = 34;
    public static final int CORDEVICE_UM_TAG_MAX_LIGHT = 36;
    public static final int CORDEVICE_UM_TAG_MAX_SOUND = 37;
    public static final int CORDEVICE_UM_TAG_START_DAYTIME = 38;
    public static final int CORDEVICE_UM_TAG_END_DAYTIME = 39;

    /**
     * 0x100 is 256, one more than the largest value an unsigned byte tag can hold.
     */
    public static final int CORDEVICE_UM_TAG_MAX = 0x100;
    public static final int CORDEVICE_UM_SIZE = 0x80; // 128 bytes usr data if it is only the CBOR sizes

    /**
     * These two positions are byte offsets inside metadata, separate from the sequence numbers
     * used to request that metadata below.
     */
    static final int CORDEVICE_METADATA_CALIBCERTIFICATE_DATE_POS = 52;
    static final int CORDEVICE_METADATA_FIRMWARE_DATE_POS = 6;

    // Minimum requested record sequence numbers for meta data readout
    public static final int CORDEVICE_ASRACP_METADATA_MIN_REQ_SEQ_FW_DATE = 224;
    /**
     * 384 + 112 = 496, the next constant, and 496 + 16 = 512, matching the metaDataReadoutFirst112
     * and metaDataReadoutLast16 states.
     */
    public static final int CORDEVICE_ASRACP_METADATA_MIN_REQ_SEQ_FULL_SN = 320;
    public static final int CORDEVICE_ASRACP_METADATA_MIN_REQ_SEQ_112_BYTES_USER = 384;
    public static final int CORDEVICE_ASRACP_METADATA_MIN_REQ_SEQ_LAST_16_USER = 496;


    /**
     * 15 is the number of minutes each delay step stands for, as named; the sync flag below takes
     * the top bit of the same delay code byte.
     */
    public static final int CORDEVICE_DD_DELAY_PER_BIT_IN_MINUTES = 15;
    public static final int CORDEVICE_DD_TIME_BETWEEN_SAMPLES = 3600;
    /**
     * 0x80 sets only bit 7 of a byte, leaving bits 0 to 6 free for other content.
     */
    public static final int CORDEVICE_DD_DELAY_CODE_SYNC_HOUR = 0x80; // used for sync to top of hour

    // Duration
    public static final byte CORDEVICE_DD_DURATION_INFINITE = 0x00;
    /**
     * 255 is the largest value a one-byte duration code can hold; 0 is reserved for an infinite
     * duration.
     */
    public static final int CORDEVICE_DD_DURATION_MAX = 0xFF; // 2 ^ 8 - 1
    /**
     * 7 × 32 = 224 days and 7 × 24 = 168 hours.
     */
    public static final int CORDEVICE_DD_DURATION_MAX_DAYS = 7 * 32;
    public static final int CORDEVICE_DD_DURATION_MAX_HOURS = 7 * 24;

    // "New" duration and delay code
    public static final int CORDEVICE_DD_NEW_DELAY_CODE_OFF = 0x00;
    /**
     * Delay code at byte 0, duration code at byte 1 and startup flags at byte 2, followed by 13
     * padding bytes, make 16 bytes, the width of the Format V parameter area (19 − 3).
     */
    public static final int CORDEVICE_DD_NEW_DURATION_CODE_OFF = 1;
    public static final int CORDEVICE_DD_PADDING_LEN = 13;
    /**
     * Each startup flag is a single bit, 0x01 or 0x02, so both can be combined with OR into the
     * one byte at STARTUP_FLAG_OFF.
     */
    public static final byte CORDEVICE_DD_STARTUP_RESTART_ON_DISCONNECT = 0x01;
    public static final byte CORDEVICE_DD_STARTUP_DISABLE_ON_OFF_BUTTON = 0x02;
    public static final int CORDEVICE_DD_STARTUP_FLAG_OFF = 2;

    // Instrument flags
    public static final byte CORDEVICE_INST_FLAG_ERROR_SET = 0x01;
    /**
     * These are single-bit masks, 0x01 to 0x20, to be tested with AND, unlike the bit positions
     * used with getBit.
     */
    public static final byte CORDEVICE_INST_FLAG_RTC_NOT_SET = 0x02;
    public static final byte CORDEVICE_INST_FLAG_WAIT_SET = 0x04;
    public static final byte CORDEVICE_INST_FLAG_FINISHED_SET = 0x08;
    public static final byte CORDEVICE_INST_FLAG_LOCK_SET = 0x10;
    public static final byte CORDEVICE_INST_FLAG_FIXED_DUR_SET = 0x20;

    // ASR characteristics for long term Radon notifications
    public static final int CORDEVICE_ASR_NOT_FORMAT_ASR_FLAGS_OFF = 0; //! 1 byte for flags
    /**
     * The sensor index and the byte-count field share offset 1, so which meaning applies has to be
     * decided from context before that byte is read.
     */
    public static final int CORDEVICE_ASR_NOT_FORMAT_ASR_SENSOR_INDEX_OFF = 1; //! sensor index position in ASR char
    public static final int CORDEVICE_ASR_NOT_FORMAT_ASR_NUM_SENSOR_BYTES_OFF = 1; //! Length, number of bytes in following field (sensor data) for one piece of sensor data
    public static final int CORDEVICE_ASR_NOT_FORMAT_ASR_RECORD_SEQ_OFF = 2; //! Offset record sequence number
    /**
     * Base time starts at byte 4, after flags at 0, index or count at 1, and the record sequence
     * number at 2–3.
     */
    public static final int CORDEVICE_ASR_NOT_FORMAT_BASE_TIME_START = 4;
    /**
     * Bit 1.  Set if the base time is present.
     */
    public static final byte CORDEVICE_ASR_NOT_FLAGS_BASE_TIME_PRESENT = 0x01; //! Base time present
    /**
     * Bit 2.  Set if a data set index is present.
     */
    public static final byte CORDEVICE_ASR_NOT_FLAGS_DATA_SET_INDEX_PRESENT = 0x02;
    /**
     * Bit 3.  Set if an additional time offset field map is present.
     */
    public static final byte CORDEVICE_ASR_NOT_FLAGS_TIME_OFFSET_FIELD_PRESENT = 0x04;
    /**
     * Bit 4.  Set if a status field code is present.
     */
    public static final byte CORDEVICE_ASR_NOT_FLAGS_SENSOR_STATUS_PRESENT = 0x08; //! Sensor status is present
    /**
     * Bit 5.  Set if the sensor sends meta data set not containing values
     */
    public static final byte CORDEVICE_ASR_NOT_FLAGS_CONTAINS_NO_DATA = 0x10;// meta data in a set containing no data. Similar to current change.

    // Protocol signaling
    /**
     * The ACP characteristic html is opcode (uint_8) and operator (uint_8)
     */
    public static final int CORDEVICE_ASRACP_INDICATION_OPCODE_OFF = 0;

    // Opcodes of the ACP indications, selecting the indication format
    public static final int CORDEVICE_ASRACP_INDICATION_OPCODE_FORMAT_REPORT_IA = 1;
    /**
     * Indication opcodes 248 and 249 equal the vendor request opcodes 0xF8 and 0xF9 below, so a
     * vendor request and its indication carry the same opcode number.
     */
    public static final int CORDEVICE_ASRACP_INDICATION_OPCODE_FORMAT_DELETE_IA = 2;
    public static final int CORDEVICE_ASRACP_INDICATION_OPCODE_FORMAT_STATUS_IB = 3;
    public static final int CORDEVICE_ASRACP_INDICATION_OPCODE_FORMAT_COUNT_IC = 4;
    /**
     * 248 selects the short two-byte IB status layout and 249 selects the longer IW layout with a
     * 16-byte parameter area.
     */
    public static final int CORDEVICE_ASRACP_INDICATION_OPCODE_FORMAT_VEND_STATUS_IB = 248;
    public static final int CORDEVICE_ASRACP_INDICATION_OPCODE_FORMAT_VEND_STATUS_IW = 249;

    //The ACP characteristic write is 9 bytes long. opcode (uint_8), operator (uint_8), flags (uint_8), sensor index (uint_8), dataset index (uint_8), Min. req. seq. no. (uint_16),  Max. req. seq. No. (uint_16)
    public static final int CORDEVICE_ASRACP_FORMAT_A_LEN = 9;
    /**
     * The maximum sequence field occupies bytes 7 and 8, so the request ends at 9 bytes; both
     * sequence fields are 16-bit and can be split with GET_HIGH_BYTE_FROM_UINT16 and
     * GET_LOW_BYTE_FROM_UINT16.
     */
    public static final int CORDEVICE_ASRACP_FORMAT_A_OPCODE_OFF = 0;
    public static final int CORDEVICE_ASRACP_FORMAT_A_OPERATOR_OFF = 1;
    public static final int CORDEVICE_ASRACP_FORMAT_A_FLAGS_OFF = 2;
    public static final int CORDEVICE_ASRACP_FORMAT_A_SENSOR_INDEX_OFF = 3;
    public static final int CORDEVICE_ASRACP_FORMAT_A_DATA_SET_INDEX_OFF = 4;
    public static final int CORDEVICE_ASRACP_FORMAT_A_MIN_RECORD_SEQ_OFF = 5;
    public static final int CORDEVICE_ASRACP_FORMAT_A_MAX_RECORD_SEQ_OFF = 7;

    /**
     * 15 is 0x0F, bits 0 to 3 set together.
     */
    public static final byte CORDEVICE_ASRACP_FLAGS_ALL = 15;
    /**
     * Data set index 0 selects the current set.
     */
    public static final int CORDEVICE_ASRACP_DATASET_INDEX_CURRENT = 0;
    /**
     * 256 is one past the largest value the one-byte data set index at FORMAT_A_DATA_SET_INDEX_OFF
     * can hold, so it works as an exclusive bound.
     */
    public static final int CORDEVICE_ASRACP_DATASET_MAX = 256;

    /**
     * The command field spans bytes 1–2 because parameters start at 3; the parameters run from 3
     * to 18, 16 bytes in all.
     */
    public static final int CORDEVICE_ASRACP_FORMAT_V_LEN = 19;
    public static final int CORDEVICE_ASRACP_FORMAT_V_OPCODE_OFF = 0;
    public static final int CORDEVICE_ASRACP_FORMAT_V_COMMAND_OFF = 1;
    public static final int CORDEVICE_ASRACP_FORMAT_V_PARAMETERS_OFF = 3;

    //Array Index for Report Stored Records indication
    public static final int CORDEVICE_ASRACP_IND_FORMAT_IA_LEN = 6;//   6
    /**
     * Layout within 6 bytes: opcode at 0, response code at 1, record count at 2–3, sensor index at
     * 4 and data set at 5.
     */
    public static final int CORDEVICE_ASRACP_IND_FORMAT_IA_RESP_CODE_OFF = 1;//   1
    public static final int CORDEVICE_ASRACP_IND_FORMAT_IA_NUM_REC_OFF = 2;//   2
    public static final int CORDEVICE_ASRACP_IND_FORMAT_IA_CUR_SENSOR_IDX_OFF = 4;//   4
    public static final int CORDEVICE_ASRACP_IND_FORMAT_IA_CUR_DATA_SET_OFF = 5;//   5

    //Array Index for Count Stored Records indication
    public static final int CORDEVICE_ASRACP_IND_FORMAT_IC_LEN = 10;//   10

    /**
     * A response code of 0 means success, and this constant is package-private.
     */
    static final byte FORMAT_IA_RESPONSE_CODE_SUCCESS = 0x00;

    // Array Index for status indication
    public static final int CORDEVICE_ASRACP_IND_FORMAT_IB_LEN = 2;
    /**
     * The IB status indication is only opcode and response code, two bytes in all.
     */
    public static final int CORDEVICE_ASRACP_IND_FORMAT_IB_RESP_CODE_OFF = 1;

    // Array Index for Count Stored Records indication
    public static final int CORDEVICE_ASRACP_IND_FORMAT_IC_RESP_CODE_OFF = 1;
    /**
     * IC extends the IA layout: bytes 2 to 5 match IA, then total records at 6–7, total sensors at
     * 8 and total sets at 9, ending at the 10-byte IC_LEN.
     */
    public static final int CORDEVICE_ASRACP_IND_FORMAT_IC_NUM_REC_OFF = 2;
    public static final int CORDEVICE_ASRACP_IND_FORMAT_IC_CUR_SENSOR_IDX_OFF = 4;
    public static final int CORDEVICE_ASRACP_IND_FORMAT_IC_CUR_DATA_SET_OFF = 5;
    public static final int CORDEVICE_ASRACP_IND_FORMAT_IC_TOTAL_NUM_REC_OFF = 6;
    public static final int CORDEVICE_ASRACP_IND_FORMAT_IC_TOTAL_NUM_SENSORS_OFF = 8;
    public static final int CORDEVICE_ASRACP_IND_FORMAT_IC_TOTAL_NUM_SET_OFF = 9;

    /**
     * The IW response code is at 1, the two-byte command at 2–3 and 16 parameter bytes at 4–19, so
     * a full IW indication is 20 bytes.
     */
    public static final int CORDEVICE_ASRACP_IND_FORMAT_IW_RESP_CODE_OFF = 1;
    public static final int CORDEVICE_ASRACP_IND_FORMAT_IW_COMMAND_OFF = 2;
    public static final int CORDEVICE_ASRACP_IND_FORMAT_IW_PARAMETERS_OFF = 4;
    public static final int CORDEVICE_ASRACP_IND_FORMAT_IW_PARAMETERS_LEN = 16;

    public static final int CORDEVICE_ASRACP_OPCODE_REPORT_MEASUREMENTS = 0x01;
    public static final int CORDEVICE_ASRACP_OPCODE_DELETE_MEASUREMENTS = 0x02;
    public static final int CORDEVICE_ASRACP_OPCODE_ABORT_OPERATION = 0x03;
    public static final int CORDEVICE_ASRACP_OPCODE_COUNT_MEASUREMENTS = 0x04;
    /**
     * 0xF8 and 0xF9 are outside the standard opcode range 1 to 4 above, marking the two
     * vendor-specific requests.
     */
    public static final int CORDEVICE_ASRACP_OPCODE_CORENTIUM_VEND_SETUP_INST = 0xF8; //248 dec
    public static final int CORDEVICE_ASRACP_OPCODE_CORENTIUM_VEND_READBACK_INST = 0xF9; //249 dec

    /**
     * Operators 1 to 6 fill the operator byte at FORMAT_A_OPERATOR_OFF; 4 (within) uses both
     * sequence fields of Format A.
     */
    public static final int CORDEVICE_ASRACP_OPERATOR_ALL_RECORDS = 1;
    public static final int CORDEVICE_ASRACP_OPERATOR_ALL_RECORDS_BELOW = 2;
    public static final int CORDEVICE_ASRACP_OPERATOR_ALL_RECORDS_ABOVE = 3;
    public static final int CORDEVICE_ASRACP_OPERATOR_ALL_RECORDS_WITHIN = 4;
    public static final int CORDEVICE_ASRACP_OPERATOR_FIRST_RECORD = 5;
    public static final int CORDEVICE_ASRACP_OPERATOR_LAST_RECORD = 6;


    /**
     * Joins four bytes big-endian, first argument most significant. Each byte is masked with 0xff
     * before shifting so a negative byte does not sign-extend into higher bits. The result is
     * always 0 to 4294967295, which is why it is a long. Example: 0xFF, 0x00, 0x00, 0x01 give
     * 0xFF000001 = 4278190081.
     */
    public static long BUILD_UINT32(byte byteMSB, byte byteMB, byte byteMLB, byte byteLSB) //!< 4 bytes to long
    { return ((((long)(byteMSB & 0xff) << 24) & 0xFF000000) | ((((long)byteMB & 0xff) << 16) & 0x00FF0000) | ((((long)byteMLB & 0xff) << 8) & 0x0000FF00) | (0x0000000000FF & (((long)byteLSB) & 0xff)) )& 0xFFFFFFFFFFFFFFFFL; }

    /**
     * Big-endian like BUILD_UINT32; the result is 0 to 65535. Example: 0x01 and (byte)0xF4 give
     * 0x01F4 = 500, whereas without the 0xff mask 0xF4 would act as −12 and set the high bits.
     * GET_HIGH_BYTE_FROM_UINT16 and GET_LOW_BYTE_FROM_UINT16 undo this: 500 splits into 0x01 and
     * (byte)0xF4, which is −12 as a Java byte, and any bits above 16 are dropped.
     */
    public static int BUILD_UINT16(byte byteMSB, byte byteLSB) //!< 2 bytes to int
    { return ((((int)(byteMSB & 0xff) << 8) & 0xFF00) | (0x000000FF & (((int)byteLSB) & 0xff))); }

    //high byte
    public static byte GET_HIGH_BYTE_FROM_UINT16(int value) { return (byte)((0xFF00 & value) >> 8); }

    //low byte
    public static byte GET_LOW_BYTE_FROM_UINT16(int value) { return (byte)(0x00FF & value); }


    /**
     * Takes a bit position, not a mask, and returns a boxed Boolean that is never null. Java uses
     * only the low five bits of an int shift distance, so position 33 reads bit 1.
     */
    static Boolean getBit(int dataToParse, int position){

        // Example: 10 (binary 1010) at position 1 gives 10 >> 1 = 5, and 5 & 1 = 1, so true; at
        // position 2 it gives 2 & 1 = 0, so false. The shift keeps the sign, so bit 31 of a
        // negative value still reads as true.
        return ((dataToParse >> position)&1) == 1 ? true : false;
    }


}
