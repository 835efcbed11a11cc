/*
 * Holds one sensor reading from a device as a bean that the DynamoDB mapper can save and load
 * through its annotated getters and setters. A reading is built by copying every measured value
 * from a SampleBuilder. The constructor then stamps it with details of the phone doing the sync:
 * Bluetooth adapter name, manufacturer and model, Android release and SDK level, and a fixed app
 * version. A test flag puts the literal "TEST" in place of those phone details and the
 * foreground/background marker. When the mapper loads an item instead, it uses the empty
 * constructor and fills each field through its setter.
 */
package com.cymetor.cymetor.dataModel;

import android.bluetooth.BluetoothAdapter;
import android.os.Build;
import android.support.annotation.NonNull;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBRangeKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;

import java.io.Serializable;

/**
 * Stored attribute names come from the getter annotations, not from field names. For example,
 * foregroundOrBackground is stored as "ForeGroundOrBackgroundSync".
 */
@DynamoDBTable(tableName = "airthingshome-mobilehub-69576273-Cymetor2-testing")
public class Sample implements Serializable {

    /**
     * Serial number (hash key) and timestamp (range key) together identify one item. Saving two
     * samples with the same pair addresses the same table item.
     */
    private String serialNumber;
    private long timestamp;

    private float accelZComponent;
    private boolean accMeterEvent;
    private float ambientLightLevel;
    private float batteryVoltage;
    private boolean bleConnected;

    private long cloudSyncTimeStamp;
    private Boolean error;
    private float humidity;
    private int numHandWaves;
    private boolean proximityEvent;
    private float radon;
    private float radonLongTerm;
    /**
     * Declared float, but construct fills it through intValue(), so it only ever receives whole
     * numbers from a builder.
     */
    private float recordNumber;
    private int stateOfCharge;
    private float temperature;

    /**
     * These values describe the phone doing the sync, not the device; construct fills them from
     * platform calls or "TEST", not from the builder.
     */
    private String cloudSyncDevice;
    private String cloudSyncOSAndVersion;
    private String appVersion;
    private long btSampleTime;
    private String foregroundOrBackground;


    private String bleVersion;
    private String mspVersion;


    /**
     * Leaves every field at its Java default, with strings null, until the mapper calls the
     * setters.
     */
    public Sample() {
        //Default constructor needed for DynamoDB
    }

    /**
     * With test true, the phone-specific strings become "TEST"; every measured value is still
     * copied from the builder.
     */
    public Sample(SampleBuilder builder, boolean test) {
        construct(builder, test);
    }

    public Sample(SampleBuilder builder) {
        construct(builder, false);
    }


    /**
     * Copies the builder's values one by one. Only cloudSyncDevice, cloudSyncOSAndVersion,
     * appVersion and foregroundOrBackground depend on test. btSampleTime, bleVersion and
     * mspVersion are taken from the builder in both modes.
     */
    private void construct(SampleBuilder builder, boolean test) {
        serialNumber = builder.getSerialNumber();
        timestamp = builder.getTimestamp();

        accelZComponent = builder.getAccelZComponent();
        accMeterEvent = builder.getAccMeterEvent();
        ambientLightLevel = builder.getAmbientLightLevel();
        batteryVoltage = builder.getBatteryVoltage();
        bleConnected = builder.getBleConnected();

        cloudSyncTimeStamp = builder.getCloudSyncTimeStamp();
        error = builder.getError();
        humidity = builder.getHumidity();
        numHandWaves = builder.getNumHandWaves();
        proximityEvent = builder.getProximityEvent();
        radon = builder.getRadon();
        radonLongTerm = builder.getRadonLongTerm();
        // The builder's value is cut to an int, dropping any fractional part (12.7 becomes 12),
        // then widened back to float on assignment.
        recordNumber = builder.getRecordNumber().intValue();
        stateOfCharge = builder.getStateOfCharge();
        temperature = builder.getTemperature();

        cloudSyncDevice = test ? "TEST" : getBTAdapterDescription();
        cloudSyncOSAndVersion = test ? "TEST" : getAndroidVersion();
        // The app version is a fixed literal rather than one read at runtime, so it must be edited
        // here when the release changes.
        appVersion = test ? "TEST" : "1.3.4(57)";
        btSampleTime = builder.getBTSampleTime();
        foregroundOrBackground = test ? "TEST" : builder.getForegroundOrBackground();

        bleVersion = builder.getBleVersion();
        mspVersion = builder.getMspVersion();
    }

