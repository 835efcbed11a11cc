/*
 * Collects the fixed values and small byte helpers used to talk to the devices over Bluetooth LE.
 * These include service and characteristic UUID strings, byte offsets and lengths for advertising
 * data, notifications and control-point packets, opcode and flag values, user-metadata tags and
 * sensor indexes. The helpers turn a list into a byte array, split and join unsigned 16- and
 * 32-bit values, and work out the newest sample time of a stored data set from a device's per-set
 * dates and record counts. A nested class maps HCI error codes to readable text. No state is
 * shared between calls except the static lookup table, which is filled once when that nested class
 * loads.
 */
package com.cymetor.deviceio.bleio;

import android.util.SparseArray;

import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Holds only static constants and static helpers, so it is used through the class name and needs
 * no instance.
 */
public class DeviceDefines {

    /**
     * Device type codes; 0 marks an unknown or unset type, and 1 and 2 are the two device types
     * that have their own service UUIDs below.
     */
    public static final int dtInvalid = 0;
    public static final int dTWave = 1;
    public static final int dTWavePlus = 2;

    public static final String BTOADImageNotifyCharUUID = "F000FFC1-0451-4000-B000-000000000000";
    public static final String BTOADImageBlockRequestCharUUID = "F000FFC2-0451-4000-B000-000000000000";

    /**
     * UUID strings appear both as four-hex-digit short forms and as full 128-bit strings, and
     * their letter case varies (this line mixes lower and upper case hex), so plain case-sensitive
     * String equality between two forms of the same UUID would fail.
     */
    public static final String HubDeviceServiceUUIDString = "B42E77DE-ADE7-11E4-89D3-123B93F75CBA";
    public static final String WaveServiceUUIDString = "B42E1f6E-ADE7-11E4-89D3-123B93f75CBA";
    public static final String WavePlusServiceUUIDString = "B42E1C08-ADE7-11E4-89D3-123B93F75CBA";
    public static final String BTSIGBatteryService = "180F";
    public static final String BTSIGBatteryLevelCharUUIDString = "2A19";

    public static final String Wave2ServiceUUID = "B42E4A8E-ADE7-11E4-89D3-123B93F75CBA";
    public static final String WaveMiniServiceUUID = "B42E3882-ADE7-11E4-89D3-123B93F75CBA";

    public static final String BTSIGDeviceInformationServiceUUIDString = "0000180a-0000-1000-8000-00805f9b34fb";
    public static final String BTSIGDISSystemIDCharUUIDString = "2A23";
    public static final String BTSIGDISModelNumCharUUIDString = "2A24";
    public static final String BTSIGDISSNCharUUIDString = "2A25";
    public static final String BTSIGDISSWRevCharUUIDString = "2A28";
    public static final String BTSIGDISHWRevCharUUIDString = "2A27";
    public static final String BTSIGDISFWRevCharUUIDString = "00002a26-0000-1000-8000-00805f9b34fb";
    public static final String BTSIGDISManifNameCharUUIDString = "2A29";

    public static final String CurrentSensorTimeCharUUIDString = "00002A08-0000-1000-8000-00805f9b34fb";
    public static final String CurrentSensorTemperatureCharUUIDString = "00002A6E-0000-1000-8000-00805f9b34fb";
    public static final String CurrentSensorHumidityCharUUIDString = "00002A6F-0000-1000-8000-00805f9b34fb";
    public static final String CurrentSensorPressureCharUUIDString = "00002A6D-0000-1000-8000-00805f9b34fb";
    public static final String CurrentSensorDewPointCharUUIDString = "00002A7B-0000-1000-8000-00805f9b34fb";
    public static final String CurrentSensorCombinedStatusCharUUIDString = "b42e1348-ade7-11e4-89d3-123b93f75cba";
    public static final String CurrentSensorRadonOneHourAvgCharUUIDString = "B42E06DC-ADE7-11E4-89D3-123B93F75CBA";
    public static final String CurrentSensorRadonOneDayAvgCharUUIDString = "B42E01AA-ADE7-11E4-89D3-123B93F75CBA";
    public static final String CurrentSensorRadonLongTermAvgCharUUIDString = "B42E0A4C-ADE7-11E4-89D3-123B93F75CBA";

