/*
 * Observer that ignores the Long value, including null, and sets the mediator to the current
 * milliseconds.
 */
package com.cymetor.cymetor.models.device

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

private class LongTimestampObserver(
    private val liveData: MediatorLiveData<Long>
) : Observer<Long?> {
    override fun onChanged(value: Long?) {
        liveData.value = System.currentTimeMillis()
    }
}
