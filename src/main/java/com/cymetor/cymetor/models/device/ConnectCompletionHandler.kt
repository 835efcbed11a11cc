/*
 * Passes a completion result to a suspended caller: a non-null throwable is reported through
 * Reporting and then thrown at the suspension point, and null resumes it with Unit.
 */
package com.cymetor.cymetor.models.device

import com.cymetor.reporting.Reporting
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

private class ConnectCompletionHandler(
    private val cont: Continuation<Unit>
) : Function1<Throwable?, Unit> {
    override fun invoke(throwable: Throwable?) {
        if (throwable != null) {
            Reporting.log(throwable)
            cont.resumeWithException(throwable)
        } else {
            cont.resume(Unit)
        }
    }
}
