/*
 * Returns a fixed app version string and the device's Android SDK level and release.
 */
package com.cymetor.cymetor.utils

import android.os.Build

fun appVersion(): String {
    return "289(3.6.1)"
}

fun androidVersion(): String {
    return "Android: " + Build.VERSION.SDK_INT + " (" + Build.VERSION.RELEASE + ")"
}
