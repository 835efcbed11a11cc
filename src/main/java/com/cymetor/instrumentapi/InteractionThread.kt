/*
 * Runs instrument commands one at a time on a background looper thread and reports each command
 * that cannot run through runAsFailure. postCommand records every command in a pending queue
 * before posting it, and the wrapper removes it just before it runs. Commands dropped by
 * clearCommandQueue or quit therefore stay collectable through takePending. Posting before start
 * or after quit fails the command at once.
 */
package com.cymetor.instrumentapi

import android.os.Handler
import android.os.HandlerThread

import com.cymetor.instrumentapi.instrumentops.InstrumentCommand
import com.cymetor.utilities.Log

internal class InteractionThread(name: String) :
        HandlerThread(name, 10 /* THREAD_PRIORITY_BACKGROUND */) {
    private lateinit var connectionHandler: Handler
    // Posted and not yet started; those that clearCommandQueue or quit drop are left here.
    private val pending = java.util.concurrent.ConcurrentLinkedQueue<InstrumentCommand>()

    var isInitialized = false
        private set

    fun postCommand(command: InstrumentCommand) {
        if (!isInitialized) {
            val msg = "Handler thread for $name not initialized yet. "
            command.runAsFailure(BleException(10007, IllegalStateException(msg)))
            return
        }

        // Removing first means a command that throws is no longer pending; its failure goes
        // through the error handler instead.
        val action = SafeRunnable(Runnable { pending.remove(command); command.run() }) { t ->
            val msg =
                    "Failed to run " + command.javaClass.simpleName +
                            " on interaction thread no. " + name
            Log.e(TAG, msg, t)
            command.runAsFailure(BleException(10007, IllegalStateException(msg)))
        }

        pending.add(command)
        val isScheduled = connectionHandler.post(action)
        // The remove check reports the failure only if takePending has not already claimed the
        // command.
        if (!isScheduled && pending.remove(command)) {
            val msg = "RIP Handler thread for $name, it's either quitting or quit."
            command.runAsFailure(BleException(10007, IllegalStateException(msg)))
        }
    }

    override fun start() {
        if (!isInitialized) {
            super.start()
            isInitialized = true
            // The Handler is created after super.start because the looper exists only once the
            // thread runs; getLooper waits for it.
            connectionHandler = Handler(looper)
        }
    }

    override fun quit(): Boolean {
        if (isInitialized) {
            // Cleared first so later postCommand calls fail immediately.
            isInitialized = false
            return super.quit()
        }
        return false
    }

    companion object {
        val TAG: String = InteractionThread::class.java.simpleName
    }

    internal fun clearCommandQueue() {
        if (isInitialized) {
            connectionHandler.removeCallbacksAndMessages(null)
        }
    }

    /** Takes the commands posted that never ran (dropped by clearCommandQueue or quit). */
    internal fun takePending(): List<InstrumentCommand> = generateSequence { pending.poll() }.toList()

}
