/*
 * Publishes whether the device has a usable network as a lifecycle-aware boolean. The starting
 * value comes from whether the default network is active. While observed, a connectivity callback
 * posts true when a network appears and false when one is lost. The callback is registered when
 * observers become active and unregistered when they go inactive.
 */
package com.cymetor.cymetor.repository.internet

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.os.Build
import com.cymetor.utilities.NonNullLiveData

class InternetAvailableLiveData(
    private val connectivityManager: ConnectivityManager
) : NonNullLiveData<Boolean>(connectivityManager.isDefaultNetworkActive) {

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            // postValue is used because connectivity callbacks arrive off the main thread.
            postValue(true)
        }

        override fun onLost(network: Network) {
            postValue(false)
        }
    }

    override fun onActive() {
        super.onActive()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            connectivityManager.registerDefaultNetworkCallback(networkCallback)
        } else {
            // Below API 24 there is no default-network callback, so a request built with the
            // builder's defaults is registered instead.
            NetworkRequest.Builder().apply {
                connectivityManager.registerNetworkCallback(build(), networkCallback)
            }
        }
    }

    override fun onInactive() {
        super.onInactive()
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }

}