    @NonNull
    private String getAndroidVersion() {
        // With release "8.0.0" and SDK level 26, this returns "Android (8.0.0 (26))".
        return "Android" + " (" + android.os.Build.VERSION.RELEASE + " (" + android.os.Build.VERSION.SDK_INT + ")" + ")";
    }

    @NonNull
    private String getBTAdapterDescription() {
        BluetoothAdapter myDevice = BluetoothAdapter.getDefaultAdapter();
        // Joins the local Bluetooth adapter's name with manufacturer and model. Note the space
        // before the closing bracket: adapter "Phone" on "Acme X1" gives "Phone(Acme X1 )".
        return myDevice.getName() + "(" + Build.MANUFACTURER + " " + Build.MODEL + " )";

    }


    @DynamoDBHashKey(attributeName = "SerialNumber")
    public String getSerialNumber() {
        return serialNumber;
    }
    public void setSerialNumber(String m_SerialNumber) {
        this.serialNumber = m_SerialNumber;
    }

    @DynamoDBRangeKey(attributeName = "Timestamp")
    public long getTimestamp() {
        return timestamp;
    }
    public void setTimestamp(long m_Timestamp) {
        this.timestamp = m_Timestamp;
    }

    @DynamoDBAttribute(attributeName = "AccelZComponent")
    public float getAccelZComponent() {
        return accelZComponent;
    }
    public void setAccelZComponent(float m_AccelZComponent) {
        this.accelZComponent = m_AccelZComponent;
    }

    /**
     * The stored attribute is spelled "AccmeterEvent"; changing the spelling would stop existing
     * items from mapping onto this property.
     */
    @DynamoDBAttribute(attributeName = "AccmeterEvent")
    public boolean isAccMeterEvent() {
        return accMeterEvent;
    }
    public void setAccMeterEvent(boolean m_AccmeterEvent) {
        this.accMeterEvent = m_AccmeterEvent;
    }

    @DynamoDBAttribute(attributeName = "AmbientLightLevel")
    public float getAmbientLightLevel() {
        return ambientLightLevel;
    }
    public void setAmbientLightLevel(float m_AmbientLightLevel) {
        this.ambientLightLevel = m_AmbientLightLevel;
    }

    @DynamoDBAttribute(attributeName = "BatteryVoltage")
    public float getBatteryVoltage() {
        return batteryVoltage;
    }
    public void setBatteryVoltage(float m_BatteryVoltage) {
        this.batteryVoltage = m_BatteryVoltage;
    }

    @DynamoDBAttribute(attributeName = "BleConnected")
    public boolean getBleConnected() {
        return bleConnected;
    }
    public void setBleConnected(boolean m_bleConnected) {
        this.bleConnected = m_bleConnected;
    }

    /**
     * The attribute name "CloudSyncTimestamp" differs in case from the accessor names; the stored
     * data uses the annotated spelling.
     */
    @DynamoDBAttribute(attributeName = "CloudSyncTimestamp")
    public long getCloudSyncTimeStamp() {
        return cloudSyncTimeStamp;
    }
    public void setCloudSyncTimeStamp(long cloudSyncTimeStamp) {
        this.cloudSyncTimeStamp = cloudSyncTimeStamp;
    }

    @DynamoDBAttribute(attributeName = "Error")
    public boolean getError() {
        return error;
    }
    public void setError(boolean m_error) {
        this.error = m_error;
    }

    @DynamoDBAttribute(attributeName = "Humidity")
    public float getHumidity() {
        return humidity;
    }
    public void setHumidity(float m_Humidity) {
        this.humidity = m_Humidity;
    }

    @DynamoDBAttribute(attributeName = "NumHandWaves")
    public int getNumHandWaves() {
        return numHandWaves;
    }
    public void setNumHandWaves(int m_NumHandWaves) {
        this.numHandWaves = m_NumHandWaves;
    }

