/*
 * Groups long values into a fixed run of equal-width buckets that end at a given upper bound. The
 * result is a TreeMap keyed by each bucket's lower bound. The constructor copies the builder's
 * settings, derives the lowest bound and creates one empty list per bucket. sort() then walks the
 * input once, skips values outside the whole range and appends every other value to the bucket
 * whose half-open range holds it, so input order is kept within a bucket.
 */
package com.cymetor.cymetor.widget.graph.bucket;

import android.util.Log;

import java.util.ArrayList;
import java.util.NavigableSet;
import java.util.TreeMap;

public class BucketSort {

    private static final String TAG = BucketSort.class.getSimpleName();

    private ArrayList<Long> inputList;
    private int numberOfBuckets;
    private long largestBucketUpperBound;
    private long bucketSize;
    private long smallestBucketLowerBound;

    private TreeMap<Long, ArrayList<Long>> sortedBuckets;

    BucketSort(BucketSortBuilder builder){

        // Initialize variables from builder
        if(builder.inputList != null){

            inputList = builder.inputList;
            numberOfBuckets = builder.numberOfBuckets;
            largestBucketUpperBound = builder.largestBucketUpperBound;
            bucketSize = builder.bucketSize;
            // The +1 makes the range inclusive at both ends: with upper bound 100, size 10 and 3
            // buckets the lowest bound is 71, giving buckets 71, 81 and 91, and the last one
            // covers 91 to 100.
            smallestBucketLowerBound = largestBucketUpperBound - (bucketSize * numberOfBuckets) + 1;
            sortedBuckets = initializeBuckets();

        }

    }

    private TreeMap<Long, ArrayList<Long>> initializeBuckets() {

        TreeMap<Long, ArrayList<Long>> buckets = new TreeMap<>();

        for (long i=0; i < numberOfBuckets; i += 1) {

            buckets.put(smallestBucketLowerBound + i * bucketSize, new ArrayList<Long>());

        }

        return buckets;

    }

    /**
     * Sort the data provided to the builder object.
     *
     * @return Sorted list of data. The key is the bucket lower bound.
     */
    public TreeMap<Long, ArrayList<Long>> sort(){

        // A fresh empty map is returned when no input was set, because the buckets are never
        // created in that case.
        TreeMap<Long, ArrayList<Long>> empty = new TreeMap<>();

        // Don't sort if you didn't provide the builder with the necessary data
        if (inputList == null)
        { return empty; }

        sortInputList(inputList);
        return sortedBuckets;

    }

    private void printBuckets(TreeMap<Long, ArrayList<Long>> sortedBuckets) {

        NavigableSet<Long> keySet = sortedBuckets.descendingKeySet();

        for (Long key: keySet) {
            for (Long timestamp: sortedBuckets.get(key)) {
                Log.d(TAG, "Bucket: " + key + ", timestamp: " + timestamp);
            }
        }

    }

    private void sortInputList(ArrayList<Long> inputList) {

        for (Long listItem: inputList) {

            sortItem(listItem);

        }

    }

    private void sortItem(Long item) {

        // Sort the item if it's within range
        if (!isOutOfBounds(item))
        { placeInCorrectBucket(item); }

    }

    private boolean isOutOfBounds(Long value) {

        // Both ends are inclusive, so with the example bounds 71 and 100 are kept while 70 and 101
        // are dropped.
        return ((value < smallestBucketLowerBound) || (largestBucketUpperBound < value));

    }

    private void placeInCorrectBucket(Long value) {

        NavigableSet<Long> keys = sortedBuckets.descendingKeySet();

        for (Long key: keys) {

            if (isWithinCurrentBucket(value, key))
            { placeInCurrentBucket(value, key); }

        }

    }

    private boolean isWithinCurrentBucket(long value, long currentBucket) {

        // The range is half-open [key, key + bucketSize), so adjacent buckets never share a value:
        // 81 goes into bucket 81, not 71.
        return (currentBucket <= value) && (value < currentBucket + bucketSize);

    }

    private void placeInCurrentBucket(Long value, Long key) {

            ArrayList<Long> bucket = sortedBuckets.get(key);
            bucket.add(value);
            sortedBuckets.put(key, bucket);

    }

}
