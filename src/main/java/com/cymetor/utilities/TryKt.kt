/*
 * Retries a Try-producing task until it succeeds or the attempts run out.
 */
@file:JvmName("TryKt")

package com.cymetor.utilities

/**
 * Example: with attempts 3 and two failures, the third result is returned whatever it is. Zero
 * throws IllegalStateException.
 */
fun <T> tryTask(attempts: Int, task: () -> Try<T>): Try<T> {
    if (attempts == 0) {
        error("Invalid retry attempts")
    }

    if (attempts == 1) {
        return task.invoke()
    } else {
        val result = task.invoke()
        return if (result.isSuccess()) result else tryTask(attempts - 1, task)
    }
}
