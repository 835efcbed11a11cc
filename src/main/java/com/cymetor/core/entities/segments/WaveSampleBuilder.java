/*
 * Collects the readings of one Wave sample through chained setters, then build() checks them and
 * creates a WaveSample from the builder itself. Most readings are held in boxed fields that stay
 * null until set, which lets build() tell a missing value from zero. build() checks most of them
 * in a fixed order and throws IllegalStateException at the first missing or out-of-range one.
 * Before constructing the sample it derives a sampleId from serial number, startup count and
 * record number, which getSampleId() returns afterwards.
 */
package com.cymetor.core.entities.segments;

public class WaveSampleBuilder {

    /**
     * Boxed so that an unset reading is null rather than a default 0 or false.
     */
    private Float accelZComponent;
    private Boolean accMeterEvent;
    private Float ambientLightLevel;
    private Float batteryVoltage;
    private Boolean bleConnected;
    private Long cloudSyncTimeStamp;
    private Boolean error;
    private Float humidity;
    private Integer numHandWaves;
    private Boolean proximityEvent;
    private Float radon;
    private Float radonLongTerm;
    private Integer recordNumber;
    private Integer stateOfCharge;
    private Float temperature;

    private String serialNumber;
    private Long timestamp;

    /**
     * These fields are not checked by build(); if never set, the numbers stay 0 and the strings
     * null.
     */
    private int totCountStartups;
    private String sampleId;
    private long btSampleTime;
    private String foregroundOrBackground;
    private String bleVersion;
    private String mspVersion;
    private String appVersion;
    private String cloudSyncDevice;
    private String cloudSyncOSAndVersion;

