package com.cymetor.uicomponents.view.widget.graph

import android.os.Handler
import android.os.Looper
import com.cymetor.core.util.SuccessState
import com.cymetor.utilities.Log
import java.lang.ref.WeakReference

/**
 * Task that handle the work needed to build the graph view. This happen in a background thread,
 * and do not affect the main (UI) thread. Callback are issue on the main thread though.
 *
 */
class BuildGraphTask(
    private val graphViewWeakReference: WeakReference<GraphView>,
    time: Int,
    valueInFocus: GraphDefines.Sensor,
) {

    internal var name: String
    internal val mainHandler = Handler(Looper.getMainLooper())

    @Volatile
    private var currentCallback: OnGraphBuildCompletedListener? = null

    init {
        name = "at.BuildGraphTask.t-$time.v-$valueInFocus"
    }

    /**
     * Execute the build task on background thread.
     *
     * @param callback to be executed on the UI thread once the build has been executed.
     */
    fun execute(callback: OnGraphBuildCompletedListener) {
        // Once obtained, the view is held strongly by the worker thread until its build and
        // callback finish.
        val graphView = graphViewWeakReference.get()
        if (graphView == null) {
            // Failures are posted too, so the callback always runs on the main thread and never
            // inside execute.
            mainHandler.post {
                callback.onCompleted(SuccessState(false, "Graph view is null."))
            }
            return
        }

        // A non-null callback marks a build in progress. A second call is rejected, not queued.
        if (currentCallback != null) {
            // Already running task, we do not allow to start multiple task of the same type.
            mainHandler.post {
                callback.onCompleted(SuccessState(false, "Busy running the same operation."))
            }
            return
        }

        currentCallback = callback
        Log.i("BuildGraphTaskRunner::start", name)

        Thread {
            val state = graphView.build()
            // Cleared on the worker before posting, so a new execute may start before this
            // callback runs.
            currentCallback = null
            mainHandler.post {
                graphView.invalidate()
                callback.onCompleted(state)
                Log.i("BuildGraphTaskRunner::end", name)
            }
        }.start()
    }
}
