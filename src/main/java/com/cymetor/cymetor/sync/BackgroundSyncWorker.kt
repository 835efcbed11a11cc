/*
 * Runs as a WorkManager coroutine job that refreshes device data in the background. Each run first
 * injects its two repositories from the app component, then checks the background location
 * permission. Without the permission, the job returns failure and skips syncing. With it, the job
 * syncs devices from the cloud and then syncs all devices on the main dispatcher, returning
 * success. Either way, it reports the outcome and how long the run took.
 */
package com.cymetor.cymetor.sync

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import com.cymetor.cymetor.CymetorApp
import com.cymetor.cymetor.repository.DeviceRepository
import com.cymetor.cymetor.repository.location.LocationServiceRepository
import com.cymetor.reporting.Events
import com.cymetor.reporting.Reporting
import com.cymetor.utilities.Log

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BackgroundSyncWorker(context: Context, workerParams: WorkerParameters) :
    CoroutineWorker(context, workerParams) {
    @Inject
    lateinit var deviceRepository: DeviceRepository

    @Inject
    lateinit var locationServiceRepository: LocationServiceRepository

    override suspend fun doWork(): Result {
        Log.d(TAG, "Background sync job initiated")
        // Injection must finish before either lateinit field is read below, or that read throws
        // UninitializedPropertyAccessException.
        withContext(Dispatchers.Main) {
            CymetorApp.appComponent.inject(this@BackgroundSyncWorker)
        }

        val startTime = System.currentTimeMillis()
        val result = when {
            !locationServiceRepository.backgroundLocationPermissionGranted() -> Result.failure().also {
                Log.w(
                    TAG,
                    "Locations background permission for bluetooth scan not granted. Stopping Sync."
                )
            }
            else -> {
                Log.d(TAG, "Syncing device meta data from cloud")
                withContext(Dispatchers.Main) {
                    deviceRepository.syncFromCloud()
                    deviceRepository.syncAll()
                }
                Result.success()
            }
        }
        // Duration is wall-clock milliseconds counted from after injection; for example, a start
        // of 1000 and an end of 1450 report 450.
        Reporting.log(
            Events.Sync.bgSyncComplete(
                result is Result.Success,
                System.currentTimeMillis() - startTime
            )
        )
        return result
    }

    companion object {
        private const val TAG = "BackgroundSyncWorker"
    }
}
