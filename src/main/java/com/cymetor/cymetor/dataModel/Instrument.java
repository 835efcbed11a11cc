/*
 * Holds one instrument's samples, metadata, latest humidity and temperature readings and a derived
 * air measurement level. The samples map is keyed by sample timestamp, in seconds since 1904 UTC
 * as given by TimeUtil. setInstrumentMeasurementState computes the level in order: it returns
 * WAITING_FOR_SYNC when there is no metadata, MEASURING within the first hour, WAITING_FOR_SYNC
 * when there are no samples and OLD when the latest sample is over a week old. Otherwise it
 * averages recent samples through InstrumentUtils and maps the RadonColorCalculator result to
 * GOOD, AVERAGE or POOR. The builder constructor computes the level at once, while the
 * serial-number constructor leaves it null until a caller triggers the computation.
 */
package com.cymetor.cymetor.dataModel;

import android.util.Log;

import com.cymetor.cymetor.RadonColorCalculator;
import com.cymetor.cymetor.TimeUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.TreeMap;

public class Instrument implements Serializable {

    private static final String TAG = Instrument.class.getSimpleName();

    /**
     * Converts differences in seconds into whole hours in hoursPassedSince.
     */
    public static final int SECONDS_IN_HOUR = 3600;

    // Be aware that the actual humidity and temperature value may have changed since last radon sample.
    public Float currentHumValue;
    public Float currentTempValue;

    // Time of the current values as number of seconds since 1904 in UTC
    public long currentValueTimestamp;

    /**
     * Starts undefined and changes only through the setters. The state computation uses a local
     * variable of the same name and leaves this field alone.
     */
    private int radonLevel = Defines.LEVEL_UNDEFINED;
    private int temperatureLevel = Defines.LEVEL_UNDEFINED;
    private int humidityLevel = Defines.LEVEL_UNDEFINED;

    private int indexOfLastSample;
    private Date latestSyncDate;
    private int batteryChargeLevel;

    private Locale locale;
    private int volume;

    /**
     * Defaults to 0. It replaces the start time only when it lies less than one hour in the past.
     */
    private long instrumentBaseTime;
    private InstrumentMetaData instrumentMetaData;

    /**
     * Keyed by sample timestamp, so a second sample with the same timestamp replaces the first,
     * and entries stay in ascending time order.
     */
    TreeMap<Long, Sample> samples;
    private String serialNumber;
    private InstrumentUtils utils = new InstrumentUtils();

    private MeasurementLevel airMeasurementLevel;

    /**
     * The builder has already rejected a null serial number, metadata or samples map, so the state
     * computation below has its inputs.
     */
    public Instrument(InstrumentBuilder builder) {
        this.samples = builder.getSamples();
        this.instrumentMetaData = builder.getInstrumentMetaData();
        this.serialNumber = builder.getSerialNumber();
        setInstrumentMeasurementState();
    }

    /**
     * Samples and metadata stay null here, and so does the air measurement level until
     * setInstrumentMeasurementState runs.
     */
    public Instrument(String serialNumber){
        this.serialNumber = serialNumber;
    }

    public int getRadonLevel() {
        return radonLevel;
    }

    public void setRadonLevel(int radonLevel) {
        this.radonLevel = radonLevel;
    }

    public int getTemperatureLevel() {
        return temperatureLevel;
    }

    public void setTemperatureLevel(int temperatureLevel) {
        this.temperatureLevel = temperatureLevel;
    }

    public int getHumidityLevel() {
        return humidityLevel;
    }

    public void setHumidityLevel(int humidityLevel) {
        this.humidityLevel = humidityLevel;
    }

    /**
     * These overloads truncate toward zero, so 2.9f stores level 2.
     */
    private void setRadonLevel(Float radonValue){
        this.radonLevel = radonValue.intValue();
    }

    private void setTemperatureLevel(Float temperatureValue){
        this.temperatureLevel = temperatureValue.intValue();
    }

