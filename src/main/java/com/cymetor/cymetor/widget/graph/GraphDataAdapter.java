/*
 * Holds an instrument's samples keyed by timestamp and condenses them into per-bucket averages of
 * radon, temperature or humidity for four graph horizons. Each get...Buckets method fixes a bucket
 * size and count, then sorts the newest-first timestamp list into buckets whose newest one ends at
 * the current time in seconds since 1904 UTC. It then averages the chosen quantity in each bucket,
 * and empty or unreadable buckets come back as -1. The samples map starts empty, so every horizon
 * returns an empty list until setSamples supplies data. secondsPerBucket is overwritten by each
 * horizon call.
 */
package com.cymetor.cymetor.widget.graph;

import android.util.Log;

import com.cymetor.cymetor.TimeUtil;
import com.cymetor.cymetor.dataModel.Instrument;
import com.cymetor.cymetor.dataModel.Sample;
import com.cymetor.cymetor.format.ValueFormatter;
import com.cymetor.cymetor.user.CurrentUser;
import com.cymetor.cymetor.widget.graph.bucket.BucketSort;
import com.cymetor.cymetor.widget.graph.bucket.BucketSortBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.NavigableSet;
import java.util.TimeZone;
import java.util.TreeMap;

public class GraphDataAdapter {

    private static final long SECONDS_IN_HOUR = 3600;

    private static final String TAG = GraphDataAdapter.class.getSimpleName();

    public static final int RADON = 10;
    public static final int TEMPERATURE = 11;
    public static final int HUMIDITY = 12;

    /**
     * Package-visible so GraphBackground can format axis labels in the user's preferred unit.
     */
    ValueFormatter valueFormatter;

    private TreeMap<Long, Sample> samples;
    /**
     * Copy of the sample keys, newest first; only setSamples rebuilds it.
     */
    private ArrayList<Long> timeStamps;
    private long secondsPerBucket;

    private Instrument instrument;

    private TimeUtil timeUtil;

    public GraphDataAdapter(CurrentUser currentUser) {
        this.samples = new TreeMap<>();
        this.timeUtil = new TimeUtil();
        this.valueFormatter = new ValueFormatter(currentUser.getPreferredUnit());
    }

    /**
     * A null instrument is ignored, leaving the earlier samples and isReady unchanged.
     */
    public void setSamples(Instrument instrument) {
        if(instrument != null) {
            setSamples(instrument.getSamples());
            this.instrument = instrument;
        }
    }

    public void setSamples(TreeMap<Long, Sample> samples) {
        if(samples != null) {
            this.samples = samples;
            // The map is kept by reference while the key list is a fresh copy. Keys added to the
            // map later can be looked up but are not bucketed until setSamples runs again.
            this.timeStamps = new ArrayList<Long>(this.samples.descendingKeySet());
        }
    }

    ArrayList<Float> get48HrBuckets(int valueToGet) {
        // Hourly buckets, or two-hour buckets for radon.
        if(samples.isEmpty()) {
            return new ArrayList<>();
        }
        int numberOfBuckets = 48;
        secondsPerBucket = SECONDS_IN_HOUR;
        if(valueToGet == RADON) {
            numberOfBuckets = 24;
            secondsPerBucket = 2*SECONDS_IN_HOUR;
        }
        BucketSort sort = new BucketSortBuilder().inputList(timeStamps)
                .largestBucketUpperBound(TimeUtil.secondsSince1904UTC())
                .numberOfBuckets(numberOfBuckets)
                .bucketSize(secondsPerBucket)
                .build();

        TreeMap<Long, ArrayList<Long>> expandedBuckets = sort.sort();
        return averageBuckets(expandedBuckets, valueToGet);
    }

    ArrayList<Float> getOneWeekBuckets(int valueToGet, int currentHourOfDay) {
        if(samples.isEmpty()) {
            return new ArrayList<>();
        }
        int hoursInAWeek = 24*7; // 7 days * 24 hours/day
        int bucketsPerWeek = 24;
        float bucketsPerHour = bucketsPerWeek/(float)hoursInAWeek;
        // 24 buckets per 168 hours makes each bucket 7 hours, or 25200 s.
        secondsPerBucket = SECONDS_IN_HOUR * hoursInAWeek / bucketsPerWeek;
        Log.d(TAG, "Buckets per hour: " + bucketsPerHour);
        Log.d(TAG, "Seconds per bucket: " + secondsPerBucket);
        // At hour 14 this gives 24 + 14 * 24/168 = 26 buckets; the product is truncated, so hour
        // 13 gives 25.
        int numberOfBuckets = (int)(bucketsPerWeek + currentHourOfDay * bucketsPerHour);
        Log.d(TAG, "Number of buckets: " + numberOfBuckets);

        BucketSort sort = getBucketSort(numberOfBuckets, secondsPerBucket, timeUtil, timeStamps);

        TreeMap<Long, ArrayList<Long>> expandedBuckets = sort.sort();
        return averageBuckets(expandedBuckets, valueToGet);
    }

