/*
 * MediatorLiveData whose getValue throws IllegalStateException while empty. Without an initial
 * value it stays empty until a source sets one.
 */
package com.cymetor.utilities

import androidx.lifecycle.MediatorLiveData

class NonNullMediatorLiveData<T : Any>(initialValue: T? = null) : MediatorLiveData<T>() {
    init {
        initialValue?.let {
            value = it
        }
    }

    override fun getValue(): T {
        return super.getValue() ?: throw IllegalStateException("This object cannot have null values.")
    }
}
