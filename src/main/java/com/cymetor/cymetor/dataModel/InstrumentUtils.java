/*
 * Turns an instrument's time-keyed sample map into hourly averages of radon, temperature and
 * humidity, then maps those averages onto levels. getAverageOverNumberOfHours seeds a three-slot
 * sum list and lets getSampleSums walk back an hour at a time from the current clock, adding at
 * most one sample per hour. It then divides the sums by the count, and an empty result means no
 * usable samples. calculateQualitativeMeasurementLevels passes the radon average to
 * RadonColorCalculator and buckets the other two averages by fixed thresholds.
 * printInstrumentSamples logs every stored sample.
 */
package com.cymetor.cymetor.dataModel;

import android.util.Log;

import com.cymetor.cymetor.RadonColorCalculator;
import com.cymetor.cymetor.TimeUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.TreeMap;

public class InstrumentUtils implements Serializable {
    private static final String TAG = "InstrumentUtils";

    /**
     * List positions shared by the sum and average lists, and read back by
     * calculateQualitativeMeasurementLevels.
     */
    public static final int HUMIDITY = 2;
    public static final int TEMPERATURE = 1;
    public static final int RADON = 0;
    public static final int H48 = 48;
    public static final int HOURS_IN_WEEK = 168;


    public void printInstrumentData(Instrument instrument){
    }

    /**
     * Returns {radonLevel, temperatureLevel, humidityLevel}, or 0 (no level) for each when no sample
     * lies within the last hours.
     */
    public int[] calculateQualitativeMeasurementLevels(Instrument instrument, int hours){
        TreeMap<Long, Sample> samples = instrument.getSamples();
        ArrayList<Float> results = getAverageOverNumberOfHours(samples, hours);
        Log.d(TAG, "calculateQualitativeMeasurementLevels, averages: " + results);
        if (results.isEmpty()) {
            return new int[]{0, 0, 0};
        }

        float radon = results.get(RADON).floatValue();
        float temperature = results.get(TEMPERATURE).floatValue();
        float humidity = results.get(HUMIDITY).floatValue();

        RadonColorCalculator radonColorCalculator = new RadonColorCalculator();
        int radonLevel = radonColorCalculator.determineColorForAverageOverTime(radon, hours);

        int temperatureLevel;
        // Each average falls into one of three bands. Temperature below 15 is 1, from 15 up to but
        // not including 25 is 2, and 25 or above is 3, so 22.4 gives 2.
        if (temperature < 15){
            temperatureLevel = 1;
        }else if (temperature < 25){
            temperatureLevel = 2;
        }else{
            temperatureLevel = 3;
        }

        int humidityLevel;
        // Humidity uses the same scheme with bounds 50 and 70, so exactly 70.0 lands in level 3.
        if (humidity < 50){
            humidityLevel = 1;
        }else if (humidity < 70){
            humidityLevel = 2;
        }else{
            humidityLevel = 3;
        }

        return new int[]{radonLevel, temperatureLevel, humidityLevel};
    }

    /**
     * Locks only this InstrumentUtils object, not the instrument, while it reads the instrument's
     * samples field directly. Entries whose sample is null are skipped.
     */
    public synchronized void printInstrumentSamples(Instrument instrument){
        if (instrumentHasNoSamples(instrument)){
            Log.d(TAG, "Instrument has no samples.");
        }else {
            for (long key : instrument.samples.keySet()) {
                Sample sampleAtRecord = instrument.samples.get(key);
                if (sampleAtRecord != null) {
                    Log.i(TAG, "Sample index: " +
                            sampleAtRecord.getRecordNumber() +
                            " , with timestamp: " +
                            sampleAtRecord.getTimestamp());
                    Log.i(TAG, "Radon: " +
                            Float.toString(sampleAtRecord.getRadon()));
                    Log.i(TAG, "Temperature: " +
                            Float.toString(sampleAtRecord.getTemperature()));
                    Log.i(TAG, "Humidity: " +
                            Float.toString(sampleAtRecord.getHumidity()));
                }
            }
        }
    }