    public static final int CymetorBTSIGManufacturerID = 0x334;
    /**
     * A sensor date-time value is 7 bytes: the year as two bytes with the low byte first, then one
     * byte each for month, day, hours, minutes and seconds; the year can be rebuilt with
     * buildUint16(data[1], data[0]).
     */
    public static final int CurrentSensorDateTimeLength = 7;
    public static final int CurrentSensorDateTimeYearLSBOff = 0;
    public static final int CurrentSensorDateTimeYearMSBOff = 1;
    public static final int CurrentSensorDateTimeMonthOff = 2;
    public static final int CurrentSensorDateTimeDayOff = 3;
    public static final int CurrentSensorDateTimeHoursOff = 4;
    public static final int CurrentSensorDateTimeMinutesOff = 5;
    public static final int CurrentSensorDateTimeSecondsOff = 6;

    /**
     * Ring color choices; 0 leaves the color automatic, 1 to 4 force a fixed color.
     */
    public static final int RING_COLOR_AUTO = 0;
    public static final int RING_COLOR_WHITE = 1;
    public static final int RING_COLOR_GREEN = 2;
    public static final int RING_COLOR_YELLOW = 3;
    public static final int RING_COLOR_RED = 4;

    //Tags for AdvertiseRecord structure
    public static final int WaveAdvDataLen = 6;
    /**
     * The 6-byte advertising record holds a 4-byte serial number at offset 0 followed by the
     * 2-byte instrument flags at offset 4, so offset plus length of the last field equals
     * WaveAdvDataLen.
     */
    public static final int WaveAdvDataSerialNumberOffset = 0;
    public static final int WaveAdvDataSerialNumberLength = 4;
    public static final int WaveAdvDataInstrumentFlagsOffset = 4;
    public static final int WaveAdvDataInstrumentFlagsLength = 2;

    //Tags for WavePlusAdStatus
    //Flags
    public static final int WaveAdvInstFlagError = 0x01;
    /**
     * Each flag is a single bit of the 16-bit instrument flags word; test one with (flags & flag)
     * != 0.
     */
    public static final int WaveAdvInstFlagRTCNotSet = 0x02;
    public static final int WaveAdvInstFlagWait = 0x04;
    public static final int WaveAdvInstFlagWaveDisable = 0x08;
    public static final int WaveAdvInstFlagSpinBlue = 0x20;
    public static final int WaveAdvInstFlagProximity = 0x40;
    public static final int WaveAdvInstFlagPairingMode = 0x80;
    public static final int WaveAdvInstFlagNewFiveMinData = 0x100;
    public static final int WaveAdvInstFlagNewSixtyMinData = 0x200;
    /**
     * Two bits, 10 and 11, form a small field rather than a single flag; (flags & 0xC00) >> 10
     * gives a value from 0 to 3.
     */
    public static final int WaveAdvInstFlagRingColor = 0xC00;
    /**
     * Top bit of the 16-bit flags word.
     */
    public static final int WaveAdvInstFlagPOSTFailed = 0x8000;   // 0=Normal  1=POST Failed