    @DynamoDBAttribute(attributeName = "ProximityEvent")
    public boolean isProximityEvent() {
        return proximityEvent;
    }
    public void setProximityEvent(boolean m_ProximityEvent) {
        this.proximityEvent = m_ProximityEvent;
    }

    @DynamoDBAttribute(attributeName = "Radon")
    public float getRadon() {
        return radon;
    }
    public void setRadon(float m_Radon) {
        this.radon = m_Radon;
    }

    @DynamoDBAttribute(attributeName = "RadonLongTerm")
    public float getRadonLongTerm() {
        return radonLongTerm;
    }
    public void setRadonLongTerm(float m_RadonLongTerm) {
        this.radonLongTerm = m_RadonLongTerm;
    }

    /**
     * Exposed as float, matching the field, even though only whole numbers reach it through
     * construct.
     */
    @DynamoDBAttribute(attributeName = "RecordNumber")
    public float getRecordNumber() {
        return recordNumber;
    }
    public void setRecordNumber(float m_RecordNumber) {
        this.recordNumber = m_RecordNumber;
    }

    @DynamoDBAttribute(attributeName = "StateOfCharge")
    public int getStateOfCharge() {
        return stateOfCharge;
    }
    public void setStateOfCharge(int m_StateOfCharge) {
        this.stateOfCharge = m_StateOfCharge;
    }

    @DynamoDBAttribute(attributeName = "Temperature")
    public float getTemperature() {
        return temperature;
    }
    public void setTemperature(float m_Temperature) {
        this.temperature = m_Temperature;
    }

    @DynamoDBAttribute(attributeName = "CloudSyncDevice")
    public String getCloudSyncDevice() {
        return cloudSyncDevice;
    }
    public void setCloudSyncDevice(String m_cloudSyncDevice) {
        this.cloudSyncDevice = m_cloudSyncDevice;
    }

    @DynamoDBAttribute(attributeName = "CloudSyncOSAndVersion")
    public String getCloudSyncOSAndVersion() {
        return cloudSyncOSAndVersion;
    }
    public void setCloudSyncOSAndVersion(String m_cloudSyncOSAndVersion) {
        this.cloudSyncOSAndVersion = m_cloudSyncOSAndVersion;
    }

    @DynamoDBAttribute(attributeName = "AppVersion")
    public String getAppVersion() {
        return appVersion;
    }
    public void setAppVersion(String m_appVersion) {
        this.appVersion = m_appVersion;
    }

    /**
     * The stored attribute is "BTSampleRetrieveTime", although the accessors are named
     * getBTSampleTime and setBTSampleTime.
     */
    @DynamoDBAttribute(attributeName = "BTSampleRetrieveTime")
    public long getBTSampleTime() {
        return btSampleTime;
    }
    public void setBTSampleTime(long m_btSampleTime) {
        this.btSampleTime = m_btSampleTime;
    }

    /**
     * The accessor names add "Sync", which the field name lacks. The mapper works through these
     * accessors, so renaming the field alone changes nothing that is stored.
     */
    @DynamoDBAttribute(attributeName = "ForeGroundOrBackgroundSync")
    public String getForegroundOrBackgroundSync() {
        return foregroundOrBackground;
    }
    public void setForegroundOrBackgroundSync(String m_ForeGroundOrBackgroundSync) {
        this.foregroundOrBackground = m_ForeGroundOrBackgroundSync;
    }

    @DynamoDBAttribute(attributeName = "BLEVersion")
    public String getBleVersion() {
        return bleVersion;
    }
    public void setBleVersion(String m_BLEVersion) {
        this.bleVersion = m_BLEVersion;
    }

    /**
     * Like bleVersion, this comes straight from the builder and is not replaced by "TEST" in test
     * mode.
     */
    @DynamoDBAttribute(attributeName = "MSPVersion")
    public String getMspVersion() {
        return mspVersion;
    }
    public void setMspVersion(String m_MSPVersion) {
        this.mspVersion = m_MSPVersion;
    }

}
