/*
 * Logs messages by priority to a replaceable printer or to Android's logger when enabled, and
 * records every message in an in-memory EvictingQueue that can be dumped as text. Each level
 * helper (v, d, i, w, e, wtf) forwards to report. report formats a thread-prefixed line for
 * output, pushes a tab-separated record into the queue, then notifies the optional callback.
 * Setting queueSize rebuilds the queue, so the size and the stored records change together.
 */
package com.cymetor.utilities

object Log {
    const val DEFAULT_QUEUE_SIZE = 10000
    /**
     * Each priority carries the matching android.util.Log level, which LOGCAT_PRINTER passes to
     * android.util.Log.println. toString returns the identifier, so templates print e.g. "WARN".
     */
    enum class Priority(override val identifier: String, val level: Int) : StringIdentifiable {
        VERBOSE("VERBOSE", android.util.Log.VERBOSE),
        DEBUG("DEBUG", android.util.Log.DEBUG),
        INFO("INFO", android.util.Log.INFO),
        WARN("WARN", android.util.Log.WARN),
        ERROR("ERROR", android.util.Log.ERROR),
        ASSERT("ASSERT", android.util.Log.ASSERT)
        ;
        override fun toString() = identifier
    }

    /**
     * Gates only the printed or logcat output in report. Queueing and logCallback run whether or
     * not this is set.
     */
    var logEnabled = false

    private var queue = EvictingQueue<String>(DEFAULT_QUEUE_SIZE)
    var queueSize: Int = DEFAULT_QUEUE_SIZE
        set(value) {
            // Builds a queue with the new capacity and pushes the old entries into it in iteration
            // order before swapping. How many entries survive a smaller capacity is up to
            // EvictingQueue.
            val oldQueue = queue
            val newQueue = EvictingQueue<String>(value)
            oldQueue.forEach {
                newQueue.push(it)
            }
            field = value
            queue = newQueue
        }

    val PRINTLN_PRINTER: (Priority, String, String) -> Unit = { priority, tag, msg ->
        println("[$priority] $tag: $msg")
    }

    val LOGCAT_PRINTER: (Priority, String, String) -> Unit = { priority, tag, msg ->
        android.util.Log.println(priority.level, tag, msg)
    }

    /**
     * report uses this only for messages without a throwable; those with one always go through
     * logWithAndroid.
     */
    var print: (Priority, String, String) -> Unit = LOGCAT_PRINTER

    /**
     * Invoked on every report, even when logEnabled is false, with the raw message (no thread
     * prefix) and the throwable.
     */
    var logCallback: ((Priority, String, String?, Throwable?) -> Unit)? = null

    @JvmStatic fun v(tag: String, message: String?, e: Throwable) = report(Priority.VERBOSE, tag, message, e)
    @JvmStatic fun v(tag: String, message: String?) = report(Priority.VERBOSE, tag, message, null)
    @JvmStatic fun d(tag: String, message: String?, e: Throwable) = report(Priority.DEBUG, tag, message, e)
    @JvmStatic fun d(tag: String, message: String?) = report(Priority.DEBUG, tag, message, null)
    @JvmStatic fun i(tag: String, message: String?, e: Throwable) = report(Priority.INFO, tag, message, e)
    @JvmStatic fun i(tag: String, message: String?) = report(Priority.INFO, tag, message, null)
    @JvmStatic fun w(tag: String, message: String?, e: Throwable) = report(Priority.WARN, tag, message, e)
    @JvmStatic fun w(tag: String, message: String?) = report(Priority.WARN, tag, message, null)
    @JvmStatic fun e(tag: String, message: String?, e: Throwable) = report(Priority.ERROR, tag, message, e)
    @JvmStatic fun e(tag: String, message: String?) = report(Priority.ERROR, tag, message, null)
    @JvmStatic fun wtf(tag: String, message: String?, e: Throwable) = report(Priority.ASSERT, tag, message, e)
    @JvmStatic fun wtf(tag: String, message: String?) = report(Priority.ASSERT, tag, message, null)

    /**
     * Example: report(WARN, "Net", "timeout", null) on thread "main" prints "[thread/main]
     * timeout" through print and queues "WARN\tNet\ttimeout". A null message appears as "null" in
     * both strings.
     */
    @JvmStatic fun report(priority: Priority, tag: String, message: String?, e: Throwable?) {
        if (logEnabled) {
            val msg = "[thread/${Thread.currentThread().name}] $message"

            if (e == null) {
                print.invoke(priority, tag, msg)
            } else {
                logWithAndroid(priority, tag, msg, e)
            }
        }
        // With a throwable, the record gets a fourth tab-separated field holding the full stack
        // trace string, so one record can span many lines in the dump.
        queue.push("${priority.identifier}\t$tag\t$message${if (e == null) "" else "\t${android.util.Log.getStackTraceString(e)}"}")
        logCallback?.invoke(priority, tag, message, e)
    }

    /**
     * Maps each priority to the android.util.Log method of the same level so the throwable's stack
     * trace is logged with the message.
     */
    private fun logWithAndroid(priority: Priority, tag: String, message: String, e: Throwable?) {
        when (priority) {
            Priority.VERBOSE -> android.util.Log.v(tag, message, e)
            Priority.DEBUG -> android.util.Log.d(tag, message, e)
            Priority.INFO -> android.util.Log.i(tag, message, e)
            Priority.WARN -> android.util.Log.w(tag, message, e)
            Priority.ERROR -> android.util.Log.e(tag, message, e)
            Priority.ASSERT -> android.util.Log.wtf(tag, message, e)
        }
    }

    /**
     * Builds the optional prefix line, then each queued record followed by a newline, in queue
     * order. With no prefix and an empty queue the result is an empty string.
     */
    @JvmStatic @JvmOverloads fun getLogDump(prefix: String? = null): String {
        var dump = StringBuilder()
        if (prefix != null) {
            dump.append("$prefix\n")
        }
        queue.forEach {
            dump.append(it)
            dump.append("\n")
        }

        return dump.toString()
    }
}
