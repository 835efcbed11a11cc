package com.cymetor.cymetor.models.device

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Must run at most once; a second resume on the continuation throws.
 */
private class DisconnectCompletionHandler(
    private val cont: Continuation<Unit>
) : Function1<Throwable?, Unit> {
    // Disconnect errors are ignored; the caller always resumes normally.
    override fun invoke(throwable: Throwable?) {
        cont.resume(Unit)
    }
}
