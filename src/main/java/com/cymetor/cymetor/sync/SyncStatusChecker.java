/*
 * Decides from timestamps in seconds since 1904 UTC whether an instrument is due for sync and how
 * many hourly samples it lacks, measuring from the latest sample or, with no samples, from the
 * instrument's start time.
 */
package com.cymetor.cymetor.sync;

import com.cymetor.cymetor.TimeUtil;
import com.cymetor.cymetor.dataModel.Instrument;

class SyncStatusChecker {

    private static final long SECONDS_IN_ONE_HOUR = 3600L;
    private static final long SECONDS_IN_TWO_HOURS = 7200L;
    private static final String TAG = SyncStatusChecker.class.getSimpleName();
    private TimeUtil timeUtil;

    /**
     * With doubleFrequency false every instrument syncs. Otherwise one with samples syncs once an
     * hour has passed since its latest sample, one without once two hours have passed since it
     * started; a latest sample 3000 s old gives 3600 <= 3000, false, so no sync.
     */
    boolean shouldSyncInstrument(Instrument instrument, boolean doubleFrequency) {
        boolean shouldSync = true;
        if(doubleFrequency) {
            long timeCheck;
            long latestTimestamp;
            if(hasNoSamples(instrument)) {
                latestTimestamp = instrument.getInstrumentMetaData().getTimeStarted();
                timeCheck = SECONDS_IN_TWO_HOURS;
            } else {
                latestTimestamp = instrument.getLatestSample().getTimestamp();
                timeCheck = SECONDS_IN_ONE_HOUR;
            }
            timeUtil = new TimeUtil();
            long nowTimestamp = TimeUtil.secondsSince1904UTC();
            shouldSync = timeCheck <= (nowTimestamp-latestTimestamp);
        }
        return shouldSync;
    }


    private boolean hasNoSamples(Instrument instrument) {
        // A null list and an empty list both count as having no samples.
        return instrument.getSamples() == null || instrument.getSamples().isEmpty();
    }

    int getNumberOfMissingSamples(Instrument instrument) {
        long latestTimestamp = getLatestTimestamp(instrument);
        timeUtil = new TimeUtil();
        long nowTimestamp = TimeUtil.secondsSince1904UTC();
        // Integer division rounds down: 7300 s elapsed gives 2 missing samples, and anything under
        // 3600 s gives 0.
        return (int) ((nowTimestamp-latestTimestamp) / SECONDS_IN_ONE_HOUR);
    }

    private long getLatestTimestamp(Instrument instrument) {
        long latestTimestamp;
        if(hasNoSamples(instrument)) {
            latestTimestamp = instrument.getInstrumentMetaData().getTimeStarted();
        } else {
            latestTimestamp = instrument.getLatestSample().getTimestamp();
        }
        return latestTimestamp;
    }
}