    //CymeTor Health Services
    public static final String ASRCharUUIDString = "B42E27AC-ADE7-11E4-89D3-123B93F75CBA";
    /**
     * Offsets inside a record notification; the optional base time begins at byte 4, after the
     * flags byte and the sequence field that starts at byte 2.
     */
    public static final String ASRACPCharUUIDString = "B42E24FA-ADE7-11E4-89D3-123B93F75CBA";
    public static final int ASRNotFormatBaseTimeStart = 4;
    public static final int ASRNotFormatASRFlagsOff = 0;
    public static final int ASRNotFormatASRSensorIndexOff = 1;
    public static final int ASRNotFormatASRNumSensorBytesOff = 1;
    public static final int ASRNotFormatASRRecordSeqOff = 2;
    /**
     * Notification flag bits, one per optional part of the packet; several can be set together,
     * e.g. 0x01 | 0x08 = 0x09 says both base time and sensor status are present.
     */
    public static final byte ASRNotFlagsBaseTimePresent = 0x01;
    public static final byte ASRNotFlagsDataSetIndexPresent = 0x02;
    public static final byte ASRNotFlagsTimeOffsetFieldPresent = 0x04;
    public static final byte ASRNotFlagsSensorStatusPresent = 0x08;
    public static final byte ASRNotFlagsContainsNoData = 0x10;
    /**
     * Time between samples, in seconds.
     */
    public static final int DDTimeBetweenSamples = 60 * 60;
    //    ASRACP
    public static final int ASRACPDataSetIndexCurrent = 0;
    /**
     * Data set indexes fit in one unsigned byte, giving 256 values from 0 to 255, which matches
     * the index & 0xFF handling in getNewestDateForDataSet.
     */
    public static final int ASRACPDataSetMax = 256;
    public static final int ASRACPFWActionUpdateStart = 1;
    public static final int ASRACPFWActionUpdateEnd = 2;
    /**
     * A format A control-point request is 9 bytes: opcode, operator, flags, sensor index and data
     * set index in bytes 0 to 4, then a two-byte minimum sequence at 5 and a two-byte maximum
     * sequence at 7.
     */
    public static final int ASRACPFormatAOpcodeOff = 0;
    public static final int ASRACPFormatAOperatorOff = 1;
    public static final int ASRACPFormatAFlagsOff = 2;
    public static final int ASRACPFormatASensorIndexOff = 3;
    public static final int ASRACPFormatADataSetIndexOff = 4;
    public static final int ASRACPFormatAMinRecordSeqOff = 5;
    public static final int ASRACPFormatAMaxRecordSeqOff = 7;
    public static final int ASRACPFormatALen = 9;
    //    ASRACPIndication:
//### [Opcode][Irrelevant for case][NumberOfRecords][CurrentSensorIndex][CurrentDataSetIndex]
//### [Opcode][RespCode][Request Opcode]
//### [Opcode][RespCode]
//### [Opcode]
    public static final int ASRACPIndicationOpcodeFormatReportIA = 0x01;
    /**
     * Indication opcodes 0x01 to 0x04 share the values of the request opcodes further down, and
     * the two vendor indications share 0xF8 and 0xF9 with the vendor request opcodes.
     */
    public static final int ASRACPIndicationOpcodeFormatDeleteIA = 0x02;
    public static final int ASRACPIndicationOpcodeFormatStatusIB = 0x03;
    public static final int ASRACPIndicationOpcodeFormatCountIC = 0x04; //CountResp
    public static final int ASRACPIndicationOpcodeFormatVendStatusIB = 0xF8;  //Vendor specific Indication Response Format B.
    public static final int ASRACPIndicationOpcodeFormatVendStatusIW = 0xF9; //Vendor specific Indication Response Format W.
    public static final int ASRACPIndicationOpcodeOff = 0;
    /**
     * Response codes run 0 to 6, with 0 meaning success; they are read from the response-code
     * offset of whichever indication format arrived.
     */
    public static final int ASRACPIndRespCodeSuccess = 0;
    public static final int ASRACPIndRespCodeUnknownOpcode = 1;
    public static final int ASRACPIndRespCodeInvalidOperand = 2;
    public static final int ASRACPIndRespCodeUnsupportedOperand = 3;
    public static final int ASRACPIndRespCodeAbortUnsuccessful = 4;
    public static final int ASRACPIndRespCodeProcedureNotCompleted = 5;
    public static final int ASRACPIndRespCodeReserved = 6;
    /**
     * Format IA is 6 bytes: opcode, response code, a two-byte record count at 2, then the current
     * sensor index at 4 and current data set at 5.
     */
    public static final int ASRACPIndFormatIALen = 6;
    public static final int ASRACPIndFormatIARespCodeOff = 1;
    public static final int ASRACPIndFormatIANumRecOff = 2;
    public static final int ASRACPIndFormatIACurSensorIdxOff = 4;
    public static final int ASRACPIndFormatIACurDataSetOff = 5;
    //First CountResp has an extended format
    public static final int ASRACPIndFormatICLen = 10;
    /**
     * Format IC starts with the same first six bytes as IA and adds a two-byte total record count
     * at 6, the total sensor count at 8 and the total set count at 9, making 10 bytes.
     */
    public static final int ASRACPIndFormatICRespCodeOff = 1;
    public static final int ASRACPIndFormatICNumRecOff = 2;
    public static final int ASRACPIndFormatICCurSensorIdxOff = 4;
    public static final int ASRACPIndFormatICCurDataSetOff = 5;
    public static final int ASRACPIndFormatICTotalNumRecOff = 6;
    public static final int ASRACPIndFormatICTotalNumSensorsOff = 8;
    public static final int ASRACPIndFormatICTotalNumSetOff = 9;
    /**
     * Format IB is only the opcode byte followed by the response code.
     */
    public static final int ASRACPIndFormatIBLen = 2;
    public static final int ASRACPIndFormatIBRespCodeOff = 1;
    public static final int ASRACPMetadataMinReqSeqFWDate = 224;
    public static final int ASRACPMetadataMinReqSeqFullSN = 320;
    public static final int ASRACPMetadataMinReqSeq112BytesUser = 384;
    public static final int ASRACPMetadataMinReqSeqLast16BytesUser = 496;
    public static final int ASRACPOpcodeReportMeasurements = 0x01;
    public static final int ASRACPOpcodeDeleteMeasurements = 0x02;
    public static final int ASRACPOpcodeAbortOperation = 0x03;
    public static final int ASRACPOpcodeCountMeasurements = 0x04;
    public static final int ASRACPOpcodeCymetorVendSetupInst = 0xF8;
    public static final int ASRACPOpcodeCymetorVendReadbackInst = 0xF9;
    /**
     * Operator values for the request's operator byte, selecting all records, those below, above
     * or within the sequence bounds, or just the first or last record.
     */
    public static final int ASRACPOperatorAllRecords = 0x01;
    public static final int ASRACPOperatorAllRecordsBelow = 0x02;
    public static final int ASRACPOperatorAllRecordsAbove = 0x03;
    public static final int ASRACPOperatorAllRecordsWithin = 0x04;
    public static final int ASRACPOperatorFirstRecord = 0x05;
    public static final int ASRACPOperatorLastRecord = 0x06;
    /**
     * Sets the low four bits of the request flags byte.
     */
    public static final byte ASRACPFlagsAll = 0x0F;
    public static final int ASRACPFormatVLen = 19;
    /**
     * A format V vendor request is 19 bytes: opcode at 0, a two-byte command at 1, then 16
     * parameter bytes from offset 3 to the end.
     */
    public static final int ASRACPFormatVOpcodeOff = 0;
    public static final int ASRACPFormatVCommandOff = 1;
    public static final int ASRACPFormatVParametersOff = 3;
    /**
     * The matching format IW indication carries the response code at 1, the command at 2 and 16
     * parameter bytes from offset 4, so it is 20 bytes long.
     */
    public static final int ASRACPIndFormatIWParametersOff = 4;
    public static final int ASRACPIndFormatIWParametersLen = 16;
    public static final int ASRACPIndFormatIWRespCodeOff = 1;
    public static final int ASRACPIndFormatIWCommandOff = 2;

