/*
 * Collects one sensor reading field by field through chained setters and turns it into a Sample
 * only when every required reading is present and in range. Each setter stores its value and
 * returns the same builder, so calls can come in any order before build. build checks the fields
 * in a fixed order and throws IllegalStateException naming the first one that is missing or out of
 * range. Otherwise it hands this builder and the test flag to the Sample constructor.
 */
package com.cymetor.cymetor.dataModel;

import com.cymetor.cymetor.TimeUtil;

/*
This class uses the builder pattern.
 */
public class SampleBuilder {

    /* the sample data we want to go into the Sample instance. */
    private String serialNumber;
    /**
     * Readings are held in wrapper types so that null means the setter was never called, even
     * though most setters take primitives; build relies on this to detect missing values.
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
    private Long timestamp;
    /**
     * Fixed at construction and passed to Sample by build; the no-argument constructor leaves it
     * false.
     */
    private boolean isTest = false;
    private String cloudSyncDevice;
    private String cloudSyncOSAndVersion;
    private String appVersion;
    /**
     * Primitive, unlike the readings above, so it reads 0 until set; build never checks it.
     */
    private long btSampleTime;
    private String foregroundOrBackground;
    private String bleVersion;
    private String mspVersion;

    public SampleBuilder() {}

    public SampleBuilder(boolean _isTest) {
        this.isTest = _isTest;
    }

    /**
     * A second call to a setter overwrites the earlier value, and every setter returns this for
     * chaining.
     */
    public SampleBuilder serialNumber(String serialNumber) {
        this.serialNumber = serialNumber;

        return this;
    }

    public SampleBuilder timestamp(long timestamp) {
        this.timestamp = timestamp;

        return this;
    }

    public SampleBuilder accelZComponent(float accelZComponent) {
        this.accelZComponent = accelZComponent;
        return this;
    }

    public SampleBuilder accMeterEvent(boolean accMeterEvent) {
        this.accMeterEvent = accMeterEvent;

        return this;
    }

    public SampleBuilder ambientLightLevel(float ambientLightLevel) {
        this.ambientLightLevel = ambientLightLevel;

        return this;
    }

    public SampleBuilder batteryVoltage(float batteryVoltage) {
        this.batteryVoltage = batteryVoltage;

        return this;
    }

    public SampleBuilder bleConnected(boolean bleConnected) {
        this.bleConnected = bleConnected;

        return this;
    }

    public SampleBuilder cloudSyncTimeStamp(long cloudSyncTimeStamp) {
        this.cloudSyncTimeStamp = cloudSyncTimeStamp;

        return this;
    }

    /**
     * Unlike the other flag setters this one takes a Boolean, so passing null leaves the field
     * unset and build then rejects it.
     */
    public SampleBuilder error(Boolean error) {
        this.error = error;

        return this;
    }

    public SampleBuilder humidity(float humidity) {
        this.humidity = humidity;

        return this;
    }

    public SampleBuilder numHandWaves(int numHandWaves) {
        this.numHandWaves = numHandWaves;

        return this;
    }

    public SampleBuilder proximityEvent(boolean proximityEvent) {
        this.proximityEvent = proximityEvent;

        return this;
    }

    public SampleBuilder radon(float radon) {
        this.radon = radon;

        return this;
    }

    public SampleBuilder radonLongTerm(float radonLongTerm) {
        this.radonLongTerm = radonLongTerm;

        return this;
    }

    public SampleBuilder recordNumber(int recordNumber) {
        this.recordNumber = recordNumber;

        return this;
    }

    public SampleBuilder stateOfCharge(int stateOfCharge) {
        this.stateOfCharge = stateOfCharge;

        return this;
    }

    public SampleBuilder temperature(float temperature) {
        this.temperature = temperature;

        return this;
    }

    public SampleBuilder btSampleTime(long btSampleTime) {
        this.btSampleTime = btSampleTime;
        return this;
    }

    public SampleBuilder foregroundOrBackground(String foregroundOrBackground) {
        this.foregroundOrBackground = foregroundOrBackground;
        return this;
    }

    public SampleBuilder bleVersion(String bleVersion) {
        this.bleVersion = bleVersion;
        return this;
    }

