/*
 * Wraps dialog dismiss and show so an IllegalArgumentException or BadTokenException is logged
 * instead of thrown; other exceptions still propagate.
 */
package com.cymetor.cymetor.utils

import android.app.Dialog
import android.content.DialogInterface
import android.view.WindowManager

import com.cymetor.utilities.Log

private const val TAG = "Dialog Extensions"

fun DialogInterface.tryDismiss() {
    try {
        this.dismiss()
    } catch (e: IllegalArgumentException) {
        Log.e(TAG, e.message)
    }
}

fun Dialog.tryShow() {
    try {
        this.show()
    } catch (e: WindowManager.BadTokenException) {
        Log.e(TAG, e.message)
    }
}
