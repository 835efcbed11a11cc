package com.cymetor.utilities

/**
 * Writable NonNullLiveData that makes setValue public while its type rejects null values.
 */
class NonNullMutableLiveData<T : Any>(value: T) : NonNullLiveData<T>(value) {
    public override fun setValue(value: T) {
        super.setValue(value)
    }
}
