/*
 * Observer that ignores the new connectivity status and sets the mediator's value to the current
 * wall-clock milliseconds.
 */
package com.cymetor.cymetor.models.device

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

private class ConnectivityChangeObserver(
    private val liveData: MediatorLiveData<Long>
) : Observer<ConnectedUserDevice.ConnectivityStatus> {
    override fun onChanged(value: ConnectedUserDevice.ConnectivityStatus) {
        liveData.value = System.currentTimeMillis()
    }
}
