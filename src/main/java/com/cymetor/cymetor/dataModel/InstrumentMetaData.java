/*
 * Holds one dataset's descriptive record for an instrument as a DynamoDB mapper item, keyed by
 * serial number as the hash key and start time as the range key. Instances come from one of two
 * constructors. The mapper uses the no-argument one and then fills fields through the setters.
 * Application code uses InstrumentMetaDataBuilder, whose build() validates fields and fills
 * defaults before handing itself to the copying constructor. The annotations on the getters decide
 * the attribute names written to the table. Serializable lets the whole record be serialized as
 * one object.
 */
package com.cymetor.cymetor.dataModel;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBRangeKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;

import java.io.Serializable;

@DynamoDBTable(tableName = "airthingshome-dataset-testing")
public class InstrumentMetaData implements Serializable{
    /**
     * serialNumber and timeStarted together form the composite primary key, so one instrument can
     * have several records that differ only by start time.
     */
    private String serialNumber;
    private long timeStarted;
    private String dataSetId;
    private long timeLastSample;
    private boolean isFinished;
    private long timeLastSynced;
    private String startedByUser;
    private float longitude;
    private float latitude;
    private String roomDescription;
    private String locationDescription;
    /**
     * Stored as float, but values arriving from the builder are whole numbers, because the builder
     * keeps these two thresholds as Integer.
     */
    private float yellowLevel;
    private float redLevel;
    private int radonCalcWindowDays;
    private String mspFirmwareVersion;
    private String bleFirmwareVersion;


    public InstrumentMetaData(){
        // To support DynamoDB (not used with builder).
    }


    /**
     * Copies each field out of the builder. The builder's package-private getters unbox their
     * wrapper fields, so this constructor relies on build() having checked or defaulted every
     * boxed field first. The builder's isChanging flag is not copied and stays on the builder.
     */
    public InstrumentMetaData(InstrumentMetaDataBuilder dataBuilder) {
        serialNumber = dataBuilder.getSerialNumber();
        timeStarted = dataBuilder.getTimeStarted();
        dataSetId = dataBuilder.getDataSetId();
        timeLastSample = dataBuilder.getTimeLastSample();
        isFinished = dataBuilder.isFinished();
        timeLastSynced = dataBuilder.getTimeLastSynced();
        startedByUser = dataBuilder.getStartedByUser();
        longitude = dataBuilder.getLongitude();
        latitude = dataBuilder.getLatitude();
        roomDescription = dataBuilder.getRoomDescription();
        locationDescription = dataBuilder.getLocationDescription();
        yellowLevel = dataBuilder.getYellowLevel();
        redLevel = dataBuilder.getRedLevel();
        radonCalcWindowDays = dataBuilder.getRadonCalcWindowDays();
        mspFirmwareVersion = dataBuilder.getMspFirmwareVersion();
        bleFirmwareVersion = dataBuilder.getBleFirmwareVersion();
    }

    /**
     * The attributeName values in these annotations, not the Java property names, are what the
     * table stores and what queries must use.
     */
    @DynamoDBHashKey(attributeName = "SerialNumber")
    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    /**
     * A save with an existing serial number and start time writes to that same item rather than
     * creating a new one.
     */
    @DynamoDBRangeKey(attributeName = "TimeStarted")
    public long getTimeStarted() {
        return timeStarted;
    }

    public void setTimeStarted(long timeStarted) {
        this.timeStarted = timeStarted;
    }

    @DynamoDBAttribute(attributeName = "Longitude")
    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    @DynamoDBAttribute(attributeName = "Latitude")
    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    @DynamoDBAttribute(attributeName = "DatasetId")
    public String getDataSetId() {
        return dataSetId;
    }

    public void setDataSetId(String dataSetId) {
        this.dataSetId = dataSetId;
    }

    @DynamoDBAttribute(attributeName = "TimeLastSample")
    public long getTimeLastSample() {
        return timeLastSample;
    }

    public void setTimeLastSample(long timeLastSample) {
        // Only moves the timestamp forward: a value equal to or older than the stored one is
        // ignored. For example, with 5000 stored, setting 4000 keeps 5000. The mapper also loads
        // through this setter; on a fresh object the field starts at 0, so any stored value above
        // 0 is taken.
        if(this.timeLastSample < timeLastSample) {
            this.timeLastSample = timeLastSample;
        }
    }

    @DynamoDBAttribute(attributeName = "IsFinished")
    public boolean isFinished() {
        return isFinished;
    }

    /**
     * Named setFinished so that, together with isFinished(), it forms the boolean bean property
     * "finished" that the mapper reads and writes.
     */
    public void setFinished(boolean finished) {
        isFinished = finished;
    }

    @DynamoDBAttribute(attributeName = "TimeLastSynced")
    public long getTimeLastSynced() {
        return timeLastSynced;
    }

    public void setTimeLastSynced(long timeLastSynced) {
        this.timeLastSynced = timeLastSynced;
    }

    @DynamoDBAttribute(attributeName = "StartedByUser")
    public String getStartedByUser() {
        return startedByUser;
    }

    public void setStartedByUser(String startedByUser) {
        this.startedByUser = startedByUser;
    }

    @DynamoDBAttribute(attributeName = "RoomDescription")
    public String getRoomDescription() {
        return roomDescription;
    }

    public void setRoomDescription(String roomDescription) {
        this.roomDescription = roomDescription;
    }

    @DynamoDBAttribute(attributeName = "LocationDescription")
    public String getLocationDescription() {
        return locationDescription;
    }

    public void setLocationDescription(String locationDescription) {
        this.locationDescription = locationDescription;
    }

    @DynamoDBAttribute(attributeName = "YellowLevel")
    public float getYellowLevel() {
        return yellowLevel;
    }

    public void setYellowLevel(float yellowLevel) {
        this.yellowLevel = yellowLevel;
    }

    @DynamoDBAttribute(attributeName = "RedLevel")
    public float getRedLevel() {
        return redLevel;
    }

    public void setRedLevel(float redLevel) {
        this.redLevel = redLevel;
    }

    @DynamoDBAttribute(attributeName = "RadonCalcWindowDays")
    public int getRadonCalcWindowDays() {
        return radonCalcWindowDays;
    }

    public void setRadonCalcWindowDays(int radonCalcWindowDays) {
        this.radonCalcWindowDays = radonCalcWindowDays;
    }

    @DynamoDBAttribute(attributeName = "MspFirmwareVersion")
    public String getMspFirmwareVersion() {
        return mspFirmwareVersion;
    }

    public void setMspFirmwareVersion(String mspFirmwareVersion) {
        this.mspFirmwareVersion = mspFirmwareVersion;
    }

    @DynamoDBAttribute(attributeName = "BleFirmwareVersion")
    public String getBleFirmwareVersion() {
        return bleFirmwareVersion;
    }

    public void setBleFirmwareVersion(String bleFirmwareVersion) {
        this.bleFirmwareVersion = bleFirmwareVersion;
    }
}
