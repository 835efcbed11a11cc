/*
 * Fluent builder that collects the input list, bucket count, highest bound and bucket width for
 * BucketSort. Each setter stores its value and returns the same builder, so calls can be chained
 * before build().
 */
package com.cymetor.cymetor.widget.graph.bucket;

import java.util.ArrayList;

public class BucketSortBuilder {

    ArrayList<Long> inputList;
    int numberOfBuckets;
    long largestBucketUpperBound;
    long bucketSize;

    public BucketSortBuilder(){}

    public BucketSortBuilder inputList(ArrayList<Long> inputList){

        this.inputList = inputList;
        return this;

    }

    public BucketSortBuilder numberOfBuckets(int numberOfBuckets){

        this.numberOfBuckets = numberOfBuckets;
        return this;

    }

    public BucketSortBuilder largestBucketUpperBound(long largestBucketUpperBound){

        this.largestBucketUpperBound = largestBucketUpperBound;
        return this;

    }

    public BucketSortBuilder bucketSize(long bucketSize){

        this.bucketSize = bucketSize;
        return this;

    }

    /**
     * Only the input list is checked. Any other unset field stays 0, and with zero buckets the
     * resulting sort returns an empty map.
     */
    public BucketSort build(){

        if (inputIsInvalid())
        {throw new IllegalStateException("Called build() before setting parameters.");}

        return new BucketSort(this);

    }

    private boolean inputIsInvalid() {
        return inputList == null;
    }
}
