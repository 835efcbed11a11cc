/*
 * Wraps a throwable callback and forwards every call, including null, unchanged.
 */
package com.cymetor.cymetor.models.device

private class ErrorForwardingHandler(
    private val fn: (Throwable?) -> Unit
) : (Throwable?) -> Unit {
    override fun invoke(throwable: Throwable?) {
        fn(throwable)
    }
}
