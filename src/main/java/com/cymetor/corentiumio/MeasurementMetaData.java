/*
 * Collects typed measurement records through a Builder, lays them out in a fixed 128-byte buffer
 * and slices that buffer into nine 19-byte packets for writing to the instrument. Each record is
 * stored in a TreeMap under its type number. A string record is [length, type, text bytes], and an
 * integer record is [3, type, low byte, high byte]. The part counter readFromPart is static, so it
 * is shared by every instance. build() and resetPartPointer set it to 0, and
 * getPacketForInstrumentWrite must then be called in order, part 0 first; after nine calls it
 * returns only zero-filled packets.
 */
package com.cymetor.corentiumio;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeMap;

public class MeasurementMetaData {

    private static final String TAG = MeasurementMetaData.class.getSimpleName();
    /**
     * Static, so building any new instance or resetting any instance restarts the sequence for all
     * instances, including one halfway through its parts.
     */
    static int readFromPart = 0;
    private TreeMap<Integer, byte[]> metaData;

    /**
     * The builder's map is kept by reference. Setters called on the same builder after build()
     * therefore still change this object's records.
     */
    private MeasurementMetaData(Builder builder) {
        init();
        metaData = builder.getMetaData();
        readFromPart = 0; //Reset
    }

    /**
     * Starts with no records, so every packet carries its header followed by zero data bytes.
     */
    public MeasurementMetaData() {
        init();
    }

    private void init() {
        metaData = new TreeMap<>();
    }

    public TreeMap<Integer, byte[]> getMetaData() {
        return metaData;
    }

    /**
     * Each call returns the next part and advances the counter. The header is {-8, 4, 0, offset}.
     * Parts 0-7 copy 15 data bytes starting at 15*part, which makes 19 bytes. Part 8 copies buffer
     * bytes 120-127 and adds 7 zero bytes, which is also 19 bytes.
     */
    public byte[] getPacketForInstrumentWrite() {
        //Return a zero-filled packet once all parts have been sent.
        if (readFromPart > 8) {
            return new byte[19];
        }
        // The buffer is rebuilt from the map on every call, so records changed between calls
        // appear in the parts sent after the change.
        byte[] fullMetaDataByteArray = getCompleteMetaDataByteArray();
        byte[] packetStart = buildPacketStart();
        byte[] padding = new byte[]{0, 0, 0, 0, 0, 0, 0};
        int startByteInMetaData;
        int stopByteInMetaData;
        if (readFromPart == 8) {
            // Unlike parts 0 to 7, the offset byte here is set to -128 rather than 15 * 8. Only
            // the last 8 buffer bytes, 120 to 127, are taken.
            packetStart[3] = -128;
            startByteInMetaData = 15 * 8;
            stopByteInMetaData = startByteInMetaData + 8;
        } else {
            // The largest value is 15 * 7 = 105, which fits in a signed byte unchanged. For
            // example, part 3 gets offset byte 45 and buffer bytes 45 to 59.
            packetStart[3] = (byte) (15 * readFromPart);
            startByteInMetaData = 15 * readFromPart;
            stopByteInMetaData = startByteInMetaData + 15;
        }

        ArrayList<Byte> returnArray = new ArrayList<>();
        for (byte aPacketStart : packetStart) {
            returnArray.add(aPacketStart);
        }

        // The stop index is exclusive; for part 8 it is 128, exactly the buffer length.
        byte[] addData = Arrays.copyOfRange(fullMetaDataByteArray, startByteInMetaData, stopByteInMetaData);

        for (byte aAddData : addData) {
            returnArray.add(aAddData);
        }

        if (readFromPart == 8) {
            for (byte aPadding : padding) {
                returnArray.add(aPadding);
            }
        }

        byte[] returnArrayByte = new byte[returnArray.size()];
        for (int i = 0; i < returnArray.size(); i++) {
            returnArrayByte[i] = returnArray.get(i);
        }

        // The counter advances only after a packet has been built. The early return for parts past
        // 8 leaves it unchanged.
        readFromPart++;
        return returnArrayByte;
    }

    private byte[] buildPacketStart() {
        // A new array is returned on every call because the caller overwrites index 3 with the
        // part's offset.
        return new byte[]{-8, 4, 0, 0};
    }

    /**
     * Records are written in ascending type order because the map is a TreeMap, and unused bytes
     * stay zero. A record that would not fit in the remaining bytes of the 128 is left out.
     */
    private byte[] getCompleteMetaDataByteArray() {
        byte[] metaDataByteArray = new byte[128];
        // Next free position in the buffer; records are packed back to back from 0.
        int digit = 0;
        Set<Integer> keys = this.metaData.keySet();
        for (int k : keys) {
            byte[] subfield = this.metaData.get(k);
            // Uses continue, not break, so a later, shorter record can still fill the space. For
            // example, at position 120 a 10-byte record is skipped and a 4-byte record after it
            // lands at 120 to 123.
            if (digit + subfield.length > metaDataByteArray.length) {
                continue;
            }
            for (byte aSubfield : subfield) {
                metaDataByteArray[digit++] = aSubfield;
            }
        }
        return metaDataByteArray;
    }