    /**
     * Vendor command numbers written into the command field at ASRACPFormatVCommandOff.
     */
    public static final int ASRACPVendSpecificCmdDelayDurationOff = 0x01;

    public static final int ASRACPVendSpecificCmdFWUpdate = 0x02;

    /**
     * Each step of the delay code stands for 15 minutes, so a code of 4 means a one-hour delay
     * before counting the top bit.
     */
    public static final int DDDelayPerBitInMinutes = 15;
    public static final byte DDDurationInfinite = 0;
    /**
     * Top bit of the delay code, kept apart from the step count in the lower bits.
     */
    public static final int DDDelayCodeSyncHour = 0x80;
    /**
     * Seven days of 24 hours gives 168 hours; a duration of 0 means no end.
     */
    public static final int DDDurationMaxHours = 7 * 24;
    public static final int DDDurationMaxDays = 0xE0;
    public static final int DDDurationMax = 0xFF;
    /**
     * Parameter layout for the delay and duration command: delay code at 0, duration code at 1,
     * startup flags at 2, then 13 padding bytes, so 3 + 13 fills the 16 parameter bytes of a
     * format V request.
     */
    public static final int DDNewDelayCodeOff = 0;
    public static final int DDNewDurationCodeOff = 1;
    public static final int DDPaddingLen = 13;
    public static final int DDStartupFlagOff = 2;
    /**
     * Startup flag bits, combined with bitwise OR in the byte at DDStartupFlagOff.
     */
    public static final byte DDStartupRestartOnDisconnect = 0x01;
    public static final byte DDStartupDisableOnOffButton = 0x02;

