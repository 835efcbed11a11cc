/*
 * Observer that ignores the incoming data point, even null, and sets the mediator to the current
 * milliseconds.
 */
package com.cymetor.cymetor.models.device

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

private class DataPointTimestampObserver(
    private val liveData: MediatorLiveData<Long>
) : Observer<DataPoint?> {
    override fun onChanged(value: DataPoint?) {
        liveData.value = System.currentTimeMillis()
    }
}