    private boolean instrumentHasNoSamples(Instrument instrument){
        return instrument.samples == null || instrument.samples.isEmpty();
    }

    public ArrayList<Float> getAverageOverNumberOfHours(TreeMap<Long, Sample> samples, int hours){
        ArrayList<Float> averages;

        // if inputs are wrong, return empty
        if (samples == null || hours < 1) {
            averages = new ArrayList<>();
        }else {
            averages = initSumArrayList(new ArrayList<Float>());
            int sumList = getSampleSums(samples, hours, averages);
            if (sumList == 0) {
                averages = new ArrayList<>(); // None of the samples were within the time requested.
            } else {
                averages = averageList(averages, sumList);
            }
        }
        return averages;
    }

    private ArrayList<Float> initSumArrayList(ArrayList<Float> arrayToInit){
        // Indexed add on an empty list works only because the positions are inserted in ascending
        // order 0, 1, 2; any other order would throw IndexOutOfBoundsException.
        arrayToInit.add(RADON, 0f);
        arrayToInit.add(TEMPERATURE, 0f);
        arrayToInit.add(HUMIDITY, 0f);
        return arrayToInit;
    }

    private int getSampleSums(TreeMap<Long, Sample> samples, int hours, ArrayList<Float> averages){
        new TimeUtil();
        long now = TimeUtil.secondsSince1904UTC();
        // Sample keys must use the same seconds scale as this clock, since they are compared
        // directly. With hours = 2, the loop checks [now-3600, now] through ceilingKey(now-3600),
        // then [now-7200, now-3600] through ceilingKey(now-7200). It stops when calcSampleTime
        // reaches now-7200, so at most two samples are summed.
        long earliestTime = now - hours * 60 * 60;
        long calcSampleTime = now;
        long tempKey;

        // Sum one sample per hour within hour range
        int sampleCount = 0;
        while (earliestTime < calcSampleTime){
            tempKey = tryGetKey(samples, calcSampleTime-3600);

            // 0 means no key was found. A ceiling key past the slot's end means that hour had no
            // sample, so it is not counted.
            if (tempKey != 0 && tempKey <= calcSampleTime) {
                addToSum(samples, averages, tempKey);
                sampleCount++;
            }
            calcSampleTime -= 3600;
        }
        return sampleCount;
    }

    private long tryGetKey(TreeMap<Long, Sample> samples, long calcSampleTime){
        long tempKey;
        try {
            // ceilingKey returns null when no key is at or above the argument. Unboxing that null
            // into the long throws NullPointerException, which this catch turns into the 0
            // sentinel.
            tempKey = samples.ceilingKey(calcSampleTime);
        } catch (Exception e) {
            tempKey = 0;
        }
        return tempKey;
    }

    private void addToSum(TreeMap<Long, Sample> samples, ArrayList<Float> averages, long tempKey){
        // Adds the chosen sample's three readings into the running sums at their fixed positions.
        Sample sample = samples.get(tempKey);
        float prevRadonVal = averages.get(RADON);
        float prevTemperatureVal = averages.get(TEMPERATURE);
        float prevHumidityVal = averages.get(HUMIDITY);

        averages.set(RADON, prevRadonVal + sample.getRadon());
        averages.set(TEMPERATURE, prevTemperatureVal + sample.getTemperature());
        averages.set(HUMIDITY, prevHumidityVal + sample.getHumidity());
    }


    private ArrayList<Float> averageList(ArrayList<Float> averages, int sampleCount){
        // The caller passes only a positive count, so the division branch runs. For example, a
        // radon sum of 300 over 3 samples averages to 100.
        if (sampleCount < 0){
            averages = new ArrayList<>();
        }else {
            averages.set(RADON, averages.get(RADON).floatValue() / sampleCount);
            averages.set(TEMPERATURE, averages.get(TEMPERATURE).floatValue() / sampleCount);
            averages.set(HUMIDITY, averages.get(HUMIDITY).floatValue() / sampleCount);
        }
        return averages;
    }
}
