/*
 * Runs lambdas on the main thread by posting them to a Handler bound to the main looper,
 * optionally after a delay in milliseconds.
 */
@file:JvmName("UiHandlerKt")

package com.cymetor.utilities

import android.os.Handler
import android.os.Looper

private val uiHandler = Handler(Looper.getMainLooper())

fun ui(r: () -> Unit) {
    uiHandler.post {
        r.invoke()
    }
}

fun ui(delay: Long, r: () -> Unit) {
    uiHandler.postDelayed({
        r.invoke()
    }, delay)
}