    public static final int ASRACPVendSpecificCmdTimeseriesLast = 0x09;
    public static final int ASRACPVendSpecificCmdTimeseriesPrev = 0x0A;

    /**
     * 128 is the top bit of a byte.
     */
    public static final int ASRACPWriteBuf15OperationCommit = 128;
    //Cymetor Health Services
    public static final int ASRACPVendSpecificCmdWriteBuf16 = 0x03;
    public static final int ASRACPVendSpecificCmdWriteBuf15 = 0x04;
    public static final int ASRACPVendSpecificCmdNameVersion = 0x05;
    public static final int ASRACPVendSpecificCmdSetRadonColor = 0x06;
    public static final int ASRACPVendSpecificCmdSensorReadForced = 0x07;
    public static final int ASRACPVendSpecificCmdUISettings = 0x08;
    public static final int ASRACPVendSpecificCmdBatteryStatus = 0x0B;
    public static final int ASRACPVendSpecificCmdDiagnosticInfo = 0x0C;
    public static final int ASRACPVendSpecificCmdTimeInfo = 0x0D;
    /**
     * Vendor command that carries one of the UICommand values below as its parameter.
     */
    public static final int ASRACPVendSpecificCmdUICommand          = 0x62;

    /**
     * UI actions numbered 1 to 15, covering tunes, ring color effects, LED tests and a reference
     * waveform measurement.
     */
    public static final int UICommandPlayWelcomeTune                = 0x01;
    public static final int UICommandPlayLowBatTune                 = 0x02;
    public static final int UICommandPlayPairedTune                 = 0x03;
    public static final int UICommandPlayRadonAlertTune             = 0x04;
    public static final int UICommandBreatheRedRing                 = 0x05;
    public static final int UICommandBreatheGreenRing               = 0x06;
    public static final int UICommandBreatheBlueRing                = 0x07;
    public static final int UICommandMeasureRefWaveform             = 0x08;
    public static final int UICommandBreatheYellowRing              = 0x09;
    public static final int UICommandBreatheWhite                   = 0x0A;
    public static final int UICommandTestAllRGBLeds                 = 0x0B;
    public static final int UICommandPlaySelectedSound              = 0x0C;
    public static final int UICommandExerciseRGBLEDRingWithPredefinedPattern    = 0x0D;
    public static final int UICommandExerciseRGBLEDRingWithColorComponents = 0x0E;
    public static final int UICommandConvertSpinningBlueRingToSolidBlueRing = 0x0F;