    /**
     * Lets a caller resend from part 0. Because the counter is static, this affects every
     * instance.
     */
    void resetPartPointer() {
        readFromPart = 0;
    }


    /**
     * A non-static inner class, so it is created from an existing instance, as in new
     * MeasurementMetaData().new Builder(). Each setter encodes its value under a fixed type number
     * and puts it in the map, so calling the same setter twice keeps only the last value.
     */
    public class Builder {
        private byte[] dataSetName;
        private byte[] name;
        private byte[] address;
        private byte[] zipCode;
        private byte[] zipPlace;
        private byte[] zipAll;
        private byte[] country;
        private byte[] email;
        private byte[] phone;
        private byte[] cellPhone;
        private byte[] buildingType;
        private byte[] buildingYear;
        private byte[] floor;
        private byte[] buildingFoundation;
        private byte[] ventilation;
        private byte[] latitudeLongitude;
        private byte[] nameSecondary;
        private byte[] addressSecondary;
        private byte[] zipCodeSecondary;
        private byte[] zipPlaceSecondary;
        private byte[] zipAllSecondary;
        private byte[] countySecondary;
        private byte[] regionSecondary;
        private byte[] citySecondary;
        private byte[] countrySecondary;
        private byte[] emailSecondary;
        private byte[] phoneSecondary;
        private byte[] cellPhoneSecondary;
        private byte[] yellowLevel;
        private byte[] redLevel;
        private byte[] daysLevel;
        private byte[] gps;
        private byte[] roomType;
        private byte[] region;
        private byte[] city;
        private byte[] county;
        /**
         * Keys are the record type numbers; the TreeMap's ascending order decides where each
         * record sits in the 128-byte buffer.
         */
        private TreeMap<Integer, byte[]> metaData = new TreeMap<>();

        TreeMap<Integer, byte[]> getMetaData() {
            return metaData;
        }

        public Builder dataSetName(String name) {
            this.dataSetName = stringToByteArray(0, name);
            metaData.put(0, this.dataSetName);
            return this;
        }

        public Builder name(String name) {
            this.name = stringToByteArray(2, name);
            metaData.put(2, this.name);
            return this;
        }

        public Builder address(String address) {
            this.address = stringToByteArray(3, address);
            metaData.put(3, this.address);
            return this;
        }

        public Builder zipCode(String zipCode) {
            this.zipCode = stringToByteArray(4, zipCode);
            metaData.put(4, this.zipCode);
            return this;
        }

        public Builder zipPlace(String zipPlace) {
            this.zipPlace = stringToByteArray(5, zipPlace);
            metaData.put(5, this.zipPlace);
            return this;
        }

        public Builder zipAll(String zipAll) {
            this.zipAll = stringToByteArray(6, zipAll);
            metaData.put(6, this.zipAll);
            return this;
        }

        public Builder country(String country) {
            this.country = stringToByteArray(10, country);
            metaData.put(10, this.country);
            return this;
        }

        public Builder email(String email) {
            this.email = stringToByteArray(11, email);
            metaData.put(11, this.email);
            return this;
        }

        public Builder phone(String phone) {
            this.phone = stringToByteArray(12, phone);
            metaData.put(12, this.phone);
            return this;
        }

        public Builder cellPhone(String cellPhone) {
            this.cellPhone = stringToByteArray(13, cellPhone);
            metaData.put(13, this.cellPhone);
            return this;
        }

        public Builder buildingType(String buildingType) {
            this.buildingType = stringToByteArray(14, buildingType);
            metaData.put(14, this.buildingType);
            return this;
        }

        public Builder buildingYear(String buildingYear) {
            this.buildingYear = stringToByteArray(15, buildingYear);
            metaData.put(15, this.buildingYear);
            return this;
        }

        public Builder floor(String floor) {
            this.floor = stringToByteArray(17, floor);
            metaData.put(17, this.floor);
            return this;
        }

        public Builder buildingFoundation(String buildingFoundation) {
            this.buildingFoundation = stringToByteArray(18, buildingFoundation);
            metaData.put(18, this.buildingFoundation);
            return this;
        }

        public Builder ventilation(String ventilation) {
            this.ventilation = stringToByteArray(19, ventilation);
            metaData.put(19, this.ventilation);
            return this;
        }

