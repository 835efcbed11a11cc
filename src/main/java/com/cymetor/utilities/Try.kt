/*
 * Sealed result type whose subclasses report whether an operation succeeded or failed.
 */
package com.cymetor.utilities

sealed class Try<out T> {
    abstract fun isSuccess(): Boolean
    abstract fun isFailure(): Boolean
}
