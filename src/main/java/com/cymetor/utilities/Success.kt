/*
 * Successful Try that carries its value and answers isSuccess true, isFailure false.
 */
package com.cymetor.utilities

data class Success<out T>(val value: T): Try<T>() {
    override fun isSuccess() = true
    override fun isFailure() = false
}
