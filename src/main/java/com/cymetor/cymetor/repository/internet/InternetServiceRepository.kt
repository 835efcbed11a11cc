/*
 * Each isInternetAvailable call builds a new connectivity LiveData with its own callback.
 */
package com.cymetor.cymetor.repository.internet

import android.net.ConnectivityManager
import com.cymetor.utilities.NonNullLiveData

class InternetServiceRepository(private val connectivityManager: ConnectivityManager) {

    fun isInternetAvailable(): NonNullLiveData<Boolean> = InternetAvailableLiveData(connectivityManager)
}