        public Builder latitudeLongitude(String latitudeLongitude) {
            this.latitudeLongitude = stringToByteArray(20, latitudeLongitude);
            metaData.put(20, this.latitudeLongitude);
            return this;
        }

        public Builder nameSecondary(String nameSecondary) {
            this.nameSecondary = stringToByteArray(21, nameSecondary);
            metaData.put(21, this.nameSecondary);
            return this;
        }

        public Builder addressSecondary(String addressSecondary) {
            this.addressSecondary = stringToByteArray(22, addressSecondary);
            metaData.put(22, this.addressSecondary);
            return this;
        }

        public Builder zipCodeSecondary(String zipCodeSecondary) {
            this.zipCodeSecondary = stringToByteArray(23, zipCodeSecondary);
            metaData.put(23, this.zipCodeSecondary);
            return this;
        }

        public Builder zipPlaceSecondary(String zipPlaceSecondary) {
            this.zipPlaceSecondary = stringToByteArray(24, zipPlaceSecondary);
            metaData.put(24, this.zipPlaceSecondary);
            return this;
        }

        public Builder countySecondary(String countySecondary) {
            this.countySecondary = stringToByteArray(26, countySecondary);
            metaData.put(26, this.countySecondary);
            return this;
        }

        public Builder regionSecondary(String regionSecondary) {
            this.regionSecondary = stringToByteArray(27, regionSecondary);
            metaData.put(27, this.regionSecondary);
            return this;
        }

        public Builder citySecondary(String citySecondary) {
            this.citySecondary = stringToByteArray(28, citySecondary);
            metaData.put(28, this.citySecondary);
            return this;
        }

        public Builder countrySecondary(String countrySecondary) {
            this.countrySecondary = stringToByteArray(29, countrySecondary);
            metaData.put(29, this.countrySecondary);
            return this;
        }

        public Builder emailSecondary(String emailSecondary) {
            this.emailSecondary = stringToByteArray(30, emailSecondary);
            metaData.put(30, this.emailSecondary);
            return this;
        }

        public Builder phoneSecondary(String phoneSecondary) {
            this.phoneSecondary = stringToByteArray(31, phoneSecondary);
            metaData.put(31, this.phoneSecondary);
            return this;
        }

        public Builder cellPhoneSecondary(String cellPhoneSecondary) {
            this.cellPhoneSecondary = stringToByteArray(32, cellPhoneSecondary);
            metaData.put(32, this.cellPhoneSecondary);
            return this;
        }

        /**
         * The first byte is the text length plus one, counting the type byte. For example, type 2
         * with "abc" gives {4, 2, 'a', 'b', 'c'}. Text is encoded with the platform default
         * charset, so non-ASCII characters may take several bytes. A null string throws
         * NullPointerException from getBytes.
         */
        private byte[] stringToByteArray(int type, String string) {
            byte[] subfield = string.getBytes(Charset.defaultCharset());

            byte[] reval = new byte[subfield.length + 2];
            int digit = 0;
            reval[digit++] = (byte) (subfield.length + 1);
            reval[digit++] = (byte) type;
            for (byte aSubfield : subfield) {
                // Copying stops once the write index passes 127, so at most 126 text bytes are
                // copied. Any remaining slots in a longer array stay zero.
                if (indexOutOfBounds(digit)) {
                    break;
                }
                reval[digit++] = aSubfield;
            }

            return reval;
        }

        private boolean indexOutOfBounds(int digit) {
            return digit > 127;
        }

        public Builder yellowLevel(int yellowLevel) {
            this.yellowLevel = integerToTwoBytes(33, yellowLevel);
            metaData.put(33, this.yellowLevel);
            return this;
        }

        public Builder redLevel(int redLevel) {
            this.redLevel = integerToTwoBytes(34, redLevel);
            metaData.put(34, this.redLevel);
            return this;
        }

        public Builder daysLevel(int daysLevel) {
            this.daysLevel = integerToTwoBytes(35, daysLevel);
            metaData.put(35, this.daysLevel);
            return this;
        }

        /**
         * Low byte first, and only the low 16 bits are kept. For example, 300 (0x012C) gives {3,
         * type, 0x2C, 0x01}. The leading 3 counts the type byte plus the two value bytes, matching
         * the length rule for string records.
         */
        private byte[] integerToTwoBytes(int type, int value) {
            byte[] reval = new byte[4];
            reval[0] = 0x03;
            reval[1] = (byte) type;
            reval[2] = (byte) (value & 0xFF);
            reval[3] = (byte) ((value & 0xFF00) >> 8);
            return reval;
        }


        /**
         * Building also resets the shared part counter to 0, so the first packet read afterwards
         * is part 0.
         */
        public MeasurementMetaData build() {
            return new MeasurementMetaData(this);
        }
    }

}
