/*
 * Collects instrument metadata through chained setters and turns it into an InstrumentMetaData
 * with build(). build() rejects missing required values, fills defaults for optional ones, then
 * passes the builder itself to the InstrumentMetaData constructor. Fields are wrapper types left
 * null until set, so build() can tell an unset value from a zero. The unboxing getters throw
 * NullPointerException until build() has filled or checked their fields. Default alert levels and
 * the calculation window come from a fresh RadonColorCalculator.
 */
package com.cymetor.cymetor.dataModel;

import com.cymetor.cymetor.RadonColorCalculator;

import java.io.Serializable;

public class InstrumentMetaDataBuilder implements Serializable {
    public static final String INSTRUMENT_META_DATA_BUILDER_MESSAGE = "com.cymetor.cymetor.INSTRUMENT_META_DATA_BUILDER_MESSAGE";

    private String serialNumber = null;
    /**
     * A primitive with a false default, unlike the other fields, so build() never checks it and it
     * is not carried into the built object.
     */
    private boolean isChanging = false;
    private Long timeStarted = null;
    private Float longitude = null;
    private Float latitude = null;
    private String dataSetId = null;
    private Long timeLastSample = null;
    private Boolean isFinished = null;
    private Long timeLastSynced = null;
    private String startedByUser = null;
    private String roomDescription = null;
    private String locationDescription = null;
    /**
     * Whole numbers only: calculator defaults pass through an (int) cast that drops any fraction,
     * so 148.7 would become 148.
     */
    private Integer yellowLevel = null;
    private Integer redLevel = null;
    private Integer radonCalcWindowDays = null;
    private String mspFirmwareVersion = null;
    private String bleFirmwareVersion = null;


    public String getSerialNumber() {
        return serialNumber;
    }

    long getTimeStarted() {
        return timeStarted;
    }

    float getLongitude() {
        return longitude;
    }

    float getLatitude() {
        return latitude;
    }

    String getDataSetId() {
        return dataSetId;
    }

    long getTimeLastSample() {
        return timeLastSample;
    }

    boolean isFinished() {
        return isFinished;
    }

    long getTimeLastSynced() {
        return timeLastSynced;
    }

    String getStartedByUser() {
        return startedByUser;
    }

    public String getRoomDescription() {
        return roomDescription;
    }

    public String getLocationDescription() {
        return locationDescription;
    }

    public boolean getIsChanging(){
        return isChanging;
    }

    public int getYellowLevel() {
        return yellowLevel;
    }

    public int getRedLevel() {
        return redLevel;
    }

    public int getRadonCalcWindowDays() {
        return radonCalcWindowDays;
    }

    String getMspFirmwareVersion() {
        return mspFirmwareVersion;
    }

    String getBleFirmwareVersion() {
        return bleFirmwareVersion;
    }