    // User metadata
    public static final int UMSize = 128;
    public static final int UMTagDataSetName = 0;
    public static final int UMTagGPSPosition = 1;
    public static final int UMTagName = 2;
    public static final int UMTagAddress = 3;
    public static final int UMTagZipcode = 4;
    public static final int UMTagZipPlace = 5;
    public static final int UMTagZipAll = 6;
    public static final int UMTagCounty = 7;
    public static final int UMTagRegion = 8;
    public static final int UMTagCity = 9;
    public static final int UMTagCountry = 10;
    public static final int UMTagEmail = 11;
    /**
     * Tag numbers are not in field order: the second email, phone and cell phone use 30 to 32, the
     * yellow level 33 comes before the red level 34, and the display settings take 35 to 39.
     */
    public static final int UMTagEmail2 = 30;
    public static final int UMTagPhone = 12;
    public static final int UMTagPhone2 = 31;
    public static final int UMTagCellPhone = 13;
    public static final int UMTagCellphone2 = 32;
    public static final int UMTagBuildingType = 14;
    public static final int UMTagBuildYear = 15;
    public static final int UMTagRoomType = 16;
    public static final int UMTagFloor = 17;
    public static final int UMTagGround = 18;
    public static final int UMTagVentilation = 19;
    public static final int UMTagLatLon = 20;
    public static final int UMTagName2 = 21;
    public static final int UMTagAddr2 = 22;
    public static final int UMTagZipCode2 = 23;
    public static final int UMTagZipPlace2 = 24;
    public static final int UMTagZipAll2 = 25;
    public static final int UMTagCounty2 = 26;
    public static final int UMTagRegion2 = 27;
    public static final int UMTagCity2 = 28;
    public static final int UMTagCountry2 = 29;
    public static final int UMTagRedLevel = 34;
    public static final int UMTagYelLevel = 33;
    public static final int UMTagDaysLevel = 35;
    public static final int UMTagMaxLight = 36;
    public static final int UMTagMaxSound = 37;
    public static final int UMTagStartDayTime = 38;
    public static final int UMTagEndDayTime = 39;
    /**
     * Tags fit in one unsigned byte, so 256 values are possible.
     */
    public static final int UMTagMax = 256;

    /**
     * Sensor indexes and the byte length of each reading; the indexes used here are 0 to 6, 8 and
     * 13.
     */
    public static final int DeviceWaveSensorIndexCombinedALS = 1;
    public static final int DeviceWaveSensorIndexCombinedALSLen = 2;
    public static final int DeviceWaveSensorIndexLongTermAvg = 2;
    public static final int DeviceWaveSensorIndexLongTermAvgLen = 2;
    public static final int DeviceWaveSensorIndexHumidity = 4;
    public static final int DeviceWaveSensorIndexHumidityLen = 2;
    public static final int DeviceWaveSensorIndexTemperature = 3;
    public static final int DeviceWaveSensorIndexTemperatureLen = 2;
    public static final int DeviceWaveSensorIndexPO21xCount = 6;
    public static final int DeviceWaveSensorIndexRN222Count = 8;
    public static final int DeviceWaveSensorIndexRadon24RunAvg = 0;
    public static final int DeviceWaveSensorIndexRadon24RunAvgLen = 2;
    public static final int DeviceWaveSensorIndexWaveStatus = 5;
    public static final int DeviceWaveSensorIndexWaveStatusLen = 2;
    public static final int DeviceProSensorIndexMetaData = 13;
    /**
     * One past the highest index defined above (13), so valid indexes are below 14.
     */
    public static final int SensorMaxSensorIndex = 14;

    /**
     * The standard client characteristic configuration descriptor; a client writes it to turn
     * notifications or indications on or off for a characteristic.
     */
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Copies the boxed list into a Byte[] first and then unboxes each element into the primitive
     * array; an empty list gives an empty array, a null list or a null element throws
     * NullPointerException.
     */
    public static byte[] convertListToByteArray(List<Byte> list) {
        byte[] byteArray;
        Byte[] byteAItem = new Byte[list.size()];
        list.toArray(byteAItem);

        // We now need to create a new byte[] array
        byteArray = new byte[byteAItem.length];
        for (int i = 0; i < byteAItem.length; i++) {
            byteArray[i] = byteAItem[i];
        }
        return byteArray;
    }