    ArrayList<Float> getOneMonthBuckets(int valueToGet) {
        if(samples.isEmpty()) {
            return new ArrayList<>();
        }
        int bucketsInFourWeeks = 24;
        int daysInFourWeeks = 7*4;
        float bucketsPerDay = bucketsInFourWeeks/(float)daysInFourWeeks;
        // 24 buckets over 28 days gives buckets of about 28 hours, roughly 100800 s after float
        // truncation.
        secondsPerBucket = (long)(SECONDS_IN_HOUR*24 / bucketsPerDay);

        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Reads the UTC day of the week, 1 for Sunday to 7 for Saturday.
        int weekOfYear = cal.get(Calendar.DAY_OF_WEEK);

        // Example: on a Wednesday (4), 24 + 4 * 24/28 ≈ 27.4 truncates to 27 buckets.
        int numberOfBuckets = (int)(bucketsInFourWeeks + weekOfYear*bucketsPerDay);
        BucketSort sort = getBucketSort(numberOfBuckets, secondsPerBucket, timeUtil, timeStamps);

        TreeMap<Long, ArrayList<Long>> expandedBuckets = sort.sort();
        return averageBuckets(expandedBuckets, valueToGet);
    }

    ArrayList<Float> getOneYearBuckets(int valueToGet) {
        if(samples.isEmpty()) {
            return new ArrayList<>();
        }
        int bucketsInOneYear = 24;
        int hoursInOneYear = 24*365;
        float bucketsPerHour = bucketsInOneYear/(float)hoursInOneYear;
        // 24 buckets over 365 days makes each bucket about 3600 * 365 s, roughly 15.2 days.
        secondsPerBucket = (long)(SECONDS_IN_HOUR / bucketsPerHour);

        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeZone.getTimeZone("UTC"));
        int weekOfYear = cal.get(Calendar.DAY_OF_MONTH);

        // Rounded rather than truncated: day 15 gives 24 + 15 * 24 * 24/8760 ≈ 24.99, so 25
        // buckets, while day 7 gives about 24.46, so 24.
        int numberOfBuckets = Math.round(bucketsInOneYear + weekOfYear*24*bucketsPerHour);
        Log.d(TAG, "numberOfBuckets: " + numberOfBuckets);
        BucketSort sort = getBucketSort(numberOfBuckets, secondsPerBucket, timeUtil, timeStamps);

        TreeMap<Long, ArrayList<Long>> expandedBuckets = sort.sort();
        return averageBuckets(expandedBuckets, valueToGet);
    }

    /**
     * Shared by the week, month and year horizons; whatever the horizon, the first argument is
     * used as the bucket count.
     */
    private BucketSort getBucketSort(int bucketsInOneYear, long secondsPerBucket, TimeUtil timeUtil, ArrayList<Long> timeStamps) {
        BucketSort sort = new BucketSortBuilder().inputList(timeStamps)
                .largestBucketUpperBound(TimeUtil.secondsSince1904UTC())
                .numberOfBuckets(bucketsInOneYear)
                .bucketSize(secondsPerBucket)
                .build();
        return sort;
    }

    /**
     * Yields one average per bucket, in ascending key order of the bucket map.
     */
    private ArrayList<Float> averageBuckets(TreeMap<Long, ArrayList<Long>> expandedBuckets, int valueToGet) {
        ArrayList<Float> contractedBuckets = new ArrayList<>();
        NavigableSet<Long> timestamps = expandedBuckets.navigableKeySet();
        for(Long timestamp : timestamps) {
            contractedBuckets.add(averageValueForBucket(expandedBuckets.get(timestamp), valueToGet));
        }
        return contractedBuckets;
    }

    /**
     * Example: values 2 and 4 average to 3. An empty bucket gives -1, and so does any exception
     * while summing, such as an unknown quantity code or a timestamp with no sample.
     */
    private Float averageValueForBucket(ArrayList<Long> timestamps, int valueToGet) {
        if(timestamps.isEmpty()) {
            return -1.0f;
        }
        float sum = 0;
        try {
            sum = trySumValues(timestamps, valueToGet, sum);
        } catch (Exception e) {
            e.printStackTrace();
            return -1.0f;
        }
        return sum/timestamps.size();
    }

    private float trySumValues(ArrayList<Long> timestamps, int valueToGet, float sum) {
        for(Long timestamp : timestamps) {
            sum += getSampleValue(valueToGet, timestamp);
        }
        return sum;
    }

    private float getSampleValue(int valueToGet, Long timestamp) {
        Sample sample = samples.get(timestamp);
        float value;
        if(valueToGet == RADON) {
            value = sample.getRadon();
        } else if(valueToGet == HUMIDITY) {
            value = sample.getHumidity();
        } else if(valueToGet == TEMPERATURE) {
            value = sample.getTemperature();
        } else {
            throw new IllegalArgumentException("valueToGet must be 10 (RADON), 11 (TEMPERATURE) or 12 (HUMIDITY)");
        }
        return value;
    }

    /**
     * Fixed thresholds that depend on neither the samples nor the unit.
     */
    int getRedLevel() {
        return 150;
    }

    int getYellowLevel() {
        return 100;
    }

    /**
     * True once setSamples has received a non-null instrument.
     */
    boolean isReady() {
        return instrument != null;
    }
}
