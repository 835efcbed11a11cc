package com.cymetor.cymetor.internet_util;

import android.content.Context;

/**
 * Asked by the cloud sync handlers before they go on line.
 */
public class ConnectivityMonitor {

    public boolean isConnectedToInternet(Context context) {
        return NetworkUtility.hasNetworkConnection(context);
    }
}
