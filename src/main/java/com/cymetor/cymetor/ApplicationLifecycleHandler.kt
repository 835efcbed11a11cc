/*
 * Tracks whether any activity is in the foreground by counting resumes minus pauses across the
 * whole app, once registered as lifecycle callbacks.
 */
package com.cymetor.cymetor

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.cymetor.cymetor.models.data.AppState
import java.util.concurrent.atomic.AtomicInteger

object ApplicationLifecycleHandler: Application.ActivityLifecycleCallbacks {
    private val activityCount = AtomicInteger()
    private var appState: AppState = AppState.BACKGROUND

    /**
     * Derived from the counter alone: one resumed activity gives 1 and ACTIVE, and its pause drops
     * the count to 0 and BACKGROUND. Android pauses the old activity before resuming the new one,
     * so a switch briefly reads 0.
     */
    fun getAppState(): AppState {
        return if (activityCount.get() == 0) {
            AppState.BACKGROUND
        } else {
            AppState.ACTIVE
        }
    }

    override fun onActivityPaused(p0: Activity) {
        activityCount.decrementAndGet()
    }

    override fun onActivityResumed(p0: Activity) {
        activityCount.incrementAndGet()
    }

    override fun onActivityStarted(p0: Activity) {}

    override fun onActivityDestroyed(p0: Activity) {}

    override fun onActivitySaveInstanceState(p0: Activity, p1: Bundle) {}

    override fun onActivityStopped(p0: Activity) {}

    override fun onActivityCreated(p0: Activity, p1: Bundle?) {}
}
