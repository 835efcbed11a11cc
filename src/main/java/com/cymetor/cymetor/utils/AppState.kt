package com.cymetor.cymetor.utils

import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.content.Context

import com.cymetor.cymetor.CymetorApp

object AppState {
    /**
     * Returns true if this application is in foreground state and
     * false if it is in background state.
     *
     * Will always return false once the app is killed.
     */
    fun isForeground(): Boolean {
        return appInForeground(CymetorApp.appContext)
    }

    private fun appInForeground(context: Context): Boolean {
        val activityManager: ActivityManager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

        // A null process list is treated as background.
        val runningTasks = activityManager.runningAppProcesses ?: return false

        for (task in runningTasks) {
            // Only the process named exactly after the package counts, and only at foreground
            // importance.
            if (task.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND && task.processName == CymetorApp.appContext.packageName) {
                return true
            }
        }

        return false
    }
}