    public SampleBuilder mspVersion(String mspVersion) {
        this.mspVersion = mspVersion;
        return this;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public Long getTimestamp() {
        return timestamp;
    }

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

    public long getBTSampleTime() {
        return btSampleTime;
    }

    public String getForegroundOrBackground() {
        return foregroundOrBackground;
    }

    public String getBleVersion() {
        return bleVersion;
    }

    public String getMspVersion() {
        return mspVersion;
    }


    /**
     * Checks stop at the first failure, so with both humidity and radon missing only the humidity
     * message is thrown. serialNumber, btSampleTime, foregroundOrBackground, bleVersion and
     * mspVersion are not checked, so a Sample can be built with them null or 0.
     */
    public Sample build() {
        if(accelZComponent == null)
            throw new IllegalStateException("Missing accelZComponent");
        if(accMeterEvent == null)
            throw new IllegalStateException("Missing accMeterEvent");
        if(ambientLightLevel == null)
            throw new IllegalStateException("Missing ambientLightLevel");
        if(batteryVoltage == null)
            throw new IllegalStateException("Missing batteryVoltage");
        if(bleConnected == null)
            throw new IllegalStateException("Missing bleConnected");
        if(cloudSyncTimeStamp == null)
            throw new IllegalStateException("Missing cloudSyncTimeStamp");
        if(error == null)
            throw new IllegalStateException("Missing error");
        // Humidity, radon, recordNumber, temperature and timestamp go through helpers that test
        // range as well as null.
        if(!humidityIsValid(humidity))
            throw new IllegalStateException("Missing or invalid humidity");
        if(numHandWaves == null)
            throw new IllegalStateException("Missing numHandWaves");
        if(proximityEvent == null)
            throw new IllegalStateException("Missing proximityEvent");
        if(!radonIsValid(radon))
            throw new IllegalStateException("Missing or invalid radon");
        if(radonLongTerm == null)
            throw new IllegalStateException("Missing radonLongTerm");
        if(!recordNumberIsValid(recordNumber))
            throw new IllegalStateException("Missing recordNumber");
        if(stateOfCharge == null)
            throw new IllegalStateException("Missing stateOfCharge");
        if(!temperatureIsValid(temperature))
            throw new IllegalStateException("Missing or invalid temperature");
        if(!timestampIsValid(timestamp))
            throw new IllegalStateException("Missing or invalid timestamp");

        // The builder itself is passed, so Sample receives the object holding every collected
        // value along with the test flag.
        return new Sample(this, isTest);
    }

    /**
     * Accepts the inclusive range 0 to 9999. Null is tested first, so unboxing never meets null,
     * and NaN fails both comparisons and is rejected.
     */
    private boolean radonIsValid(Float radon) {
        return ( radon != null && 0.0f <= radon && radon <= 9999.0f );
    }

    /**
     * Accepts the inclusive range 0 to 100, so 0 and 100 pass while -0.5 or 100.5 fail.
     */
    private boolean temperatureIsValid(Float temperature) {
        return (  temperature != null && 0 <= temperature && temperature <= 100 );
    }

    /**
     * Uses the same inclusive 0 to 100 range as temperature, and rejects null and NaN.
     */
    private boolean humidityIsValid(Float humidity) {
        return ( humidity != null && 0 <= humidity && humidity <= 100);
    }

    /**
     * Accepts any timestamp earlier than one hour past the current time on the scale returned by
     * TimeUtil.secondsSince1904UTC. There is no lower bound, so old timestamps pass.
     */
    private boolean timestampIsValid(Long timestamp) {
        if (this.timestamp == null) {
            return false;
        }
        long SECONDS_IN_ONE_HOUR = 60 * 60;
        return isBeforeNow(timestamp, SECONDS_IN_ONE_HOUR);
    }

    private boolean isBeforeNow(Long timestamp, long tolerance) {
        new TimeUtil();
        long now = TimeUtil.secondsSince1904UTC();
        // The comparison is strict: with now = 1,000,000 and a tolerance of 3600, a timestamp of
        // 1,003,599 passes and 1,003,600 fails.
        return timestamp < now+tolerance;
    }

    /**
     * Accepts any value below 365 * 24 * 4 = 35040, so 35039 passes and 35040 fails. Negative
     * numbers are not rejected, and a value that is too large also produces the Missing
     * recordNumber message.
     */
    private boolean recordNumberIsValid(Integer recordNumber) {
        if(recordNumber != null) {
            int HOURS_IN_FOUR_YEARS = 365 * 24 * 4;
            return recordNumber < HOURS_IN_FOUR_YEARS;
        }
        return false;
    }
}
