package com.cymetor.cymetor.persistence

import android.os.Looper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.robolectric.Shadows.shadowOf

/**
 * Runs a suspending block on the main thread as the app does, turning the paused main Looper until
 * the block is done, so that Realm's callbacks posted to it are delivered.
 */
fun <T> onMain(block: suspend () -> T): T {
    var result: Result<T>? = null
    @Suppress("OPT_IN_USAGE")
    GlobalScope.launch(Dispatchers.Main) { result = runCatching { block() } }
    val deadline = System.currentTimeMillis() + 10_000
    while (result == null) {
        check(System.currentTimeMillis() < deadline) { "Timed out on the main thread" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(1)
    }
    return result!!.getOrThrow()
}
