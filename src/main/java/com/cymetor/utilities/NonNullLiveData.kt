/*
 * LiveData that starts with a non-null value and throws IllegalStateException if getValue ever
 * finds null.
 */
package com.cymetor.utilities

import androidx.lifecycle.LiveData

open class NonNullLiveData<T : Any>(value: T) : LiveData<T>(value) {
    override fun getValue(): T {
        return super.getValue() ?: throw IllegalStateException("This object cannot have null values.")
    }
}