    private void setHumidityLevel(Float humidityValue){
        this.humidityLevel = humidityValue.intValue();
    }

    /**
     * Recomputes from the current time and samples before returning. getAirMeasurementLevel
     * returns the cached value without recomputing.
     */
    public MeasurementLevel updateAndGetAirMeasurementLevel(){
        setInstrumentMeasurementState();
        return airMeasurementLevel;
    }

    public MeasurementLevel getAirMeasurementLevel() {
        return airMeasurementLevel;
    }

    public InstrumentMetaData getInstrumentMetaData() {
        return instrumentMetaData;
    }

    public void setInstrumentMetaData(InstrumentMetaData instrumentMetaData) {
        this.instrumentMetaData = instrumentMetaData;
    }

    public TreeMap<Long, Sample> getSamples() {
        // The empty map returned here is not stored, so anything put into it is lost. Use
        // addSample to create the real map.
        if (samples == null){
            return new TreeMap<>();
        }
        return samples;
    }

    /**
     * Needs non-null metadata. It records the sample time as the last sample time and now as the
     * last sync time, but does not recompute the measurement level.
     */
    synchronized void addSample(Sample sample){
        if (samples == null){
            samples = new TreeMap<>();
        }
        samples.put(sample.getTimestamp(), sample);
        instrumentMetaData.setTimeLastSample(sample.getTimestamp());
        TimeUtil timeUtil = new TimeUtil();
        long timeNow = timeUtil.secondsSince1904UTC();
        instrumentMetaData.setTimeLastSynced(timeNow);
    }

    public synchronized Sample getLatestSample() {
        if (samples == null){
            return null;
        }
        // Collections.max over the keys picks the newest timestamp. On an existing but empty map
        // it throws NoSuchElementException, not null.
        return samples.get(Collections.max(samples.keySet()));
    }

    void setInstrumentMeasurementState() {
        Log.d(TAG, "setInstrumentMeasurementState");
        TreeMap<Long, Sample> samples = getSamples();
        if (instrumentMetaData == null) {
            airMeasurementLevel = MeasurementLevel.WAITING_FOR_SYNC;
            return;
        }
        int hoursSinceStarted = hoursPassedSince(instrumentMetaData.getTimeStarted());
        int hoursSinceBaseTime = hoursPassedSince(instrumentBaseTime);

        // Only a base time under one hour old takes effect. The default base time of 0 lies far in
        // the past and leaves the start-time count unchanged.
        if (hoursSinceBaseTime <1){
            hoursSinceStarted = hoursPassedSince(instrumentBaseTime);
        }
        if (samples == null || samples.isEmpty() || hoursSinceStarted < 1){
            // Any instrument under one hour old reports MEASURING even when it has samples. Only
            // older instruments without samples wait for a sync.
            if ( hoursSinceStarted <1){
                airMeasurementLevel = MeasurementLevel.MEASURING;
                return;
            }
            airMeasurementLevel = MeasurementLevel.WAITING_FOR_SYNC;
            return;
        }

        Sample latestSample = getLatestSample();
        // Whole hours since the newest sample. A value of 169 is more than 168 (one week) and
        // gives OLD, while exactly 168 still goes on to averaging.
        int hoursSinceLastSync = hoursPassedSince(latestSample.getTimestamp());

        // TODO: ESTABLISH HOW TO TREAT SENSOR AFTER 7 DAYS HAVE PASSED
        if (Defines.HOURS_IN_ONE_WEEK < hoursSinceLastSync){
            airMeasurementLevel = MeasurementLevel.OLD;
            return;
        }

        Log.d(TAG, "setMeasurement state SerialNumber " + instrumentMetaData.getSerialNumber());
        Log.d(TAG, "hoursSinceStarted: " + hoursSinceStarted);
        // Adding one keeps the hour count at least 1 when the newest sample is under an hour old.
        // For example, 3 hours since the last sample passes 4.
        ArrayList<Float> averages = utils.getAverageOverNumberOfHours(samples, hoursSinceLastSync+1);

        int radonLevel;

        Log.d(TAG, "averages.size(): " + averages.size());

        // Level 0 falls through to MEASURING in setMeasurementLevel.
        if (averages.size()==0){
            radonLevel =0;
        }
        else{
            radonLevel = tryDetermineRadonLevel(averages);
        }

        setMeasurementLevel(radonLevel);
    }

