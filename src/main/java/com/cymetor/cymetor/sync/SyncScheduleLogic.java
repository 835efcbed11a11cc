/*
 * Builds four JobInfo definitions for SyncJobService once and schedules them through the system
 * JobScheduler. A single instance is created lazily from the application context. init builds an
 * hourly persisted background job, a five-minute foreground job, and two one-off jobs with a
 * one-second deadline, auto and manual, told apart by job ID. The background and foreground modes
 * replace each other by cancelling all jobs before scheduling, while the one-off modes add to
 * whatever is pending.
 */
package com.cymetor.cymetor.sync;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

import com.cymetor.cymetor.dataModel.InstrumentDataContainer;

import java.util.List;

public class SyncScheduleLogic {
    private static final String TAG = "SyncScheduleLogic";
    /**
     * 1000*60*60 gives 3,600,000 ms, and the five-minute value is 300,000 ms; both fit in an int.
     */
    private static final int MILLISEC_IN_HOUR = 1000*60*60;
    private static final int MILLISEC_IN_FIVE_MINUTES = 1000*60*5;
    private JobScheduler jobScheduler;
    private JobInfo backgroundSyncJob;
    private JobInfo foregroundSyncJob;
    private JobInfo autoInstantSyncJob;
    private JobInfo manualInstantSyncJob;

    /**
     * SyncJobService compares the running job's ID with these to tell the job kinds apart; each
     * JobInfo uses a distinct one.
     */
    static int foregroundSyncJobID = 0;
    static int backgroundSyncJobID = 1;
    static int autoInstantSyncJobID = 2;
    static int manualInstantSyncJobID = 3;

    private static SyncScheduleLogic instance = null;

    private SyncScheduleLogic(Context context) {
        init(context);
    }

    /**
     * Double-checked lazy creation; only the application context is kept by the singleton.
     */
    public static SyncScheduleLogic getInstance(Context context) {
        if (instance == null) {
            synchronized (InstrumentDataContainer.class) {
                if (instance == null)
                    instance = new SyncScheduleLogic(context.getApplicationContext());
            }
        }
        return instance;
    }

    private void init(Context context) {
        jobScheduler = (JobScheduler) context.getSystemService( Context.JOB_SCHEDULER_SERVICE );
        ComponentName serviceName = new ComponentName(context.getPackageName(),
                SyncJobService.class.getName());

        JobInfo.Builder builder = new JobInfo.Builder(backgroundSyncJobID, serviceName);
        builder.setPeriodic(MILLISEC_IN_HOUR)
                .setPersisted(true);

        backgroundSyncJob = builder.build();

        JobInfo.Builder foregroundBuilder = new JobInfo.Builder(foregroundSyncJobID, serviceName);
        foregroundBuilder.setPeriodic(MILLISEC_IN_FIVE_MINUTES);

        foregroundSyncJob = foregroundBuilder.build();

        JobInfo.Builder forceBuilder = new JobInfo.Builder(autoInstantSyncJobID, serviceName);
        // The job runs at the latest one second after it is scheduled.
        forceBuilder.setOverrideDeadline(1000);
        autoInstantSyncJob = forceBuilder.build();

        JobInfo.Builder manualBuilder = new JobInfo.Builder(manualInstantSyncJobID, serviceName);
        manualBuilder.setOverrideDeadline(1000);
        manualInstantSyncJob = manualBuilder.build();
    }

    public void startBackgroundSyncMode() {
        Log.d(TAG, "startBackgroundSyncMode.");

        List<JobInfo> jobs = jobScheduler.getAllPendingJobs();
        // If the background job is already pending nothing changes. Otherwise cancelAll removes
        // every job this app has scheduled, including a pending foreground or one-off job, before
        // scheduling.
        if (jobs.contains(backgroundSyncJob)) {
            Log.d(TAG, "backgroundSyncJob already scheduled. returning");
            return;
        } else {
            jobScheduler.cancelAll();
        }
        int result = jobScheduler.schedule(backgroundSyncJob);
        writeScheduleResultToLog(result, "Background job");
    }

    public void startForegroundSyncMode() {
        Log.d(TAG, "startForegroundSyncMode.");
        List<JobInfo> jobs = jobScheduler.getAllPendingJobs();
        if (jobs.contains(foregroundSyncJob)) {
            Log.d(TAG, "foregroundSyncJob already scheduled. returning");
            return;
        } else {
            jobScheduler.cancelAll();
        }
        int result = jobScheduler.schedule(foregroundSyncJob);
        writeScheduleResultToLog(result, "Foreground job");
    }

    public void startForceSyncMode() {
        Log.d(TAG, "startForceSyncMode.");
        List<JobInfo> jobs = jobScheduler.getAllPendingJobs();
        // Nothing is cancelled here; the job is scheduled only if not already pending, so repeated
        // calls queue no duplicates.
        if (!jobs.contains(autoInstantSyncJob)) {
            int result = jobScheduler.schedule(autoInstantSyncJob);
            writeScheduleResultToLog(result, "force sync job");
        }
    }

    public void startManualSyncMode() {
        Log.d(TAG, "startForceSyncMode.");
        List<JobInfo> jobs = jobScheduler.getAllPendingJobs();
        // A manual sync is skipped while either one-off job is pending, so only one instant sync
        // waits at a time.
        if (!jobs.contains(manualInstantSyncJob) && !jobs.contains(autoInstantSyncJob)) {
            int result = jobScheduler.schedule(manualInstantSyncJob);
            writeScheduleResultToLog(result, "force sync job");
        }
    }

    private void writeScheduleResultToLog(int result, String jobType) {
        if(result==JobScheduler.RESULT_FAILURE)
            Log.d(TAG, "Failed to schedule "+jobType+".");
        else
            Log.d(TAG, jobType + " was scheduled.");
    }

    /**
     * Cancels every job of this app, periodic ones included.
     */
    public void stopSync() {
        jobScheduler.cancelAll();
    }
}
