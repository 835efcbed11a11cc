package com.cymetor.cymetor.models

import androidx.work.Constraints
import androidx.work.NetworkType

/**
 * Encodes constraints to be placed on the sync worker's execution
 */
data class SyncConstraints(
    /**
     * The period in milliseconds between time the worker is considered for rescheduling
     */
    val repeatPeriodMs: Long = DEFAULT_SYNC_PERIOD_MS,
    /**
     * If True, the sync worker will only run on unmetered networks
     */
    val onlyOnWifi: Boolean = false,
    /**
     * If True, the sync worker will only run while the device is charging
     */
    val requiredCharging: Boolean = false
) {
    companion object {
        val DEFAULT_CONSTRAINT = SyncConstraints()
        /**
         * 1000 ms * 60 s * 30 = 1,800,000 ms, which is 30 minutes.
         */
        const val DEFAULT_SYNC_PERIOD_MS: Long = 1000 * 60 * 30
    }

    fun toConstraints(): Constraints {
        val builder = Constraints.Builder()
        // When false, no network type is set, so WorkManager's default of no network requirement
        // applies.
        if (onlyOnWifi) builder.setRequiredNetworkType(NetworkType.UNMETERED)
        builder.setRequiresCharging(requiredCharging)
        return builder.build()
    }
}