    /**
     * Returns the stored date of data set index plus one hour per recorded sample, or null when
     * the index is past the end of either list; the byte is treated as unsigned, so (byte) 0xC8 is
     * index 200, not -56.
     */
    public static Date getNewestDateForDataSet(Device device, byte index) {
        // When a list is empty, size() - 1 is -1, so every index is rejected and null is returned.
        if ((index & 0xFF) > device.deviceData.dataSetDateArray.size() - 1)
            return null;
        if ((index & 0xFF) > device.deviceData.dataSetRecords.size() - 1)
            return null;
        // 3600L * 1000L is one hour in milliseconds and the long math avoids int overflow; e.g. a
        // set date at time T with 24 records gives T + 86,400,000 ms, which is one day later.
        return new Date(device.deviceData.dataSetDateArray.get(index & 0xFF).getTime() + 3600L * 1000L * (long) (device.deviceData.dataSetRecords.get(index & 0xFF)));
    }


    // Helper functions
    public static int buildUint16(byte hi, byte lo) {
        // Masking lo with 0xFF stops a negative byte from sign-extending into the high bits; e.g.
        // hi 0x12 and lo (byte) 0xAB = -85 give 0x12AB = 4779, and results always lie between 0
        // and 65535.
        return ((hi & 0xFF) << 8) & 0xFF00 | (((int) lo) & 0x0FF);
    }


    /***
     *  Builds an unsigned 32-bit value from four bytes, the first being the most significant.
     */
    public static long buildUint32(byte b0, byte b1, byte b2, byte b3) {

        //Build in correct MSB->LSB order
        return ((long) (b0 & 0xFF) << 24) & 0xFF000000 |   // MSB
                (((long) b1 & 0xFF) << 16) & 0xFF0000 |
                (((long) b2 & 0xFF) << 8) & 0xFF00 |
                (((long) b3 & 0xFF)) & 0xFF; // LSB
    }

    /**
     * Keeps bits 8 to 15 and drops anything above, so 0x12AB gives 0x12 and 0x112AB also gives
     * 0x12; together with the low-byte helper it reverses buildUint16.
     */
    public static byte getHighByteFromUint16(int i) {
        return (byte) ((i & 0xFF00) >> 8);
    }

    public static byte getLowByteFromUint16(int i) {
        // Keeps bits 0 to 7; 0x12AB gives (byte) 0xAB, which reads as -85 in Java.
        return (byte) (i & 0x00FF);
    }


    /**
     * Lookup table from HCI status codes to readable text for logs or messages.
     */
    public static class HCIDefines {