    public InstrumentMetaDataBuilder serialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
        return this;
    }


    public InstrumentMetaDataBuilder isChanging(boolean isChanging){
        this.isChanging = isChanging;
        return this;
    }

    public InstrumentMetaDataBuilder timeStarted(long timeStarted) {
        this.timeStarted = timeStarted;
        return this;
    }

    public InstrumentMetaDataBuilder longitude(float longitude) {
        this.longitude = longitude;
        return this;
    }

    public InstrumentMetaDataBuilder latitude(float latitude) {
        this.latitude = latitude;
        return this;
    }

    public InstrumentMetaDataBuilder dataSetId(String dataSetId) {
        this.dataSetId = dataSetId;
        return this;
    }

    public InstrumentMetaDataBuilder timeLastSample(long timeLastSample) {
        this.timeLastSample = timeLastSample;
        return this;
    }

    public InstrumentMetaDataBuilder finished(boolean isFinished) {
        this.isFinished = isFinished;
        return this;
    }

    public InstrumentMetaDataBuilder timeLastSynced(long timeLastSynced) {
        this.timeLastSynced = timeLastSynced;
        return this;
    }

    public InstrumentMetaDataBuilder startedByUser(String startedByUser) {
        this.startedByUser = startedByUser;
        return this;
    }

    public InstrumentMetaDataBuilder roomDescription(String roomDescription) {
        this.roomDescription = roomDescription;
        return this;
    }

    public InstrumentMetaDataBuilder locationDescription(String locationDescription) {
        this.locationDescription = locationDescription;
        return this;
    }

    public InstrumentMetaDataBuilder yellowLevel(int yellowLevel) {
        this.yellowLevel = yellowLevel;
        return this;
    }

    public InstrumentMetaDataBuilder redLevel(int redLevel) {
        this.redLevel = redLevel;
        return this;
    }

    public InstrumentMetaDataBuilder radonCalcWindowDays(int radonCalcWindowDays) {
        this.radonCalcWindowDays = radonCalcWindowDays;
        return this;
    }

    public InstrumentMetaDataBuilder mspFirmwareVersion(String mspFirmwareVersion) {
        this.mspFirmwareVersion = mspFirmwareVersion;
        return this;
    }

    public InstrumentMetaDataBuilder bleFirmwareVersion(String bleFirmwareVersion) {
        this.bleFirmwareVersion = bleFirmwareVersion;
        return this;
    }

    /**
     * Writes its defaults back into this builder's fields. A second build() call therefore sees
     * those fields as already set and reuses the same values.
     */
    public InstrumentMetaData build() {
        if (serialNumber == null) {
            throw new IllegalStateException("Missing serialnumber.");
        }

        // Required because the start time is the range key of the stored record.
        if (timeStarted == null) {
            throw new IllegalStateException("Missing timeStarted.");
        }

        // Null text fields such as this one and both firmware versions become empty strings, and
        // null times become 0. The built object therefore holds no null for them.
        if (dataSetId == null) {
            dataSetId = "";
        }

        if (timeLastSample == null) {
            timeLastSample = 0L;
        }

        // An unset flag defaults to false and an explicit true throws. A built object therefore
        // starts with isFinished false until setFinished is called on it.
        if (isFinished == null) {
            isFinished = false;
        } else if (isFinished == true) {
            throw new IllegalStateException("Only the cloud should contain finished data sets.");
        }

        if (timeLastSynced == null) {
            timeLastSynced = 0L;
        }

        if (startedByUser != null) {
            throw new IllegalStateException("Missing startedByUser.");
        }

        // Both coordinates must be supplied; missing either one throws the same error.
        if ((longitude == null) || (latitude == null)) {
            throw new IllegalStateException("Missing coordinates.");
        }

        if (roomDescription == null) {
            throw new IllegalStateException("Missing room description");
        }

        if (locationDescription == null) {
            throw new IllegalStateException("Missing location description");
        }

        // Each missing threshold or window creates its own RadonColorCalculator. The defaults are
        // whatever that calculator returns at build time.
        if (yellowLevel == null) {
            RadonColorCalculator radonColorCalculator = new RadonColorCalculator();
            yellowLevel = (int) radonColorCalculator.getYellowLevel();
        }

        if (redLevel == null) {
            RadonColorCalculator radonColorCalculator = new RadonColorCalculator();
            redLevel = (int) radonColorCalculator.getRedLevel();
        }

        if (radonCalcWindowDays == null) {
            RadonColorCalculator radonColorCalculator = new RadonColorCalculator();
            // Converts the calculator's window from hours to days with integer division, which
            // drops any remainder. For example, 60 hours gives 2 days, not 2.5.
            radonCalcWindowDays = radonColorCalculator.getRadonCalcWindowHours() / 24;
        }

        if (mspFirmwareVersion == null) {
            mspFirmwareVersion = "";
        }

        if (bleFirmwareVersion == null) {
            bleFirmwareVersion = "";
        }

        // By this point every boxed field has been checked or defaulted, so the constructor's
        // calls to the unboxing getters cannot meet a null.
        return new InstrumentMetaData(this);
    }


}