    private void setMeasurementLevel(int radonLevel) {
        // Values 1, 2 and 3 map to GOOD, AVERAGE and POOR. The case labels mix the two name sets
        // of Defines, but their values are 1–3 either way, and 0 or any other value gives
        // MEASURING.
        switch (radonLevel)
        {
            case Defines.LEVEL_LOW:
                airMeasurementLevel = MeasurementLevel.GOOD;
                break;
            case Defines.LEVEL_YELLOW:
                airMeasurementLevel = MeasurementLevel.AVERAGE;
                break;
            case Defines.LEVEL_RED:
                airMeasurementLevel = MeasurementLevel.POOR;
                break;
            default:
                airMeasurementLevel = MeasurementLevel.MEASURING;
        }
    }

    /**
     * Function should only be used for testing
     * @param measurementLevel
     */
    public void setAirMeasurementLevelForTest(MeasurementLevel measurementLevel) throws UnsupportedOperationException {
        // Always throws, whatever the argument, so the level cannot be set from outside this way.
        throw new UnsupportedOperationException("Illegal method call for release build");
    }

    private int tryDetermineRadonLevel(ArrayList<Float> averages) {
        int radonLevel = 0;

        Log.d(TAG, "LEVELS for instrument "  + serialNumber + " , red: " + instrumentMetaData.getRedLevel() + " yellow: " + instrumentMetaData.getYellowLevel() +" days: " + instrumentMetaData.getRadonCalcWindowDays());
        // Measures from the metadata start time only, without the base-time adjustment made in
        // setInstrumentMeasurementState.
        int hoursSinceStarted = hoursPassedSince(instrumentMetaData.getTimeStarted());
        Log.d(TAG, "Hours since started: " + hoursSinceStarted);

        try{
            RadonColorCalculator colorCalculator = new RadonColorCalculator();
            // Only the first average in the list is used.
            radonLevel = colorCalculator.determineColorForAverageOverTime(averages.get(0).floatValue(), hoursSinceStarted);

        }
        catch (Exception e){
            // Any failure is printed and leaves the result at 0, which later shows as MEASURING.
            e.printStackTrace();

        }

        return radonLevel;
    }

    /**
     * Return number of full hours passed since @param pointInTime
     * @param pointInTime
     * @return
     */
    private int hoursPassedSince(long pointInTime){
        TimeUtil timeUtil = new TimeUtil();
        Log.d(TAG, "In hoursPassedSince: " + pointInTime + " compared to " + timeUtil.secondsSince1904UTC());
        // Integer division truncates toward zero. 7199 seconds gives 1 hour, and a point up to
        // 3599 seconds in the future gives 0, which counts as under one hour.
        return (int) ((timeUtil.secondsSince1904UTC()-pointInTime) / SECONDS_IN_HOUR);
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public int getIndexOfLastSample() {
        return indexOfLastSample;
    }

    public void setIndexOfLastSample(int indexOfLastSample) {
        this.indexOfLastSample = indexOfLastSample;
    }

    public Date getLatestSyncDate() {
        return latestSyncDate;
    }

    public void setLatestSyncDate(Date latestSyncDate) {
        this.latestSyncDate = latestSyncDate;
    }


    public int getBatteryChargeLevel() {
        return batteryChargeLevel;
    }

    public void setBatteryChargeLevel(int batteryChargeLevel) {
        this.batteryChargeLevel = batteryChargeLevel;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }


    public long getInstrumentBaseTime() {
        return instrumentBaseTime;
    }

    public void setInstrumentBaseTime(long instrumentBaseTime) {
        this.instrumentBaseTime = instrumentBaseTime;
    }
}