        /**
         * SparseArray maps the int code straight to a String without boxing the key; get returns
         * null for any code not put here, such as 0, 43, 49 or 51.
         */
        public static final SparseArray<String> hciErrorCodeStrings = new SparseArray<String>();
        //Error values
        static {
            // The static block runs once, when HCIDefines is first loaded, so the table is full
            // before any code outside the class can read it.
            hciErrorCodeStrings.put(1, "Unknown HCI Command");
            hciErrorCodeStrings.put(2, "Unknown Connection Identifier");
            hciErrorCodeStrings.put(3, "Hardware Failure");
            hciErrorCodeStrings.put(4, "Page Timeout");
            hciErrorCodeStrings.put(5, "Authentication Failure");
            hciErrorCodeStrings.put(6, "Pin or Key Missing");
            hciErrorCodeStrings.put(7, "Memory Capacity Exceeded");
            hciErrorCodeStrings.put(8, "Connnection Timeout");
            hciErrorCodeStrings.put(9, "Connection Limit Exceeded");
            hciErrorCodeStrings.put(10, "Synchronous Connection Limit To A Device Exceeded");
            hciErrorCodeStrings.put(11, "ACL Connection Already Exists");
            hciErrorCodeStrings.put(12, "Command Disallowed");
            hciErrorCodeStrings.put(13, "Connection Rejected Due To Limited Resources");
            hciErrorCodeStrings.put(14, "Connection Rejected Due To Security Reasons");
            hciErrorCodeStrings.put(15, "Connection Rejected Due To Unacceptable BD_ADDR");
            hciErrorCodeStrings.put(16, "Connection Accept Timeout Exceeded");
            hciErrorCodeStrings.put(17, "Unsupported Feature Or Parameter Value");
            hciErrorCodeStrings.put(18, "Invalid HCI Command Parameters");
            hciErrorCodeStrings.put(19, "Remote User Terminated Connection");
            hciErrorCodeStrings.put(20, "Remote Device Terminated Connection Due To Low Resources");
            hciErrorCodeStrings.put(21, "Remote Device Terminated Connection Due To Power Off");
            hciErrorCodeStrings.put(22, "Connection Terminated By Local Host");
            hciErrorCodeStrings.put(23, "Repeated Attempts");
            hciErrorCodeStrings.put(24, "Pairing Not Allowed");
            hciErrorCodeStrings.put(25, "Unknown LMP PDU");
            hciErrorCodeStrings.put(26, "Unsupported Remote Feature / Unsupported LMP Feature");
            hciErrorCodeStrings.put(27, "SCO Offset Rejected");
            hciErrorCodeStrings.put(28, "SCO Interval Rejected");
            hciErrorCodeStrings.put(29, "SCO Air Mode Rejected");
            hciErrorCodeStrings.put(30, "Invalid LMP Parameters / Invalid LL Parameters");
            hciErrorCodeStrings.put(31, "Unspecified Error");
            hciErrorCodeStrings.put(32, "Unsupported LMP Parameter Value / Unsupported LL Parameter Value");
            hciErrorCodeStrings.put(33, "Role Change Not Allowed");
            hciErrorCodeStrings.put(34, "LMP Response Timeout / LL Response Timeout");
            hciErrorCodeStrings.put(35, "LMP Error Transaction Collision");
            hciErrorCodeStrings.put(36, "LMP PDU Not Allowed");
            hciErrorCodeStrings.put(37, "Encryption Mode Not Acceptable");
            hciErrorCodeStrings.put(38, "Link Key Cannot Be Changed");
            hciErrorCodeStrings.put(39, "Requested QoS Not Supported");
            hciErrorCodeStrings.put(40, "Instant Passed");
            hciErrorCodeStrings.put(41, "Pairing With Unit Key Not Supported");
            hciErrorCodeStrings.put(42, "Differemt Tramsaction Collision");
            hciErrorCodeStrings.put(44, "QoS Unacceptable Parameter");
            hciErrorCodeStrings.put(45, "QoS Rejected");
            hciErrorCodeStrings.put(46, "Channel Assessment Not Supported");
            hciErrorCodeStrings.put(47, "Insufficient Security");
            hciErrorCodeStrings.put(48, "Parameter Out of Mandatory Range");
            hciErrorCodeStrings.put(50, "Role Switch Pending");
            hciErrorCodeStrings.put(52, "Reserved Slot Violation");
            hciErrorCodeStrings.put(53, "Role Switch Failed");
            hciErrorCodeStrings.put(54, "Extended Inquiry Response Too Large");
            hciErrorCodeStrings.put(55, "Simple Pairing Not Supported By Host");
            hciErrorCodeStrings.put(56, "Host Busy-Pairing");
            hciErrorCodeStrings.put(57, "Connection Rejected Due To No Suitable Channel Found");
            hciErrorCodeStrings.put(58, "Controller Busy");
            hciErrorCodeStrings.put(59, "Unacceptable Connection Parameters");
            hciErrorCodeStrings.put(60, "Directed Advertising Timeout");
            hciErrorCodeStrings.put(61, "Connection Terminated Due To MIC Failure");
            hciErrorCodeStrings.put(62, "Connection Failed To Be Established");
            hciErrorCodeStrings.put(63, "MAC Connection Failed");
            hciErrorCodeStrings.put(64, "Coarse Clock Adjustment Rejected But Will Try to Adjust Using Clock Dragging");
        }
    }

}
