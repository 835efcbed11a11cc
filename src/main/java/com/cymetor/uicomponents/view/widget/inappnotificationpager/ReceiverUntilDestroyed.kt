/*
 * Ties a broadcast receiver's registration to one activity's lifetime. The constructor registers
 * the receiver on the activity and a lifecycle listener on the whole application. Whichever comes
 * first, a call to release() or that activity's onActivityDestroyed, unregisters both, and later
 * calls do nothing.
 */
package com.cymetor.uicomponents.view.widget.inappnotificationpager

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.os.Bundle

/**
 * A receiver registered on an activity from construction until [release] is called or the
 * activity is destroyed, whichever comes first.
 */
internal class ReceiverUntilDestroyed(
    private val activity: Context,
    private val receiver: BroadcastReceiver,
    filter: IntentFilter
) {
    /**
     * The activity's application context must be an Application, or construction throws
     * ClassCastException.
     */
    private val application = activity.applicationContext as Application
    /**
     * True from construction on; release sets it false first, so a second trigger cannot
     * unregister the receiver twice, which Android rejects.
     */
    private var registered = true

    private val destroyCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(a: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(a: Activity) {}
        override fun onActivityResumed(a: Activity) {}
        override fun onActivityPaused(a: Activity) {}
        override fun onActivityStopped(a: Activity) {}
        override fun onActivitySaveInstanceState(a: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(a: Activity) {
            // The listener hears every activity of the application, so identity comparison keeps
            // other activities' destruction from releasing.
            if (a === activity) release()
        }
    }

    init {
        activity.registerReceiver(receiver, filter)
        application.registerActivityLifecycleCallbacks(destroyCallbacks)
    }

    fun release() {
        if (registered) {
            registered = false
            activity.unregisterReceiver(receiver)
            application.unregisterActivityLifecycleCallbacks(destroyCallbacks)
        }
    }
}
