/*
 * Failed outcome of a Try, holding the throwable that caused it.
 */
package com.cymetor.utilities

data class Failure<T>(val e: Throwable):Try<T>() {
    override fun isFailure() = true
    override fun isSuccess() = false

}