    /**
     * Not checked by build(); it is only used as the first part of sampleId.
     */
    public WaveSampleBuilder serialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
        return this;
    }

    /**
     * Stored boxed, so timestamp stays null, and build() fails, until this is called.
     */
    public WaveSampleBuilder timestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    /**
     * Writes totCountStartups, which build() puts in the middle of sampleId.
     */
    public WaveSampleBuilder totCountRestarts(int totCountRestarts) {
        this.totCountStartups = totCountRestarts;
        return this;
    }

    public WaveSampleBuilder accelZComponent(float accelZComponent) {
        this.accelZComponent = accelZComponent;
        return this;
    }

    public WaveSampleBuilder accMeterEvent(boolean accMeterEvent) {
        this.accMeterEvent = accMeterEvent;
        return this;
    }

    public WaveSampleBuilder ambientLightLevel(float ambientLightLevel) {
        this.ambientLightLevel = ambientLightLevel;
        return this;
    }

    public WaveSampleBuilder batteryVoltage(float batteryVoltage) {
        this.batteryVoltage = batteryVoltage;
        return this;
    }

    public WaveSampleBuilder bleConnected(boolean bleConnected) {
        this.bleConnected = bleConnected;
        return this;
    }

    public WaveSampleBuilder cloudSyncTimeStamp(long cloudSyncTimeStamp) {
        this.cloudSyncTimeStamp = cloudSyncTimeStamp;
        return this;
    }

    /**
     * Unlike the other setters this takes a boxed Boolean, so passing null is possible and makes
     * build() fail with Missing error.
     */
    public WaveSampleBuilder error(Boolean error) {
        this.error = error;
        return this;
    }

    public WaveSampleBuilder humidity(float humidity) {
        this.humidity = humidity;
        return this;
    }

    public WaveSampleBuilder numHandWaves(int numHandWaves) {
        this.numHandWaves = numHandWaves;
        return this;
    }

    public WaveSampleBuilder proximityEvent(boolean proximityEvent) {
        this.proximityEvent = proximityEvent;
        return this;
    }

    public WaveSampleBuilder radon(float radon) {
        this.radon = radon;
        return this;
    }

    public WaveSampleBuilder radonLongTerm(float radonLongTerm) {
        this.radonLongTerm = radonLongTerm;
        return this;
    }

    /**
     * The value also forms the last part of sampleId.
     */
    public WaveSampleBuilder recordNumber(int recordNumber) {
        this.recordNumber = recordNumber;
        return this;
    }

    public WaveSampleBuilder stateOfCharge(int stateOfCharge) {
        this.stateOfCharge = stateOfCharge;
        return this;
    }

    public WaveSampleBuilder temperature(float temperature) {
        this.temperature = temperature;
        return this;
    }

    public WaveSampleBuilder btSampleTime(long btSampleTime) {
        this.btSampleTime = btSampleTime;
        return this;
    }

    public WaveSampleBuilder foregroundOrBackground(String foregroundOrBackground) {
        this.foregroundOrBackground = foregroundOrBackground;
        return this;
    }

    public WaveSampleBuilder bleVersion(String bleVersion) {
        this.bleVersion = bleVersion;
        return this;
    }

    public WaveSampleBuilder mspVersion(String mspVersion) {
        this.mspVersion = mspVersion;
        return this;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public int getTotCountStartups() {
        return totCountStartups;
    }

    /**
     * Getters return the raw boxed values, so before build() any of them may be null.
     */
    public Float getAccelZComponent() {
        return accelZComponent;
    }

    public Boolean getAccMeterEvent() {
        return accMeterEvent;
    }

    public Float getAmbientLightLevel() {
        return ambientLightLevel;
    }

    public Float getBatteryVoltage() {
        return batteryVoltage;
    }

    public Boolean getBleConnected() {
        return bleConnected;
    }

    public Long getCloudSyncTimeStamp() {
        return cloudSyncTimeStamp;
    }

    public Boolean getError() {
        return error;
    }

    public Float getHumidity() {
        return humidity;
    }

    public Integer getNumHandWaves() {
        return numHandWaves;
    }

    public Boolean getProximityEvent() {
        return proximityEvent;
    }

    public Float getRadon() {
        return radon;
    }

    public Float getRadonLongTerm() {
        return radonLongTerm;
    }

    public Integer getRecordNumber() {
        return recordNumber;
    }

    public Integer getStateOfCharge() {
        return stateOfCharge;
    }

    public Float getTemperature() {
        return temperature;
    }

    /**
     * Returns 0 when btSampleTime was never set, since the field is primitive.
     */
    public long getBTSampleTime() {
        return this.btSampleTime;
    }

    public String getForegroundOrBackground() {
        return this.foregroundOrBackground;
    }

    public String getBleVersion() {
        return this.bleVersion;
    }

    public String getMspVersion() {
        return this.mspVersion;
    }


    /**
     * Checks run in the order written, so only the first problem is reported; NaN fails every
     * range check because its comparisons are false. On success sampleId is set before the
     * WaveSample constructor runs, so the builder passed in already carries it.
     */
    public WaveSample build() {

        if (accelZComponent == null)
            throw new IllegalStateException("Missing accMeterEvent");
        if (ambientLightLevel == null)
            throw new IllegalStateException("Missing ambientLightLevel");
        if (batteryVoltage == null)
            throw new IllegalStateException("Missing batteryVoltage");
        if (bleConnected == null)
            throw new IllegalStateException("Missing bleConnected");
        if (cloudSyncTimeStamp == null)
            throw new IllegalStateException("Missing cloudSyncTimeStamp");
        if (error == null)
            throw new IllegalStateException("Missing error");
        if (!humidityIsValid(humidity))
            throw new IllegalStateException("Missing or invalid humidity");
        if (numHandWaves == null)
            throw new IllegalStateException("Missing numHandWaves");
        if (proximityEvent == null)
            throw new IllegalStateException("Missing proximityEvent");
        if (!radonIsValid(radon))
            throw new IllegalStateException("Missing or invalid radon");
        if (radonLongTerm == null)
            throw new IllegalStateException("Missing radonLongTerm");
        if (!recordNumberIsValid(recordNumber))
            throw new IllegalStateException("Missing recordNumber");
        if (stateOfCharge == null)
            throw new IllegalStateException("Missing stateOfCharge");
        if (!temperatureIsValid(temperature))
            throw new IllegalStateException("Missing or invalid temperature");
        if (!timestampIsValid(timestamp))
            throw new IllegalStateException("Missing or invalid timestamp");
        // For example serial A1, totCountStartups 3 and recordNumber 42 give A1-3-42; a serial
        // number that was never set appears as the text null. Each successful build() overwrites
        // the previous id.
        sampleId = serialNumber + "-" + totCountStartups + "-" + recordNumber;
        return new WaveSample(this);
    }

    /**
     * Accepts 0 to 9999 inclusive, so 9999.0 passes and 9999.5 or -0.1 fail; null counts as
     * invalid.
     */
    private boolean radonIsValid(Float radon) {
        if (radon == null) {
            return false;
        } else
            return 0.0f <= radon && radon <= 9999.0f;
    }

    /**
     * Both bounds are inclusive: 0.0 and 100.0 pass, 100.1 fails.
     */
    private boolean temperatureIsValid(Float temperature) {
        if (temperature == null) {
            return false;
        } else
            return 0.0f <= temperature && temperature <= 100.0f;
    }

    /**
     * Same inclusive 0 to 100 range as temperature; null counts as invalid.
     */
    private boolean humidityIsValid(Float humidity) {
        if (humidity == null) {
            return false;
        } else
            return 0.0f <= humidity && humidity <= 100.0f;
    }

    /**
     * Reads the field rather than the parameter; build() passes that same field, so both give the
     * same result.
     */
    private boolean timestampIsValid(Long timestamp) {
        return this.timestamp != null;
    }

    /**
     * Only an upper bound: 35039 passes, 35040 fails, and negative record numbers are accepted.
     */
    private boolean recordNumberIsValid(Integer recordNumber) {
        if (recordNumber == null) {
            return false;
        } else
            return recordNumber < 35040;
    }


    /**
     * Null until build() has succeeded at least once.
     */
    public String getSampleId() {
        return sampleId;
    }
}
