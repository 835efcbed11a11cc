/*
 * Bridges the current-values read callback to a coroutine Continuation. It resumes with the
 * timestamp paired with the values map on success, or with the exception on failure.
 */
package com.cymetor.aircurtain

import com.cymetor.instrumentapi.instrumentops.ReadCurrentValues
import com.cymetor.instrumentapi.instrumentops.getsensorvalues.RecordType
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class ReadCurrentValuesCallback(private val cont: Continuation<Pair<Long, HashMap<RecordType, Float>>>):ReadCurrentValues.ReadCurrentValuesCB {
    /**
     * A Continuation may be resumed only once, so each instance must serve a single read.
     */
    override fun success(timestamp: Long, currentValues: HashMap<RecordType, Float>) {
        cont.resume((timestamp to currentValues))
    }

    override fun failed(e: Exception) {
        cont.resumeWithException(e)
    }

}
