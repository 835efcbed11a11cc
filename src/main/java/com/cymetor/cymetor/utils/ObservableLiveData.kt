package com.cymetor.cymetor.utils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.cymetor.aircurtain.Observable

/**
 * LiveData allows a direct value set only on the main thread; other threads post, which is
 * delivered later and may collapse rapid updates to the last one.
 */
private fun <T> setData(data: MutableLiveData<T>, t: T?) {
    if (isMain()) {
        data.value = t
    } else {
        data.postValue(t)
    }
}

/**
 * Allows to observe a [com.cymetor.aircurtain.Observable] conveniently with [MutableLiveData].
 *
 * The returned observable works well with lifecycle ownership and all the goodies of lifecycle-aware components.
 *
 * For any other need that's not supported by [MutableLiveData], use the [com.cymetor.aircurtain.Observable] directly.
 */
fun <T> Observable<T>.liveData(): LiveData<T> {
    val data = MutableLiveData<T>()
    // Seeds the current value before subscribing, so observers get a value without waiting for the
    // first change.
    setData(data, value)
    observe {
        setData(data, it.value)
        false
    }
    return data
}
