package com.cymetor.cymetor.repository

import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.cymetor.cymetor.models.SyncConstraints
import com.cymetor.cymetor.sync.BackgroundSyncWorker
import com.cymetor.utilities.Log
import java.util.concurrent.TimeUnit

/**
 * Runs BackgroundSyncWorker through WorkManager as one unique periodic work, every
 * repeatPeriodMs of the constraints and only when they are met.
 */
class BackgroundSchedulerRepositoryImpl(
    private val context: Context,
    private val constraints: SyncConstraints = SyncConstraints.DEFAULT_CONSTRAINT
) : BackgroundSchedulerRepository {

    override fun scheduleSync() {
        val request = PeriodicWorkRequest.Builder(BackgroundSyncWorker::class.java, constraints.repeatPeriodMs, TimeUnit.MILLISECONDS)
            .setConstraints(constraints.toConstraints())
            .build()
        // KEEP leaves a sync that is already scheduled on its own period.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(SYNC_WORK_NAME, ExistingPeriodicWorkPolicy.KEEP, request)
        Log.d(TAG, "Background sync scheduled")
    }

    override fun unScheduleSync() {
        WorkManager.getInstance(context).cancelUniqueWork(SYNC_WORK_NAME)
        Log.d(TAG, "Background sync cancelled")
    }

    companion object {
        private val TAG: String = BackgroundSchedulerRepositoryImpl::class.java.simpleName
        const val SYNC_WORK_NAME = "BackgroundSync"
    }
}
