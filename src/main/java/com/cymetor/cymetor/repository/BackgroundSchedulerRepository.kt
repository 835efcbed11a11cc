package com.cymetor.cymetor.repository

/**
 * Starts and stops the periodic background sync; both are called on the main thread.
 */
interface BackgroundSchedulerRepository {
    fun scheduleSync()
    fun unScheduleSync()
}
